/*
 * Lists the payment records of one card type. initData reads the type flag from the intent, titles
 * the screen, attaches the adapter and then requests the log for that type. The request is retried
 * through RxJavaRetryWhere and delivered on the main thread, where the result fills the adapter or
 * shows the no-data layout.
 */
package com.valrevo.box.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.invest.InvestRecordAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.invest.InvestPayLogBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ActivitiesModul;

/**
 * Payment records of the invest card (jump_page_flag 1, from InvestActivity) or the Aiwan card
 * (jump_page_flag 2, from AiwanCardActivity); the flag is sent as the payLog type.
 */
public class AiwanCardRecordsActivity extends BaseActivity {

    private TextView tv_title;
    private RecyclerView recyclerView;
    private InvestRecordAdapter recordAdapter;
    private int mType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_templates;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        // A missing extra falls back to 1; the value is kept in mType because getInvestPayLog
        // sends it with the request later.
        mType = getIntent().getIntExtra("jump_page_flag", 1);
        // Only 2 gets the distribution title; every other value, including the default 1, gets the
        // purchase title.
        tv_title.setText(mType == 2 ? "发放记录" : "购买记录");

        recordAdapter = new InvestRecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordAdapter);

        // Runs after the adapter is attached, since the success callback writes into
        // recordAdapter.
        getInvestPayLog();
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

    public void getInvestPayLog() {
        ActivitiesModul.getInstance().getInvestPayLog(mType)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<InvestPayLogBean>() {
                    @Override
                    public void onSuccess(InvestPayLogBean payLogBean) {
                        // An empty result shows the no-data layout and never calls setList; onFail
                        // leaves the list untouched.
                        if (payLogBean.getData().size() > 0) {
                            recordAdapter.setList(payLogBean.getData());
                        } else {
                            recordAdapter.setEmptyView(R.layout.default_no_data);
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {

                    }
                });
    }
}
