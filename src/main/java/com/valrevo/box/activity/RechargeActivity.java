/*
 * Lets the user top up coins. It shows the cached coin and bonus-coin balances, a grid of preset
 * amounts with a free amount field, and the payment channels loaded by RechargePresenter. The pay
 * button orders the typed amount, or the selected preset when nothing is typed; setDoOrderInfo
 * then opens a QR code dialog or WebLaunchActivity, and onPayResult has the presenter check the
 * order after a delay. On success setPayResult adds the amount and its bonus to the cached user
 * info, refreshes the balances and posts ModifyUserInfoEvent. The pay config's bonus rate
 * intervals drive both the typing hint and that bonus.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.valrevo.box.R;
import com.valrevo.box.adapter.PayAdapter;
import com.valrevo.box.adapter.RechargeAmountAdapter;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.bean.pay.DoOrderBean;
import com.valrevo.box.bean.pay.PayListBean;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.mvp.presenter.RechargePresenter;
import com.valrevo.box.mvp.view.RechargeView;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyUtils;
import com.valrevo.box.utils.NumberUtils;
import com.valrevo.box.view.LoadingDialog;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.QRCodePayDialog;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity implements RechargeView {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    public RechargePresenter mPresenter;
    private TextView tv_title;
    private TextView tv_text;
    private TextView tv_coin;
    private TextView tv_givecoin;
    private RecyclerView rv_amount;
    private TextView tv_custom_givecoin;
    private EditText et_input;
    private RecyclerView rv_pay_list;
    private TextView tv_tips;
    private PayAdapter payAdapter;
    /**
     * Preset amount currently selected in the grid; it is set to the default selection when the
     * list is built and is used when the input field is empty.
     */
    private String currAdapterAmount;
    /**
     * Amount of the last order placed, kept as text so setPayResult can add it to the balances.
     */
    private String mCoin;
    private PayListBean.PayChannelInfo payChannelInfo;
    /**
     * Pay config from the channel list response; it holds the bonus rate intervals and stays null
     * until setPayList runs.
     */
    private PayListBean.PayConfigInfo payConfigInfo;
    private ActivityResultLauncher<Intent> payLauncher;
    /**
     * Set to "" until an order is created; while it is empty, onPayResult queries no order.
     */
    private String mOrderNo;
    private RechargeAmountAdapter amountAdapter;
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = findViewById(R.id.srl);
        tv_title = findViewById(R.id.tv_title);
        tv_text = findViewById(R.id.tv_text);
        tv_coin = findViewById(R.id.tv_coin);
        tv_givecoin = findViewById(R.id.tv_givecoin);
        rv_amount = findViewById(R.id.rv_amount);
        et_input = findViewById(R.id.et_input);
        tv_custom_givecoin = findViewById(R.id.tv_custom_givecoin);
        rv_pay_list = findViewById(R.id.rv_pay_list);
        tv_tips = findViewById(R.id.tv_tips);
    }

    @Override
    public void initData() {
        mPresenter = new RechargePresenter();
        mPresenter.attachView(RechargeActivity.this);

        tv_title.setText("充值");
        tv_text.setText("收支记录");
        tv_text.setTextColor(ContextCompat.getColor(this, R.color.gray_333333));
        tv_text.setVisibility(View.VISIBLE);

        // Balances are filled only for a logged-in user; otherwise the views keep their layout
        // text.
        if (DataManager.getInstance().isLoginState()) {
            tv_coin.setText(DataManager.getInstance().getUserInfo().getCoin());
            tv_givecoin.setText(DataManager.getInstance().getUserInfo().getGiveCoin());
        }

        payAdapter = new PayAdapter();
        rv_pay_list.setLayoutManager(new LinearLayoutManager(this));
        rv_pay_list.setAdapter(payAdapter);
        mOrderNo = "";
        mPresenter.getPayList();

        // The "payCoinRule" dictionary text is HTML; the flag form of Html.fromHtml is used from
        // API 24 on.
        ResourceManage.getInstance().getDictionariesText("payCoinRule", new ResourceCallback<String>() {
            @Override
            public void onResult(String rules) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_tips.setText(Html.fromHtml(rules, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_tips.setText(Html.fromHtml(rules));
                }
            }
        });

        // Every result from the web payment screen goes to onPayResult, which handles launch
        // failures and the order check.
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
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        tv_text.setOnClickListener(this);
        // Pull-to-refresh is turned off here, and this class never turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        et_input.addTextChangedListener(inputTextWatcher);
        payAdapter.setOnItemClickListener((adapter, view, position) -> {
            payChannelInfo = (PayListBean.PayChannelInfo) adapter.getItem(position);
            payAdapter.setSelectItem(position);
            payAdapter.notifyDataSetChanged();
        });
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_text:
                startActivity(new Intent(this, RechargeRecordActivity.class));
                break;
            case R.id.btn_pay:
                // Text in the input field takes precedence; an empty field falls back to the
                // selected preset, so empty input with "50" selected orders 50.
                String inputStr = et_input.getText().toString();
                if (TextUtils.isEmpty(inputStr)) {
                    inputStr = currAdapterAmount;
                }
                // The channel is checked before the amount, so with no channel configured the
                // toast about the missing payment method appears even when no amount is given.
                if (payChannelInfo == null) {
                    Toaster.showLong("未配置支付方式，请联系客服！");
                    return;
                }
                if (TextUtils.isEmpty(inputStr)) {
                    Toaster.show("请输入充值金额");
                } else {
                    // Saved only once the amount is known to be non-empty, so it matches the
                    // amount sent to doOrder.
                    mCoin = inputStr;
                    mPresenter.doOrder(inputStr, payChannelInfo.getId());
                }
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
        payConfigInfo = dataInfo.getPayConfig();
        // When bonus intervals are configured, the hint under the field starts as a bonus of 0
        // until the user types.
        if (payConfigInfo.getGiveGiveCoinRateInterval().length > 0) {
            tv_custom_givecoin.setText(Html.fromHtml("(送<span style='color:#fe535c;'>" + 0 + "</span>福利币)"));
        }
        // Must follow the assignment above because the amount adapter is handed payConfigInfo;
        // each call replaces the amount adapter and re-reads its default selection.
        initAmountList();
        if (dataInfo.getPayChannel().size() > 0) {
            // Preselects the channel at the adapter's current selection index, so an order can be
            // placed without tapping a channel.
            payChannelInfo = dataInfo.getPayChannel().get(payAdapter.getSelectItem());

            payAdapter.setList(dataInfo.getPayChannel());
        } else {
            Toaster.showLong("未配置支付方式，请联系客服！");
        }
    }

    @Override
    public void setDoOrderInfo(DoOrderBean doOrderBean) {
        // Unlike PayDialogActivity there is no already-paid branch; every order stores its number
        // and opens either the QR dialog or the web payment screen.
        mOrderNo = doOrderBean.getData().getOrderNo();
        if (doOrderBean.getData().getUrlType().equals("qrcode")) {
            QRCodePayDialog dialog = new QRCodePayDialog(this, doOrderBean.getData().getUrl());
            // The QR dialog can be left only through its click, which passes null to onPayResult
            // and leads to the order check.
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
        // A failed result changes nothing, and the balances stay as they were.
        if (!isSuccess) {
            return;
        }
        //1. 改变用户信息
        float coins = Float.parseFloat(mCoin) + Float.parseFloat(DataManager.getInstance().getUserInfo().getCoin());
        // Both values are parsed as floats and stored back through String.valueOf, so paying "10"
        // on a balance of "5" stores "15.0".
        DataManager.getInstance().getUserInfo().setCoin(String.valueOf(coins));

        // payConfigInfo is read without a null check; placing an order needs payChannelInfo, which
        // is set only after setPayList has assigned payConfigInfo.
        if (payConfigInfo.getGiveGiveCoinRateInterval().length > 0) {
            // The rate for the paid amount comes from the configured intervals, and the bonus is
            // the amount times the rate added to the cached bonus balance: 100 at rate 0.5 on a
            // bonus of "2" stores "52.0".
            float giveRate = MyUtils.getRate(NumberUtils.parseFloat(mCoin), payConfigInfo.getGiveGiveCoinRateInterval());
            float givecoins = Float.parseFloat(mCoin) * giveRate + Float.parseFloat(DataManager.getInstance().getUserInfo().getGiveCoin());
            DataManager.getInstance().getUserInfo().setGiveCoin(String.valueOf(givecoins));
        }

        // The views show the updated cached strings directly, including the ".0" suffix that
        // String.valueOf adds.
        tv_coin.setText(DataManager.getInstance().getUserInfo().getCoin());
        tv_givecoin.setText(DataManager.getInstance().getUserInfo().getGiveCoin());

        //2. 发送个人信息修改事件
        RxBus.get().post(new ModifyUserInfoEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            // Pairs with attachView in initData; mPresenter is assigned only there.
            mPresenter.detachView();
        }
    }

    /**
     * 输入框改变监听
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Strips a leading zero; each edit re-enters this watcher, so "007" shrinks to "7" and
            // a lone "0" leaves the field empty.
            if (TextUtils.indexOf(s, "0") == 0) {
                et_input.setText(s.delete(0, 1).toString());
            }

            // payConfigInfo is set only when the pay list loads, so no bonus hint is shown before
            // then.
            if (payConfigInfo != null && payConfigInfo.getGiveGiveCoinRateInterval().length > 0) {
                //设置福利币
                float giveRate = MyUtils.getRate(NumberUtils.parseFloat(et_input.getText().toString()), payConfigInfo.getGiveGiveCoinRateInterval());
                // The hint shows the parsed whole amount times the rate: typing 200 at rate 0.1
                // passes about 20 to NumberUtils.getFormat. A rate of 0 or less hides the hint.
                if (giveRate > 0) {
                    tv_custom_givecoin.setVisibility(View.VISIBLE);
                    tv_custom_givecoin.setText(Html.fromHtml("(送<span style='color:#fe535c;'>"
                            + NumberUtils.getFormat(NumberUtils.parseInt(et_input.getText().toString()) * giveRate) + "</span>福利币)"));
                } else {
                    tv_custom_givecoin.setVisibility(View.GONE);
                }
            }
        }
    };

    public void initAmountList() {
        // Called from setPayList, so payConfigInfo is already set when the adapter receives it.
        amountAdapter = new RechargeAmountAdapter();
        amountAdapter.setgiveGiveCoinRate(payConfigInfo);
        // Three columns; with nested scrolling off, the grid scrolls with its parent instead of on
        // its own.
        rv_amount.setLayoutManager(new GridLayoutManager(this, 3));
        rv_amount.setAdapter(amountAdapter);
        rv_amount.setNestedScrollingEnabled(false);
        getRechargeAmountList();
        amountAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A tap only changes the preset; text already typed in the field still wins when
                // paying.
                RechargeActivity.this.amountAdapter.setSelectItem(i);
                currAdapterAmount = (String) baseQuickAdapter.getItem(i);
                RechargeActivity.this.amountAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 可选充值金额列表
     */
    public void getRechargeAmountList() {
        // Six fixed amounts, as strings, in ascending order.
        List<String> list = new ArrayList<>();
        list.add("10");
        list.add("50");
        list.add("100");
        list.add("500");
        list.add("1000");
        list.add("2000");
        amountAdapter.setList(list);
        // Reads the adapter's default selection, so paying without tapping a preset still has an
        // amount.
        currAdapterAmount = amountAdapter.getItem(amountAdapter.getSelectItem());
    }

    public void onPayResult(@Nullable ActivityResult result) {
        // These codes mean WeChat or Alipay failed to start; the confirm handler is empty, so both
        // buttons only close the dialog and no order check runs.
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
            LoadingDialog.show(RechargeActivity.this, "正在查询订单...");
            // The check runs 3000 ms later on the looper of the calling thread, behind the
            // "querying order" loading dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.checkOrder(RechargeActivity.this, mOrderNo);
                }
            }, 3000);
        }
    }
}
