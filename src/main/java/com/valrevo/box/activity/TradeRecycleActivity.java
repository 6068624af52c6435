/*
 * Lists recycle entries that can be redeemed. They are loaded from TradeModul when the screen
 * starts, again after each successful redemption, and again whenever a TradeRecycleListBean is
 * posted on RxBus. A child click on a row opens a confirm dialog, and confirming sends the
 * redemption for that row's logId. The two header links open the recycle record list and the rules
 * page. The RxBus registration made in initData is removed in onDestroy, which also clears the
 * adapter's countdown list.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.adapter.trade.TradeRecycleAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.TradeRecycleListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.listener.DialogClickListener;
import com.valrevo.box.mvp.http.TradeModul;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.CommonDialog2;

import java.util.HashMap;

public class TradeRecycleActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_sub_title_left;
    private TextView tv_sub_title_right;
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_common;
    private LoadingDialog2 loadingDialog;
    private TradeRecycleAdapter tradeRecycleAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_recycle;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title_left = findViewById(R.id.tv_sub_title_left);
        tv_sub_title_right = findViewById(R.id.tv_sub_title_right);
        srl_refresh = findViewById(R.id.srl_refresh);
        // A refresh colour is set, but refreshing by gesture is turned off on the next line.
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.sybox_theme));
        srl_refresh.setEnabled(false);
        rv_common = findViewById(R.id.rv_common);
    }

    @Override
    public void initData() {
        // This registration is needed for recycleEventCallback to be delivered. onDestroy undoes
        // it.
        RxBus.get().register(this);

        tv_title.setText(getString(R.string.sybox_trade_recycle));
        tv_sub_title_left.setText("回收记录");
        tv_sub_title_right.setText("规则说明");

        tradeRecycleAdapter = new TradeRecycleAdapter();
        rv_common.setLayoutManager(new LinearLayoutManager(this));
        rv_common.setAdapter(tradeRecycleAdapter);
        tradeRecycleAdapter.setEmptyView(R.layout.default_no_data);

        getRecycleList();
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.ll_sub_title_left).setOnClickListener(this);
        findViewById(R.id.ll_sub_title_right).setOnClickListener(this);
        if (tradeRecycleAdapter != null) {
            tradeRecycleAdapter.setItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // A click on any child view of a row leads to the redemption prompt, because
                    // the clicked view's id is not checked.
                    TradeRecycleListBean.DataBean.ListBean listBean = (TradeRecycleListBean.DataBean.ListBean) adapter.getItem(position);
                    showRedemptionDialog(listBean.getLogId());
                }
            });
        }
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId) {
            case R.id.img_return:
                finish();
                break;
            case R.id.ll_sub_title_left:
                startActivity(new Intent(this, TradeRecycleRecordActivity.class));
                break;
            case R.id.ll_sub_title_right:
                startActivity(new Intent(this, TradeRecycleDesActivity.class));
                break;
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) loadingDialog = new LoadingDialog2(this);
        loadingDialog.show();
    }

    @Override
    public void dimissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Subscribe
    public void recycleEventCallback(TradeRecycleListBean tradeRecycleListBean) {
        LogUtil.d("recycleEventCallback tradeRecycleListBean = " + tradeRecycleListBean);
        getRecycleList();
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        // The countdown list is cleared here and also before each reload in getRecycleList.
        if (tradeRecycleAdapter != null) tradeRecycleAdapter.clearTradeCountDownItemList();
        super.onDestroy();
    }

    /**
     * The redemption request goes out only when tv_confirm is clicked. Any other dialog button
     * triggers nothing here.
     */
    public void showRedemptionDialog(int logId) {
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("tv_title", "确认赎回");
        stringMap.put("tv_content", getResources().getString(R.string.sybox_trade_redemption_tip));
        stringMap.put("tv_cancel", getResources().getString(R.string.sybox_common_cancel));
        stringMap.put("tv_confirm", getResources().getString(R.string.sybox_common_sure));
        CommonDialog2 commonDialog = new CommonDialog2(this, stringMap);
        commonDialog.setClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(View view) {
                if (view.getId() == R.id.tv_confirm) {
                    redemption(logId);
                }
            }
        });
        new XPopup.Builder(this).asCustom(commonDialog).show();
    }

    public void getRecycleList() {
        // The request is retried through RxJavaRetryWhere and its result is delivered on the main
        // thread, where the adapter is updated.
        TradeModul.getInstance().getTradeRecycleList().retryWhen(new RxJavaRetryWhere()).compose(RxSchedulers.observableIO2Main()).subscribe(new RxObserver<TradeRecycleListBean>() {
            @Override
            public void onSuccess(TradeRecycleListBean tradeRecycleListBean) {
                // An empty result also replaces the old rows, so the last redeemed item is no
                // longer listed after a successful redemption.
                if (tradeRecycleListBean.getData() != null) {
                    // Old countdown entries are cleared before the new rows are set.
                    tradeRecycleAdapter.clearTradeCountDownItemList();
                    tradeRecycleAdapter.setList(tradeRecycleListBean.getData());
                }
            }

            @Override
            public void onFail(BaseBean object) {
            }
        });
    }

    public void redemption(int logId) {
        // The loading dialog is dismissed whether the request succeeds or fails.
        showLoading();
        TradeModul.getInstance().tradeRedemption(logId).retryWhen(new RxJavaRetryWhere()).compose(RxSchedulers.observableIO2Main()).subscribe(new RxObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                dimissLoading();
                Toaster.show("赎回成功");
                // A success triggers a new fetch, so the list reflects the server state after the
                // redemption.
                getRecycleList();
            }

            @Override
            public void onFail(BaseBean object) {
                dimissLoading();
            }
        });
    }
}
