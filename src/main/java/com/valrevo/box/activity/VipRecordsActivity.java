/*
 * Lists the user's VIP growth-point log. initData sets up a vertical list and then fetches the log
 * once through ActivitiesModul. A non-empty result fills the list, and an empty one shows the
 * no-data layout instead.
 */
package com.valrevo.box.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.vip.VipRecordsAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.vip.VipPointLogBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ActivitiesModul;

public class VipRecordsActivity extends BaseActivity {

    private TextView tv_title;
    private RecyclerView recyclerView;
    private VipRecordsAdapter recordsAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv_common);
    }

    @Override
    public void initData() {
        // The title view comes from the shared common-recyclerview layout, so each screen using it
        // sets its own title.
        tv_title.setText(getString(R.string.sybox_vip_record));

        recordsAdapter = new VipRecordsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordsAdapter);

        getVipPointLog();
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
            default:
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    public void getVipPointLog() {
        // Failed requests are retried according to RxJavaRetryWhere before the observer sees them.
        // The RxSchedulers transformer is applied before subscribing, and the observer updates the
        // adapter.
        ActivitiesModul.getInstance().getVipPointLog()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<VipPointLogBean>observableIO2Main())
                .subscribe(new RxObserver<VipPointLogBean>() {
                    @Override
                    public void onSuccess(VipPointLogBean response) {
                        // On an empty log the list stays empty, and the empty view takes its
                        // place.
                        if (response.getData().size() > 0) {
                            recordsAdapter.setList(response.getData());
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
