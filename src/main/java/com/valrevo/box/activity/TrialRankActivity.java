/*
 * Shows the ranking list for one trial task. initData reads the "trial_id" and "trial_task_id"
 * extras, wires TrialRankAdapter to the RecyclerView and requests the ranking from TrialModul. A
 * non-empty result fills the adapter, while an empty result or a failure shows the default no-data
 * layout instead.
 */
package com.valrevo.box.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.trial.TrialRankAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trial.TrialRankBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TrialModul;

public class TrialRankActivity extends BaseActivity{

    private TextView tv_title;
    private RecyclerView recyclerView;
    private TrialRankAdapter trialRankAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trial_rank;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_common);
    }

    @Override
    public void initData() {
        // Both ids default to 0 when the launching intent lacks them.
        int trialId = getIntent().getIntExtra("trial_id",0);
        int trialTaskId = getIntent().getIntExtra("trial_task_id",0);

        tv_title.setText("排行榜");
        trialRankAdapter = new TrialRankAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(trialRankAdapter);

        getTrialTaskRank(trialId,trialTaskId);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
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
     * Both loading hooks are empty, so no progress indicator appears while the ranking loads.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    /**
     * Retries through RxJavaRetryWhere before reporting; the adapter must already be attached,
     * which initData does before calling this.
     */
    public void getTrialTaskRank(int trialId,int taskId){
        TrialModul.getInstance()
                .getTrialTaskRank(trialId,taskId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<TrialRankBean>() {
                    @Override
                    public void onSuccess(TrialRankBean data) {
                        // An empty list is handled like a failure and shows the no-data layout
                        // rather than a blank list.
                        if (data.getData().size() > 0){
                            trialRankAdapter.setList(data.getData());
                        }else {
                            trialRankAdapter.setEmptyView(R.layout.default_no_data);
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        trialRankAdapter.setEmptyView(R.layout.default_no_data);
                    }
                });
    }
}
