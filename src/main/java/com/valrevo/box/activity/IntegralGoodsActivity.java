/*
 * Shows one reward item's details and lets the user redeem it. initData reads the item id from the
 * launching intent and requests the details, and setGoodsDetails fills the views and enables the
 * redeem button only for sellable items. A successful redemption shows a dialog that leads to
 * MyGiftsActivity, reloads the details to show the new counts, posts ModifyUserInfoEvent on RxBus
 * and sets RESULT_OK for the caller. mGoodsId is shared by the first load, the redeem click and
 * the reload.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.integral.IGoodsDetailsBean;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.SuccessTipDialog;

/**
 * 商品详情页面
 */
public class IntegralGoodsActivity extends BaseActivity {
    //标题
    private TextView tv_title;
    //商品图片
    private ImageView img_goods;
    //商品名称
    private TextView tv_name;
    //兑换按钮
    private Button btn_exchange;
    //商品积分
    private TextView tv_integral_value;
    //库存数量
    private TextView tv_quantity_value;
    //兑换等级
    private TextView tv_level_value;
    //限兑情况
    private TextView tv_exchange_value;
    //规则限制
    private TextView tv_limit_value;
    //商品描述
    private TextView tv_goods_describe;
    //商品Id
    private int mGoodsId;
    //loading弹框
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_goods;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        img_goods = findViewById(R.id.img_goods);
        tv_name = findViewById(R.id.tv_name);
        btn_exchange = findViewById(R.id.btn_exchange);
        tv_integral_value = findViewById(R.id.tv_integral_value);
        tv_quantity_value = findViewById(R.id.tv_quantity_value);
        tv_level_value = findViewById(R.id.tv_level_value);
        tv_exchange_value = findViewById(R.id.tv_exchange_value);
        tv_limit_value = findViewById(R.id.tv_limit_value);
        tv_goods_describe = findViewById(R.id.tv_goods_describe);
    }

    @Override
    public void initData() {
        tv_title.setText("商品详情");
        // The id arrives under the jump_page_flag extra; if that extra is absent, the default 0 is
        // used and sent to the server as it is.
        mGoodsId = getIntent().getIntExtra("jump_page_flag", 0);
        getIntegralGoodsDetails(mGoodsId);//请求商品详情数据
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        btn_exchange.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int v) {
        if (v == R.id.img_return) {
            finish();
        } else if (v == R.id.btn_exchange) {//立即兑换
            // Uses the id stored in initData, the only place mGoodsId is set, so the button always
            // redeems the item this page was opened for.
            goodsExchange(mGoodsId);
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
            // Created once, on first use, and reused for both the detail request and the exchange
            // request.
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    /**
     * 设置页面
     */
    public void setGoodsDetails(IGoodsDetailsBean.DataBean detailsBean) {
        GlideUtils.setHorizontalPicture(this, img_goods, detailsBean.getImg(), ImageView.ScaleType.FIT_XY);
        tv_name.setText(detailsBean.getName());
        // Only state 1 enables the button; every other value, including unknown ones, disables it,
        // which removes the click path into goodsExchange.
        if (detailsBean.getState() == 1) {//可售
            btn_exchange.setEnabled(true);
        } else {
            btn_exchange.setEnabled(false);//不可售
        }
        // Appending "" turns each numeric value into text; an int passed straight to setText would
        // be read as a string resource id.
        tv_integral_value.setText(detailsBean.getPoint() + "");//兑换消耗积分
        tv_quantity_value.setText(detailsBean.getResidue() + "");//现存数量
        tv_level_value.setText(detailsBean.getConditionData());//兑换等级
        tv_exchange_value.setText(detailsBean.getPurchasedQuantity() + "");//已兑换数量
        tv_limit_value.setText(detailsBean.getLimitationData());//兑换上限
        //html字符串
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and later take the mode flag; older releases only have the single-argument
            // fromHtml, so the two branches may space block elements differently.
            tv_goods_describe.setText(Html.fromHtml(detailsBean.getIntroduce(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv_goods_describe.setText(Html.fromHtml(detailsBean.getIntroduce()));
        }
    }

    /**
     * 兑换成功提示框
     */
    public void showSuccessDialog() {
        SuccessTipDialog successTipDialog = new SuccessTipDialog(this);
        successTipDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissWith runs the navigation only after the popup has finished closing, so
                // the gifts page does not open beneath a dialog that is still visible.
                successTipDialog.dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        //跳转到兑换记录
                        Intent intent = new Intent(IntegralGoodsActivity.this, MyGiftsActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        // A new dialog is built on each successful exchange and is shown through XPopup.
        new XPopup.Builder(this)
                .asCustom(successTipDialog)
                .show();
    }

    /**
     * 查询商品详情
     */
    public void getIntegralGoodsDetails(int id) {
        showLoading();
        // Each call, including the reload after a redemption, shows the loading dialog and then
        // rewrites every field from the response.
        ActivitiesModul.getInstance().getIntegralGoodsDetails(id)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<IGoodsDetailsBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        dimissLoading();
                    }

                    @Override
                    public void onSuccess(IGoodsDetailsBean bean) {
                        dimissLoading();
                        setGoodsDetails(bean.getData());
                    }
                });
    }

    /**
     * 积分商品兑换
     */
    public void goodsExchange(int id) {
        showLoading();
        // Unlike the detail request, this chain has no RxJavaRetryWhere, so the chain itself never
        // resubmits a failed exchange.
        ActivitiesModul.getInstance().integralGoodsExchange(id)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        dimissLoading();
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        // setResult only records the result; the caller sees RESULT_OK when this
                        // page is later finished, for example by the return button.
                        dimissLoading();
                        //显示兑换成功提示框
                        showSuccessDialog();
                        //更新兑换数量
                        getIntegralGoodsDetails(mGoodsId);
                        //Rx更新用户积分
                        RxBus.get().post(new ModifyUserInfoEvent());
                        //告知页面刷新
                        setResult(RESULT_OK);
                    }
                });
    }
}
