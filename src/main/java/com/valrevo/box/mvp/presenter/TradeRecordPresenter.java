/*
 * Fetches and changes a user's trade records for a TradeRecordView. attachView must run first: it
 * casts the view and creates the CompositeDisposable that each request joins through
 * doOnSubscribe, so detachView can cancel every call still in flight. Each request goes through
 * TradeModul, RxJavaRetryWhere and RxSchedulers.observableIO2Main, then reports to the view. The
 * collect and cancel calls wrap their request in showLoading and dimissLoading and, on success,
 * ask the view to refreshList.
 */
package com.valrevo.box.mvp.presenter;

import com.hjq.toast.Toaster;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.TradeRecordBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.TradeModul;
import com.valrevo.box.mvp.view.TradeRecordView;

import io.reactivex.disposables.CompositeDisposable;

public class TradeRecordPresenter implements BasePresenter {

    /**
     * Holds every subscription started since the last attachView, which creates a fresh composite
     * each time, so the presenter can be attached again after detachView disposed the old one.
     */
    private CompositeDisposable disposable;

    private TradeRecordView tradeRecordView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        tradeRecordView = (TradeRecordView) view;
    }

    @Override
    public void detachView() {
        if (tradeRecordView != null) {
            tradeRecordView = null;
        }

        // A second detach finds the composite already disposed and returns; otherwise clear
        // disposes the tracked requests and dispose makes any later addition dispose at once.
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    /**
     * Loads the records for tabIndex and hands the whole bean to setRecordList; a failed response
     * leaves the view unchanged.
     */
    public void getTradeRecord(int tabIndex) {
        TradeModul.getInstance().getTradeRecord(tabIndex)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<TradeRecordBean>() {
                    @Override
                    public void onSuccess(TradeRecordBean bean) {
                        tradeRecordView.setRecordList(bean);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    public void collectAccount(int id, int collectState) {
        // Sends the opposite of the current state: collectState 1 sends 0, and any other value,
        // such as 0 or 2, sends 1.
        int status = collectState == 1 ? 0 : 1;
        tradeRecordView.showLoading();
        TradeModul.getInstance().tradeCollect(id, status)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        tradeRecordView.dimissLoading();
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        tradeRecordView.dimissLoading();
                        Toaster.show("取消成功");
                        tradeRecordView.refreshList();
                    }
                });
    }

    /**
     * Shows loading, sends tradeCancel for id, and on success hides loading, shows a toast and
     * asks the view to refreshList; on failure it only hides loading.
     */
    public void cancelTrade(int id) {
        tradeRecordView.showLoading();
        TradeModul.getInstance().tradeCancel(id)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        tradeRecordView.dimissLoading();
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        tradeRecordView.dimissLoading();
                        Toaster.show("取消成功");
                        tradeRecordView.refreshList();
                    }
                });
    }
}
