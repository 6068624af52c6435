/*
 * Loads the task list of one trial from TrialModul and opens the ranking screen for a task when
 * its rank label is tapped. The type and trial id come from the constructor or from the fragment
 * arguments read again in initData, and both go into the list request. initData creates the
 * adapter and starts the fetch, and initViewListener uses that adapter, so it must run after
 * initData. A tap sends no request; it only starts TrialRankActivity.
 */
package com.valrevo.box.fragment.trial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valrevo.box.R;
import com.valrevo.box.activity.TrialRankActivity;
import com.valrevo.box.adapter.trial.TrialDetailsAdapter2;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trial.TrialTaskListBean;
import com.valrevo.box.fragment.BaseFragment;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TrialModul;

public class TrialDetailsFragment02 extends BaseFragment {

    //适配器
    private TrialDetailsAdapter2 trialDetailsAdapter2;

    //控件
    private RecyclerView rv;

    private LinearLayout ll_null;
    private ImageView img_nodata_pic;
    private TextView tv_nodata_hint;

    //参数
    private int mType;
    /**
     * Sent with mType to getTrialTaskList and passed on to the rank screen; stays 0 when the
     * fragment is built with no arguments.
     */
    private int mTrialId;

    /**
     * Arguments are kept in the fragment's arguments too, so after a system recreation through the
     * no-argument constructor initData reads both back.
     */
    public TrialDetailsFragment02(int mType, int mTrialId){
        this.mType = mType;
        this.mTrialId = mTrialId;
        Bundle bundle = new Bundle();
        bundle.putInt("type", mType);
        bundle.putInt("trialId", mTrialId);
        setArguments(bundle);
    }

    public TrialDetailsFragment02(){
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void initView() {
        rv = rootView.findViewById(R.id.rv);
        ll_null = rootView.findViewById(R.id.ll_null);
        img_nodata_pic = rootView.findViewById(R.id.img_nodata_pic);
        tv_nodata_hint = rootView.findViewById(R.id.tv_nodata_hint);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
            mTrialId = getArguments().getInt("trialId");
        }

        trialDetailsAdapter2 = new TrialDetailsAdapter2();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(trialDetailsAdapter2);
        // Set before the request so the empty layout is visible until a non-empty task list
        // replaces it.
        trialDetailsAdapter2.setEmptyView(R.layout.default_no_data);

        getTrialTaskList();

    }

    @Override
    public void initViewListener() {

        //子控件点击
        trialDetailsAdapter2.addChildClickViewIds(R.id.tv_rank);
        // Only taps on the R.id.tv_rank view registered above arrive here, and every task opens
        // the rank screen, whatever its state.
        trialDetailsAdapter2.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TrialTaskListBean.DataBean dataBean = (TrialTaskListBean.DataBean) adapter.getItem(position);

                Intent intent = new Intent(mActivity, TrialRankActivity.class);
                // The rank screen gets the trial id and the tapped task's id under the extra keys
                // trial_id and trial_task_id; mType is not passed.
                intent.putExtra("trial_id", mTrialId);
                intent.putExtra("trial_task_id", dataBean.getId());
                mActivity.startActivity(intent);

            }
        });

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void setViewClick(int id) {

    }

    public void getTrialTaskList(){
        // Each call refetches the whole list; retryWhen resubscribes as RxJavaRetryWhere decides,
        // and since the callbacks touch the adapter they must be delivered on the main thread.
        TrialModul.getInstance().getTrialTaskList(mType, mTrialId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<TrialTaskListBean>() {

                    @Override
                    public void onSuccess(TrialTaskListBean trialTaskListBean) {
                        // A non-empty result replaces the rows; an empty one leaves any current
                        // rows and sets the empty layout again. A failure is ignored, so whatever
                        // was shown before stays.
                        if(trialTaskListBean.getData().size() > 0){
                            trialDetailsAdapter2.setList(trialTaskListBean.getData());
                        } else {
                            trialDetailsAdapter2.setEmptyView(R.layout.default_no_data);
                        }
                    }

                    @Override
                    public void onFail(BaseBean fail) {

                    }

                });

    }

}
