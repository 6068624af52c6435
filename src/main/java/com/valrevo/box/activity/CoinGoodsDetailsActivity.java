/*
 * Loads one mall item by the id taken from the intent and lets the user exchange coins for it.
 * Both requests open the shared loading dialog first and close it in both their success and
 * failure callbacks. The detail query is retried through RxJavaRetryWhere while the exchange is
 * sent once. A successful exchange opens a success popup whose button leads to the exchange
 * records, updates the user's balances and marks the result for the calling screen.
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
import com.valrevo.box.bean.coinmall.CoinGoodsDetailsBean;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.SuccessTipDialog;

/**
 * 商城商品详情页面
 */
public class CoinGoodsDetailsActivity extends BaseActivity {
    //标题
    private TextView tv_title;
    //商品图片
    private ImageView img_goods;
    //商品名称
    private TextView tv_name;
    //兑换所需游币
    private TextView tv_need_coin;
    //商品描述
    private TextView tv_goods_describe;
    //兑换按钮
    private Button btn_exchange;
    //商品Id
    private int mGoodsId;
    //loading弹框
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coin_goods_details;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        img_goods = findViewById(R.id.img_goods);
        tv_name = findViewById(R.id.tv_name);
        tv_need_coin = findViewById(R.id.tv_need_coin);
        tv_goods_describe = findViewById(R.id.tv_goods_describe);
        btn_exchange = findViewById(R.id.btn_exchange);
    }

    @Override
    public void initData() {
        tv_title.setText("商品详情");
        // CoinMallActivity passes the goods id under the "jump_page_flag" extra.
        mGoodsId = getIntent().getIntExtra("jump_page_flag", 0);
        // A missing extra gives id 0, which is still requested.
        getCoinGoodsDetails(mGoodsId);//请求商品详情数据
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
            // The exchange uses the id read from the intent, not a value from the loaded details.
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
        // Created on first use and reused by both requests, so dimissLoading does nothing if
        // loading was never shown.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    /**
     * 设置页面
     */
    public void setGoodsDetails(CoinGoodsDetailsBean.DataBean detailsBean) {
        GlideUtils.setHorizontalPicture(this, img_goods, detailsBean.getImg(), ImageView.ScaleType.FIT_XY);
        tv_name.setText(detailsBean.getName());
        tv_need_coin.setText(detailsBean.getPoint());//兑换所需游币
        //html字符串
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
                // The Runnable passed to dismissWith opens the records screen after the popup has
                // closed, not while it is still on screen.
                successTipDialog.dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        //跳转到商城兑换记录
                        startActivity(new Intent(CoinGoodsDetailsActivity.this, CoinMallRecordsActivity.class));
                    }
                });
            }
        });

        new XPopup.Builder(this)
                .asCustom(successTipDialog)
                .show();
    }

    /**
     * 查询商品详情
     */
    public void getCoinGoodsDetails(int id) {
        showLoading();
        // Retried through RxJavaRetryWhere before onFail is reached.
        ActivitiesModul.getInstance().getCoinGoodsDetails(id)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<CoinGoodsDetailsBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        // Closes the dialog on failure too, otherwise it would stay over the page.
                        dimissLoading();
                    }

                    @Override
                    public void onSuccess(CoinGoodsDetailsBean bean) {
                        dimissLoading();
                        setGoodsDetails(bean.getData());
                    }
                });
    }

    /**
     * 游币兑换商品
     */
    public void goodsExchange(int id) {
        showLoading();
        // Unlike the detail query there is no retryWhen here, so a failed exchange goes straight
        // to onFail and is not sent again.
        ActivitiesModul.getInstance().coinGoodsExchange(id)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        dimissLoading();
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        // The coins were spent, so other screens reload the user's balances, and
                        // RESULT_OK tells CoinMallActivity to reload its list.
                        dimissLoading();
                        //显示兑换成功提示框
                        showSuccessDialog();
                        //Rx更新用户游币
                        RxBus.get().post(new ModifyUserInfoEvent());
                        //告知页面刷新
                        setResult(RESULT_OK);
                    }
                });
    }
}
