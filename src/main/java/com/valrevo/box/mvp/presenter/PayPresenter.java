/*
 * Backs a payment dialog that loads the payment options, creates an order and then checks its
 * result. Each step is a PayModul request whose answer goes to the PayDialogView set in
 * attachView. In getPayList and doOrder, a buyType of 1, 2 or 3 picks the endpoint, and the same
 * number selects matching endpoints in both methods. checkOrder parses a raw JSON reply itself and
 * reports only a confirmed payment to the view. All subscriptions collect in one
 * CompositeDisposable, which detachView disposes in one step after dropping the view reference.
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
import com.valrevo.box.mvp.view.PayDialogView;
import com.valrevo.box.view.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter implements BasePresenter {
    /**
     * Replaced on every attachView call. Each request's doOnSubscribe binds whichever container is
     * current when that request's chain is built.
     */
    private CompositeDisposable disposable;
    private PayDialogView payDialogView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        payDialogView = (PayDialogView) view;
    }

    @Override
    public void detachView() {
        if (payDialogView != null) {
            payDialogView = null;
        }
        // This early return makes a repeated detachView harmless, because the container is
        // disposed only once.
        if (disposable.isDisposed()) {
            return;
        }
        // clear disposes the pending requests. dispose then makes any later add dispose its
        // subscription immediately.
        disposable.clear();
        disposable.dispose();
    }

    /**
     * 获取支付项列表
     */
    public void getPayList(int buyType, int relyId) {
        // Loading is shown before the type check, and each branch dismisses it in both its success
        // and its failure callback.
        payDialogView.showLoading();
        // relyId is sent only for buyType 1. The endpoints for types 2 and 3 take no arguments.
        if (buyType == 1) {
            PayModul.getInstance().getInvestPayConfig(relyId)
                    .retryWhen(new RxJavaRetryWhere())
                    .compose(RxSchedulers.<PayListBean>observableIO2Main())
                    .doOnSubscribe(disposable::add)
                    .subscribe(new RxObserver<PayListBean>() {
                        @Override
                        public void onSuccess(PayListBean payListBean) {
                            payDialogView.dimissLoading();
                            // Only the bean's data list reaches the view, not the wrapper bean.
                            payDialogView.setPayList(payListBean.getData());
                        }

                        @Override
                        public void onFail(BaseBean bean) {
                            payDialogView.dimissLoading();
                        }
                    });
        } else if (buyType == 2) {
            PayModul.getInstance().getPayChannel()
                    .retryWhen(new RxJavaRetryWhere())
                    .compose(RxSchedulers.<PayListBean>observableIO2Main())
                    .doOnSubscribe(disposable::add)
                    .subscribe(new RxObserver<PayListBean>() {
                        @Override
                        public void onSuccess(PayListBean payListBean) {
                            payDialogView.dimissLoading();
                            payDialogView.setPayList(payListBean.getData());
                        }

                        @Override
                        public void onFail(BaseBean bean) {
                            payDialogView.dimissLoading();
                        }
                    });
        } else if (buyType == 3) {
            PayModul.getInstance().getTradePayConfig()
                    .retryWhen(new RxJavaRetryWhere())
                    .compose(RxSchedulers.<PayListBean>observableIO2Main())
                    .doOnSubscribe(disposable::add)
                    .subscribe(new RxObserver<PayListBean>() {
                        @Override
                        public void onSuccess(PayListBean payListBean) {
                            payDialogView.dimissLoading();
                            payDialogView.setPayList(payListBean.getData());
                        }

                        @Override
                        public void onFail(BaseBean bean) {
                            payDialogView.dimissLoading();
                        }
                    });
        }
    }

    /**
     * 生成订单（投资购买的订单，游戏购买的订单，交易账号的购买）
     *
     * @param buyType     购买类型（投资购买的订单，游戏购买的订单，交易账号的购买）
     * @param productId   游戏购买时使用的项目id
     * @param payConfigId 投资购买和交易账号购买时使用的id
     * @param userPay     用户选择的支付方式id
     */
    public void doOrder(int buyType, String productId, int payConfigId, int userPay) {
        // Which id is used depends on buyType: 1 sends payConfigId, 2 sends productId and 3 sends
        // payConfigId. userPay is sent with all three. For example, doOrder(2, "p1", 0, 5) ignores
        // the 0. Any other buyType sends no request.
        if (buyType == 1) {
            PayModul.getInstance().getInvestPayInvest(payConfigId, userPay)
                    .retryWhen(new RxJavaRetryWhere())
                    .compose(RxSchedulers.<DoOrderBean>observableIO2Main())
                    .doOnSubscribe(disposable::add)
                    .subscribe(new RxObserver<DoOrderBean>() {
                        @Override
                        public void onSuccess(DoOrderBean doOrderBean) {
                            payDialogView.setDoOrderInfo(doOrderBean);
                        }

                        // A failed order reaches neither the view nor a toast from this method.
                        @Override
                        public void onFail(BaseBean bean) {

                        }
                    });
        } else if (buyType == 2) {
            PayModul.getInstance().getOrderOfGMPrivile(productId, userPay)
                    .retryWhen(new RxJavaRetryWhere())
                    .compose(RxSchedulers.<DoOrderBean>observableIO2Main())
                    .doOnSubscribe(disposable::add)
                    .subscribe(new RxObserver<DoOrderBean>() {
                        @Override
                        public void onSuccess(DoOrderBean doOrderBean) {
                            payDialogView.setDoOrderInfo(doOrderBean);
                        }

                        @Override
                        public void onFail(BaseBean bean) {

                        }
                    });
        } else if (buyType == 3) {
            PayModul.getInstance().getTradeDoOrder(payConfigId, userPay)
                    .retryWhen(new RxJavaRetryWhere())
                    .compose(RxSchedulers.<DoOrderBean>observableIO2Main())
                    .doOnSubscribe(disposable::add)
                    .subscribe(new RxObserver<DoOrderBean>() {
                        @Override
                        public void onSuccess(DoOrderBean doOrderBean) {
                            payDialogView.setDoOrderInfo(doOrderBean);
                        }

                        @Override
                        public void onFail(BaseBean bean) {

                        }
                    });
        }
    }

    /**
     * 获取支付结果
     *
     * @param orderNo 订单号
     */
    public void checkOrder(final Activity activity, String orderNo) {
        // The reply is typed as a String rather than a bean, so the success callback parses the
        // JSON itself.
        PayModul.getInstance().checkOrder(orderNo)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<String>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The loading dialog on the passed activity is hidden first here and also
                        // in onFail, so any reply closes it before parsing.
                        LoadingDialog.hide(activity);
                        try {
                            JSONObject object = new JSONObject(s);
                            // With org.json, getInt and getJSONObject throw JSONException when a
                            // key is missing or has the wrong type, which lands in the catch
                            // below. Example: {"code":0,"data":{"payState":1}} shows the success
                            // toast and calls setPayResult(true), while payState 0 only shows the
                            // failure toast.
                            if (object.getInt("code") == 0) {
                                if (object.getJSONObject("data").getInt("payState") == 1) {
                                    Toaster.show("支付成功");
                                    payDialogView.setPayResult(true);
                                } else {
                                    // The view is not told about a failed payment; only the toast
                                    // reports it.
                                    Toaster.show("支付失败");
                                }
                            } else {
                                // Any nonzero code shows the server's message text as it is, for
                                // example code 5 with "message":"x" shows x.
                                Toaster.show(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            // Malformed text or a missing field ends here, showing the
                            // parsing-failed string resource.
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
