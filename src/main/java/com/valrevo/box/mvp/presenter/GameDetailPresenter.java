/*
 * Loads a game's details and toggles its collected state for the game info view. Neither request
 * is added to the composite, so detachView does not cancel them. For that reason each success
 * callback first checks whether the view has already been cleared. Both requests retry through
 * RxJavaRetryWhere and deliver on the main thread.
 */
package com.valrevo.box.mvp.presenter;

import com.hjq.toast.Toaster;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.GameInfoBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.GameInfoModul;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.mvp.view.GameInfoView;

import io.reactivex.disposables.CompositeDisposable;

public class GameDetailPresenter implements BasePresenter {

    private CompositeDisposable disposable;
    private GameInfoView gameInfoView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        this.gameInfoView = (GameInfoView) view;
    }

    @Override
    public void detachView() {
        if (gameInfoView != null) {
            gameInfoView = null;
        }
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    public void getGameInfo(String gameId) {
        GameInfoModul.getInstance().postGameInfo(gameId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<GameInfoBean>() {
                    @Override
                    public void onSuccess(GameInfoBean bean) {
                        if (gameInfoView != null) {
                            gameInfoView.setGameInfo(bean.getData());
                        }
                    }

                    // Failures leave the view unchanged.
                    @Override
                    public void onFail(BaseBean bean) {
                    }
                });
    }

    /**
     * A type of 1 sends the cancel flag "1", and any other value sends "0". Example: with type 1,
     * success shows the cancel toast and calls collectGameResult with false. With type 0, it shows
     * the success toast and passes true.
     */
    public void collectGame(String gameId, int type) {
        String cancel = type == 1 ? "1" : "0";
        UserInfoModul.getInstance().gameCollect(gameId, cancel)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        if (gameInfoView == null) {
                            return;
                        }
                        // Branches on the flag that was sent, not on anything in the response
                        // bean.
                        if (cancel.equals("1")) {
                            Toaster.show("取消收藏");
                            gameInfoView.collectGameResult("收藏", false);
                        } else {
                            Toaster.show("收藏成功");
                            gameInfoView.collectGameResult("已收藏", true);
                        }
                    }

                    // A failed toggle shows nothing, and the view keeps its current collected
                    // state.
                    @Override
                    public void onFail(BaseBean bean) {
                    }
                });
    }

}
