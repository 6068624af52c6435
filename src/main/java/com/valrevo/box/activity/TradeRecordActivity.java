/*
 * Shows one of four trade record lists, picked by the "jump_page_flag" extra, with a
 * TradeRecordPresenter that fetches the records and hands them back through setRecordList. Tapping
 * a row shows either a tip dialog or TradeAccountDetailsActivity, which opens through an
 * activity-result launcher. The row buttons change the price, toggle the favourite or cancel a
 * sale through the presenter. The list is fetched again when the details screen returns
 * RESULT_CODE_NEED_REFRESH, when refreshList is called through TradeRecordView, or when a
 * TradeModifyEvent arrives on RxBus. The presenter and the bus registration are set up in initData
 * and released in onDestroy.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.adapter.trade.TradeRecordAdapter;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.bean.trade.TradeRecordBean;
import com.valrevo.box.hander.event.TradeModifyEvent;
import com.valrevo.box.listener.DialogClickListener;
import com.valrevo.box.mvp.presenter.TradeRecordPresenter;
import com.valrevo.box.mvp.view.TradeRecordView;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.CommonDialog2;
import com.valrevo.box.view.dialog.ModifyPriceDialog;

import java.util.HashMap;

public class TradeRecordActivity extends BaseActivity implements TradeRecordView {

    private TextView tv_title;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rv;
    private LoadingDialog2 loadingDialog;
    private TradeRecordAdapter tradeRecordAdapter;

    private TradeRecordPresenter mPresenter;
    private ActivityResultLauncher<Intent> accountDetailsLauncher;//注册账号详情Activity Result
    /**
     * The list kind from the launching intent. The same value picks the title, is given to the
     * adapter and to every presenter fetch, and is passed on to the details screen.
     */
    private int mType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_record;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        mSwipeRefreshLayout = findViewById(R.id.srl);
        // Pull-to-refresh is switched off, so the list reloads only through the code paths in this
        // class.
        mSwipeRefreshLayout.setEnabled(false);
        rv = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        mPresenter = new TradeRecordPresenter();
        mPresenter.attachView(this);

        // This registration lets tradeModifyEventCallback receive events. onDestroy removes it.
        RxBus.get().register(this);

        // A missing extra falls back to 1, the purchase list. Values outside 1 to 4 leave the
        // layout's own title text in place.
        mType = getIntent().getIntExtra("jump_page_flag", 1);

        if (mType == 1) {
            tv_title.setText("购买记录");
        } else if (mType == 2) {
            tv_title.setText("小号收藏");
        } else if (mType == 3) {
            tv_title.setText("出售记录");
        } else if (mType == 4) {
            tv_title.setText("淘号记录");
        }

        tradeRecordAdapter = new TradeRecordAdapter(mType);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(tradeRecordAdapter);
        // This view shows while the adapter has no rows, including before the first fetch returns.
        tradeRecordAdapter.setEmptyView(R.layout.default_no_data);

        mPresenter.getTradeRecord(mType);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);

        tradeRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            TradeRecordBean.DataBean dataBean = (TradeRecordBean.DataBean) adapter.getItem(position);
            // Only a type 2 row whose isCanJoin is false stays on this screen. Every other row
            // opens the details page, including type 2 rows that can be joined.
            if (dataBean.getType() == 2 && !dataBean.isCanJoin()) {//不可进入的记录只弹出提示
                HashMap<String, String> stringMap = new HashMap<>();
                stringMap.put("tv_title", getResources().getString(R.string.sybox_common_tip));
                stringMap.put("tv_content", getResources().getString(R.string.sybox_sell_had_tip));
                stringMap.put("tv_confirm", "我知道了");
                CommonDialog2 commonDialog2 = new CommonDialog2(this, stringMap, true);
                new XPopup.Builder(this).asCustom(commonDialog2).show();
            } else {//跳转账号详情页面
                Intent intent = new Intent(this, TradeAccountDetailsActivity.class);
                // The details screen gets the row's business id and the list kind. Its result
                // comes back to the callback registered at the end of this method.
                intent.putExtra("tradeId", dataBean.getBusinessId());
                intent.putExtra("jump_page_flag", mType);
                accountDetailsLauncher.launch(intent);
            }
        });

        // Child clicks fire only for these two ids, so the else branch below always means
        // btn_cancel.
        tradeRecordAdapter.addChildClickViewIds(R.id.btn_cancel, R.id.btn_modify);
        tradeRecordAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                TradeRecordBean.DataBean dataBean = (TradeRecordBean.DataBean) adapter.getItem(position);

                if (view.getId() == R.id.btn_modify) {
                    ModifyPriceDialog modifyPriceDialog = new ModifyPriceDialog(TradeRecordActivity.this, dataBean.getBusinessId());
                    // Back and outside touches don't dismiss the price dialog, so it closes only
                    // through its own controls.
                    new XPopup.Builder(TradeRecordActivity.this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(modifyPriceDialog).show();
                } else {
                    // Rows of types other than 2 and 3 match neither branch, so their cancel
                    // button does nothing.
                    if (dataBean.getType() == 2) {//收藏操作
                        // For a type 2 row, the cancel button goes straight to the presenter with
                        // the row's current state and asks for no confirmation.
                        mPresenter.collectAccount(dataBean.getBusinessId(), dataBean.getState());
                    } else if (dataBean.getType() == 3) {//取消出售
                        HashMap<String, String> stringMap = new HashMap<>();
                        stringMap.put("tv_title", "取消出售");
                        stringMap.put("tv_content", getResources().getString(R.string.sybox_sell_cancel_tip));
                        stringMap.put("tv_cancel", getResources().getString(R.string.sybox_common_cancel));
                        stringMap.put("tv_confirm", getResources().getString(R.string.sybox_common_sure));
                        CommonDialog2 commonDialog = new CommonDialog2(TradeRecordActivity.this, stringMap);
                        commonDialog.setClickListener(new DialogClickListener() {
                            @Override
                            public void onDialogClick(View view) {
                                if (view.getId() == R.id.tv_confirm) {
                                    // Only the confirm button cancels the sale. Any other click in
                                    // the dialog does nothing here.
                                    mPresenter.cancelTrade(dataBean.getBusinessId());
                                }
                            }
                        });
                        new XPopup.Builder(TradeRecordActivity.this).asCustom(commonDialog).show();
                    }
                }
            }
        });

        //进入账号详情的返回数据回调
        accountDetailsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                LogUtil.d("result = " + result.toString());
                if (result.getResultCode() == SYConstants.RESULT_CODE_NEED_REFRESH) {//重新获取当前的交易记录列表，其他都不处理
                    mPresenter.getTradeRecord(mType);
                }
            }
        });
    }

    @Override
    public void setViewClick(int viewId) {
        if (viewId == R.id.img_return) {
            finish();
        }
    }

    @Override
    public void showLoading() {
        // The loading dialog is created on first use and reused after that. dimissLoading does
        // nothing if it was never created.
        if (loadingDialog == null) loadingDialog = new LoadingDialog2(this);
        loadingDialog.show();
    }

    @Override
    public void dimissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public void setRecordList(TradeRecordBean recordBean) {
        // setList replaces every row with the new data.
        tradeRecordAdapter.setList(recordBean.getData());
    }

    @Override
    public void refreshList() {
        // Reached through the TradeRecordView interface. It reloads the current list kind.
        mPresenter.getTradeRecord(mType);
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before initData created the presenter. The
        // bus is unregistered before the base class runs its own teardown.
        if (mPresenter != null) mPresenter.detachView();
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void tradeModifyEventCallback(TradeModifyEvent event) {
        LogUtil.d("TradeRecordActivity tradeModifyEventCallback");
        mPresenter.getTradeRecord(mType);
    }
}
