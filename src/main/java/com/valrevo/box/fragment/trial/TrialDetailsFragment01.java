/*
 * Loads the task list of one trial from TrialModul and lets the user claim a task's reward from
 * its button. The type and trial id come from the constructor or, after recreation, from the
 * arguments read in initData, and both are sent with every request. initData builds the adapter
 * and starts the first fetch; initViewListener relies on that adapter and wires the claim button.
 * A successful claim calls getTrialTaskList again, so the list shows the updated task states.
 */
package com.valrevo.box.fragment.trial;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.adapter.trial.TrialDetailsAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trial.TrialTaskListBean;
import com.valrevo.box.fragment.BaseFragment;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TrialModul;

public class TrialDetailsFragment01 extends BaseFragment {

    //适配器
    private TrialDetailsAdapter trialDetailsAdapter;

    //控件
    private RecyclerView rv;

    private LinearLayout ll_null;
    private ImageView img_nodata_pic;
    private TextView tv_nodata_hint;

    //参数
    private int mType;
    /**
     * Passed together with mType to both getTrialTaskList and recieveReward; an instance built
     * with the no-argument constructor and no arguments keeps the default 0 for both.
     */
    private int mTrialId;

    /**
     * These arguments are kept in the fragment's arguments too, so a fragment recreated by the
     * system through the no-argument constructor reads them back in initData.
     */
    public TrialDetailsFragment01(int type, int trialId){
        this.mType = type;
        this.mTrialId = trialId;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("trialId", trialId);
        setArguments(bundle);
    }

    public TrialDetailsFragment01(){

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

        trialDetailsAdapter = new TrialDetailsAdapter();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(trialDetailsAdapter);
        // The empty layout is set before the first request, so the list shows it until a non-empty
        // result arrives.
        trialDetailsAdapter.setEmptyView(R.layout.default_no_data);

        getTrialTaskList();

    }

    @Override
    public void initViewListener() {

        //子控件点击
        trialDetailsAdapter.addChildClickViewIds(R.id.btn_get);
        // Only clicks on the R.id.btn_get view registered above reach this listener; taps
        // elsewhere on a row are ignored.
        trialDetailsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TrialTaskListBean.DataBean dataBean = (TrialTaskListBean.DataBean) adapter.getItem(position);
                // A claim request is sent only for a task whose state is 0; for any other state,
                // the button tap does nothing.
                if(dataBean.getState() == 0){
                    recieveReward(dataBean.getId());
                }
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
        // retryWhen resubscribes to the request as RxJavaRetryWhere decides, and the composed
        // transformer sets the threads; the callbacks update the adapter, so they have to arrive
        // on the main thread.
        TrialModul.getInstance().getTrialTaskList(mType, mTrialId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<TrialTaskListBean>() {

                    @Override
                    public void onSuccess(TrialTaskListBean trialTaskListBean) {
                        // Only a non-empty result replaces the items; on an empty one, any rows
                        // already in the adapter stay and the empty layout is set again.
                        if(trialTaskListBean.getData().size() > 0){
                            trialDetailsAdapter.setList(trialTaskListBean.getData());
                        } else {
                            trialDetailsAdapter.setEmptyView(R.layout.default_no_data);
                        }

                    }

                    @Override
                    public void onFail(BaseBean fail) {

                    }

                });

    }

    /**
     * 领取奖励
     */
    public void recieveReward(int trialTaskId){
        // Sends mType and mTrialId together with the clicked task's id; on failure nothing is
        // shown and the list is not refreshed.
        TrialModul.getInstance().recieveReward(mType, mTrialId, trialTaskId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // The refresh after the toast reloads the whole list, so the claimed
                        // task's new state, and with it the state check in the click listener,
                        // comes from the server.
                        Toaster.show("领取成功");
                        //刷新任务
                        getTrialTaskList();
                    }

                    @Override
                    public void onFail(BaseBean fail) {

                    }

                });

    }

}
