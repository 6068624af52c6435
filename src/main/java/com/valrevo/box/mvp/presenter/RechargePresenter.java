/*
 * Runs the recharge screen's payment flow against PayModul. getPayList loads the payment channels,
 * doOrder creates an order for a goods id on the chosen channel, and checkOrder reads back whether
 * the order was paid. Each request's subscription joins the CompositeDisposable set up in
 * attachView, and each result goes to the RechargeView held since that call.
 */
package com.valrevo.box.mvp.presenter;

import android.app.Activity;

import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.pay.DoOrderBean;
import com.valrevo.box.bean.pay.PayListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.PayModul;
import com.valrevo.box.mvp.view.RechargeView;
import com.valrevo.box.view.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePresenter implements BasePresenter {
    /**
     * Replaced on every attachView call, so attachView must run before any request builds its
     * chain.
     */
    private CompositeDisposable disposable;
    private RechargeView rechargeView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        rechargeView = (RechargeView) view;
    }

    @Override
    public void detachView() {
        if (rechargeView != null) {
            rechargeView = null;
        }
        // Returns on a repeated detach, because the container is already disposed.
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    /**
     * 获取支付项列表
     */
    public void getPayList() {
        // Both callbacks below dismiss this, so the indicator closes on either outcome.
        rechargeView.showLoading();
        PayModul.getInstance().getPayChannel()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<PayListBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<PayListBean>() {
                    @Override
                    public void onSuccess(PayListBean payListBean) {
                        rechargeView.dimissLoading();
                        rechargeView.setPayList(payListBean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        rechargeView.dimissLoading();
                    }
                });

    }

    /**
     * 生成订单
     */
    public void doOrder(String goodsId, int payChannelUid) {
        // goodsId and payChannelUid are sent as given. The view hears only about success, through
        // setDoOrderInfo; a failure is dropped.
        PayModul.getInstance().getDoOrder(goodsId, payChannelUid)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<DoOrderBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<DoOrderBean>() {
                    @Override
                    public void onSuccess(DoOrderBean doOrderBean) {
                        rechargeView.setDoOrderInfo(doOrderBean);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * 获取支付结果
     *
     * @param orderNo 订单号
     */
    public void checkOrder(final Activity activity, String orderNo) {
        PayModul.getInstance().checkOrder(orderNo)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<String>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The activity's loading dialog is hidden before parsing, here and in
                        // onFail alike.
                        LoadingDialog.hide(activity);
                        try {
                            JSONObject object = new JSONObject(s);
                            // Success needs both code 0 and data.payState 1. For example,
                            // {"code":0,"data":{"payState":0}} only shows the failure toast, and a
                            // missing key jumps to the catch.
                            if (object.getInt("code") == 0) {
                                if (object.getJSONObject("data").getInt("payState") == 1) {
                                    Toaster.show("支付成功");
                                    rechargeView.setPayResult(true);
                                } else {
                                    Toaster.show("支付失败");
                                }
                            } else {
                                // A nonzero code shows the server's message text unchanged.
                                Toaster.show(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            Toaster.show(R.string.sybox_toast_parsing_failed);
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        LoadingDialog.hide(activity);
                    }
                });
    }
}
