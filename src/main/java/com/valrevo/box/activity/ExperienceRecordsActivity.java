/*
 * Lists the user's experience records in a vertical RecyclerView. initData attaches an empty
 * adapter and starts getIntegralLog. Its response fills the adapter on the main thread, or
 * switches the adapter to the no-data layout when it holds no entries.
 */
package com.valrevo.box.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.ExperienceRecordsAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.IntegralLogBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ActivitiesModul;

/**
 * 经验记录界面
 */
public class ExperienceRecordsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ExperienceRecordsAdapter recordsAdapter;

    private TextView tv_title;

    @Override
    public int getLayoutId() {
        // The layout must provide tv_title, rv and img_return, which initView and initListener
        // look up by id.
        return R.layout.activity_record_templates;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        tv_title.setText(getString(R.string.sybox_experience_record));

        recordsAdapter = new ExperienceRecordsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordsAdapter);

        getIntegralLog();
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    public void getIntegralLog() {
        // Retries go through RxJavaRetryWhere, and observableIO2Main delivers callbacks on the
        // main thread, so onSuccess may update the adapter directly.
        ActivitiesModul.getInstance().getIntegralLog()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<IntegralLogBean>() {
            @Override
            public void onSuccess(IntegralLogBean integralLogBean) {
                // An empty data list never reaches setList; only the empty view is set, with the
                // no-data layout.
                if (integralLogBean.getData().size() > 0) {
                    recordsAdapter.setList(integralLogBean.getData());
                } else {
                    recordsAdapter.setEmptyView(R.layout.default_no_data);
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {

            }
        });
    }
}
