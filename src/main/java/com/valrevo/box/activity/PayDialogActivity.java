/*
 * Runs a single purchase: reads the goods name, price, pay type and buy id from the launching
 * intent, asks PayPresenter for the payment channels, and on the pay button asks it to create an
 * order for the chosen channel. The presenter answers through the PayDialogView callbacks.
 * setPayList fills the channel list. setDoOrderInfo either ends at once or sends the user to a QR
 * code dialog or to WebLaunchActivity. setPayResult closes the screen with the success result
 * code. After the QR dialog is clicked or the web screen returns, onPayResult waits and then has
 * the presenter check the stored order number.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.valrevo.box.R;
import com.valrevo.box.adapter.PayAdapter;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.bean.pay.DoOrderBean;
import com.valrevo.box.bean.pay.PayListBean;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.mvp.presenter.PayPresenter;
import com.valrevo.box.mvp.view.PayDialogView;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.view.LoadingDialog;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.QRCodePayDialog;

public class PayDialogActivity extends BaseActivity implements PayDialogView {

    /**
     * Read from the "pay_type" extra, 0 when it is absent, and passed unchanged to both getPayList
     * and doOrder.
     */
    public int mPayType;

    public PayPresenter mPresenter;
    private RecyclerView rv_pay_list;
    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_tips;
    private PayAdapter payAdapter;
    /**
     * Channel sent with the order; it stays null until setPayList finds at least one channel, and
     * a null value blocks the pay button.
     */
    private PayListBean.PayChannelInfo payChannelInfo;
    private ActivityResultLauncher<Intent> payLauncher;
    /**
     * Order number of the last created order; initData resets it to "", and while it is empty
     * onPayResult starts no order check.
     */
    private String mOrderNo;
    private String mPrice;
    private int mBuyId;
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_dialog;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_price = findViewById(R.id.tv_price);
        rv_pay_list = findViewById(R.id.rv_pay_list);
        tv_tips = findViewById(R.id.tv_tips);
    }

    @Override
    public void initData() {
        mPresenter = new PayPresenter();
        mPresenter.attachView(PayDialogActivity.this);

        tv_title.setText(getIntent().getStringExtra("goods_name"));
        mPayType = getIntent().getIntExtra("pay_type", 0);
        mPrice = getIntent().getStringExtra("goods_price");
        // Like pay_type, a missing buy_id extra gives 0.
        mBuyId = getIntent().getIntExtra("buy_id", 0);
        String ruleKey = getIntent().getStringExtra("rule_key");
        tv_price.setText("￥" + mPrice);
        payAdapter = new PayAdapter();
        rv_pay_list.setLayoutManager(new LinearLayoutManager(this));
        rv_pay_list.setAdapter(payAdapter);
        mOrderNo = "";
        mPresenter.getPayList(mPayType, mBuyId);

        // With no rule key the tips view is hidden; otherwise the HTML rule text arrives later
        // through the callback and fills it.
        if (TextUtils.isEmpty(ruleKey)) {
            tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setVisibility(View.VISIBLE);
            ResourceManage.getInstance().getDictionariesText(ruleKey, new ResourceCallback<String>() {
                @Override
                public void onResult(String rules) {
                    // The flag form of Html.fromHtml exists from API 24; older devices use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_tips.setText(Html.fromHtml(rules, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tv_tips.setText(Html.fromHtml(rules));
                    }
                }
            });
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.v_close).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // Tapping a row replaces the channel that setPayList preselected and redraws the list to
        // move the highlight.
        payAdapter.setOnItemClickListener((adapter, view, position) -> {
            payChannelInfo = (PayListBean.PayChannelInfo) adapter.getItem(position);
            payAdapter.setSelectItem(position);
            payAdapter.notifyDataSetChanged();
        });
        // setDoOrderInfo launches the web payment through this launcher, so it depends on
        // initListener having run first; each returning result goes to onPayResult.
        payLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        LogUtil.d("result = " + result.toString());
                        onPayResult(result);
                    }
                });
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.v_close:
                finish();
                break;
            case R.id.btn_pay:
                // The channel is checked here because an empty channel list leaves it null; the
                // toast tells the user no payment method is configured.
                if (payChannelInfo == null) {
                    Toaster.showLong("未配置支付方式，请联系客服！");
                    return;
                }
                mPresenter.doOrder(mPayType, mPrice, mBuyId, payChannelInfo.getId());
                break;
        }
    }

    @Override
    public void dimissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void setPayList(PayListBean.DataInfo dataInfo) {
        if (dataInfo.getPayChannel().size() > 0) {
            // Preselects the channel at the adapter's current selection index, so paying without
            // tapping a row still sends a channel.
            payChannelInfo = dataInfo.getPayChannel().get(payAdapter.getSelectItem());

            payAdapter.setList(dataInfo.getPayChannel());
        } else {
            Toaster.showLong("未配置支付方式，请联系客服！");
        }
    }

    @Override
    public void setDoOrderInfo(DoOrderBean doOrderBean) {
        // Type 1 means the order needs no further payment step, so the screen closes as paid
        // without storing an order number.
        if (doOrderBean.getData().getType() == 1) {
            //支付完成
            setPayResult(true);
            return;
        }
        // Stored before any payment UI opens, because onPayResult uses it to query the order.
        mOrderNo = doOrderBean.getData().getOrderNo();
        if (doOrderBean.getData().getUrlType().equals("qrcode")) {
            QRCodePayDialog dialog = new QRCodePayDialog(this, doOrderBean.getData().getUrl());
            // The dialog cannot be closed by back or outside touch; its click passes null to
            // onPayResult, which skips both launch-failure checks and goes straight to the order
            // check.
            dialog.setClickListener(view -> onPayResult(null));
            new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(dialog)
                    .show();
        } else {
            Intent intent = new Intent(this, WebLaunchActivity.class);
            intent.putExtra("launchUrl", doOrderBean.getData().getUrl());
            payLauncher.launch(intent);
        }
    }

    @Override
    public void setPayResult(boolean isSuccess) {
        // A false result leaves the screen open, so the user can pick another channel or retry.
        if (isSuccess) {
            //支付完成
            setResult(SYConstants.RESULT_CODE_PAY_SUCCESS);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with attachView in initData; mPresenter is assigned only there.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public void onPayResult(@Nullable ActivityResult result) {
        // These two codes mean WeChat or Alipay could not be started; the confirm handler is
        // empty, so either button only closes the dialog and no order check runs.
        if (result != null && result.getResultCode() == SYConstants.RESULT_CODE_PAY_FAIL_LAUNCH_WX) {
            new XPopup.Builder(this)
                    .asConfirm("提示",
                            "启动微信失败，请安装微信后重试！", "取 消", "确 定",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }
                            }, null, true, R.layout.dialog_common).show();
        } else if (result != null && result.getResultCode() == SYConstants.RESULT_CODE_PAY_FAIL_LAUNCH_ALI) {
            new XPopup.Builder(this)
                    .asConfirm("提示",
                            "启动支付宝失败，请安装支付宝后重试！", "取 消", "确 定",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }
                            }, null, true, R.layout.dialog_common).show();
        } else if (!TextUtils.isEmpty(mOrderNo)) {
            LoadingDialog.show(PayDialogActivity.this, "正在查询订单...");
            // The Handler uses the looper of the calling thread, and the check runs 3000 ms later
            // while the "querying order" loading dialog is already showing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.checkOrder(PayDialogActivity.this, mOrderNo);
                }
            }, 3000);
        }
    }
}
