/*
 * Loads the trade account list for the trade-buy screen. getTransactionList sends the filter and
 * sort values to TradeModul and passes the resulting list to the TradeBuyView. Its subscription
 * joins the CompositeDisposable created in attachView, which detachView clears and disposes after
 * dropping the view.
 */
package com.valrevo.box.mvp.presenter;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.TradeListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.TradeModul;
import com.valrevo.box.mvp.view.TradeBuyView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class TradeBuyPresenter implements BasePresenter {
    /**
     * Created in attachView and used by each request's doOnSubscribe, so attachView must come
     * first.
     */
    CompositeDisposable disposable;
    private TradeBuyView transactionView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        transactionView = (TradeBuyView) view;
    }

    @Override
    public void detachView() {
        if (transactionView != null) {
            transactionView = null;
        }
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    /**
     * 获取交易账号
     */
    public void getTransactionList(int page, String filter, String sort) {
        TradeModul.getInstance().getTransactionList(filter, sort)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<TradeListBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<TradeListBean>() {
                    @Override
                    public void onSuccess(TradeListBean tradeListBean) {
                        transactionView.setList(tradeListBean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        // A failure gives the view an empty list rather than nothing, so either
                        // outcome reaches the view through setList.
                        transactionView.setList(new ArrayList<>());
                    }
                });
    }
}
