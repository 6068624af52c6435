/*
 * Serves the trade account detail screen with three TradeModul requests: load the account with its
 * game, toggle whether the user has collected it, and cancel the trade. Results go to the
 * TradeAccountDetailView set in attachView. Every subscription joins one CompositeDisposable that
 * detachView clears and disposes.
 */
package com.valrevo.box.mvp.presenter;

import com.hjq.toast.Toaster;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.TradeDetailsBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.TradeModul;
import com.valrevo.box.mvp.view.TradeAccountDetailView;

import io.reactivex.disposables.CompositeDisposable;

public class TradeDetailsPresenter implements BasePresenter {
    private CompositeDisposable disposable;
    private TradeAccountDetailView tradeDetailView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        tradeDetailView = (TradeAccountDetailView) view;
    }

    @Override
    public void detachView() {
        if (tradeDetailView != null) {
            tradeDetailView = null;
        }
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    /**
     * 获取交易账号详情
     */
    public void getTradeAccountDetails(int tradeId, int userId) {
        TradeModul.getInstance().getTradeDetails(tradeId, userId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<TradeDetailsBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<TradeDetailsBean>() {
                    @Override
                    public void onSuccess(TradeDetailsBean tradeDetailsBean) {
                        // Account info is set first. Game info follows only when the account
                        // carries a game, so the view cannot count on setGameInfo for every load.
                        tradeDetailView.setAccountInfo(tradeDetailsBean.getData());
                        if (tradeDetailsBean.getData().getGame() != null) {
                            tradeDetailView.setGameInfo(tradeDetailsBean.getData().getGame());
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        // A failure passes null to setAccountInfo, so the view has to treat null
                        // as the no-data case.
                        tradeDetailView.setAccountInfo(null);
                    }
                });
    }

    /**
     * 收藏或取消收藏当前交易账号
     */
    public void collectAccount(final int tradeId, int collectState) {
        // The sent state is the opposite of the current one: 1 becomes 0, and any other value,
        // such as 0 or 2, becomes 1. It is final so the callback reports exactly the value that
        // was sent.
        final int newState;
        if (collectState == 1) {
            newState = 0;
        } else {
            newState = 1;
        }
        TradeModul.getInstance().tradeCollect(tradeId, newState)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // The view learns the new state only after the server accepts it; a
                        // failure leaves the view's state as it was.
                        tradeDetailView.collectResult(newState);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    public void cancelTrade(int tradeId) {
        // Both callbacks dismiss this loading indicator before doing anything else.
        tradeDetailView.showLoading();
        TradeModul.getInstance().tradeCancel(tradeId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {

                    @Override
                    public void onFail(BaseBean baseBean) {
                        tradeDetailView.dimissLoading();
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        tradeDetailView.dimissLoading();
                        // The success toast appears before the view handles the cancellation.
                        Toaster.show("取消成功");
                        tradeDetailView.cancelResult();
                    }
                });
    }
}
