/*
 * Lists the user's trial-play records. initData attaches TrialRecordAdapter and requests the
 * records. Tapping a row either reopens TrialDetailsActivity for that trial or tells the user that
 * the trial has ended. The list fills on a non-empty result and shows the no-data layout when the
 * result is empty or the request fails.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.adapter.trial.TrialRecordAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trial.TrialRecordBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TrialModul;

public class TrialRecordActivity extends BaseActivity{

    private TextView tv_title;
    private RecyclerView recyclerView;
    private TrialRecordAdapter trialRecordAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_common);
    }

    @Override
    public void initData() {
        tv_title.setText("试玩记录");

        trialRecordAdapter = new TrialRecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(trialRecordAdapter);
        getTrialRecord();
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        // Uses trialRecordAdapter, which initData creates, so initData must run before
        // initListener.
        trialRecordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrialRecordBean.DataBean item = (TrialRecordBean.DataBean) adapter.getItem(position);
                // Only records with state 0 can be opened; any other state shows a toast saying
                // the game's trial activity has ended.
                if (item.getState() == 0){
                    Intent trialDetailsActivity = new Intent(TrialRecordActivity.this,TrialDetailsActivity.class);
                    // The tryPlayId goes under "jump_page_flag", the key that TrialDetailsActivity
                    // reads as its trial id.
                    trialDetailsActivity.putExtra("jump_page_flag",item.getTryPlayId());
                    startActivity(trialDetailsActivity);
                }else {
                    Toaster.show("该游戏的试玩活动已结束");
                }
            }
        });
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    /**
     * Both loading hooks are empty, so no progress is shown while the records load.
     */
    @Override
    public void showLoading() {
        
    }

    @Override
    public void dimissLoading() {
        
    }

    /**
     * Retries through RxJavaRetryWhere; an empty list and a failure both end in the no-data
     * layout.
     */
    public void getTrialRecord(){
        TrialModul.getInstance()
                .getTrialRecord()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<TrialRecordBean>() {
                    @Override
                    public void onSuccess(TrialRecordBean data) {
                        if (data.getData().size() > 0){
                            trialRecordAdapter.setList(data.getData());
                        }else {
                            trialRecordAdapter.setEmptyView(R.layout.default_no_data);
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        trialRecordAdapter.setEmptyView(R.layout.default_no_data);
                    }
                });
    }
}
