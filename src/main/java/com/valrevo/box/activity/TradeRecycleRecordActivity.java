/*
 * Shows the recycle history list, fetched once from TradeModul when the screen starts. It reuses
 * the trade record layout, so it looks up the same title, srl and rv ids and keeps pull-to-refresh
 * disabled.
 */
package com.valrevo.box.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrevo.box.R;
import com.valrevo.box.adapter.trade.TradeRecycleRecordAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.RecoveryLogBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TradeModul;

public class TradeRecycleRecordActivity extends BaseActivity {

    private TextView tv_title;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rv;

    private TradeRecycleRecordAdapter tradeRecycleRecordAdapter;

    @Override
    public int getLayoutId() {
        // This is the same layout as TradeRecordActivity, so the ids looked up in initView come
        // from it.
        return R.layout.activity_trade_record;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        mSwipeRefreshLayout = findViewById(R.id.srl);
        mSwipeRefreshLayout.setEnabled(false);
        rv = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        tv_title.setText("回收记录");

        tradeRecycleRecordAdapter = new TradeRecycleRecordAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(tradeRecycleRecordAdapter);
        // If the server returns no records, this empty view keeps showing, because the list is
        // only set when data is present.
        tradeRecycleRecordAdapter.setEmptyView(R.layout.default_no_data);

        getRecycleRecordList();
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int viewId) {
        if (viewId == R.id.img_return) {
            finish();
        }
    }

    /**
     * No loading indicator is used on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    public void getRecycleRecordList() {
        // The request is retried through RxJavaRetryWhere, and its result is delivered on the main
        // thread before the adapter is touched.
        TradeModul.getInstance().getRecycleRecord().retryWhen(new RxJavaRetryWhere()).compose(RxSchedulers.observableIO2Main()).subscribe(new RxObserver<RecoveryLogBean>() {
            @Override
            public void onSuccess(RecoveryLogBean baseBean) {
                // An empty response leaves the adapter untouched.
                if (baseBean.getData().size() > 0) {
                    tradeRecycleRecordAdapter.setList(baseBean.getData());
                }
            }

            @Override
            public void onFail(BaseBean object) {
            }
        });
    }
}
