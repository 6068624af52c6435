/*
 * Loads the home screen's content and claims trial tasks for a HomePageView. Each request passes
 * through RxJavaRetryWhere and an RxSchedulers transformer before its RxObserver callbacks update
 * the view. attachView must run before any request, because it creates the CompositeDisposable
 * that every subscription joins. detachView drops the view and cancels whatever is still pending.
 */
package com.valrevo.box.mvp.presenter;

import com.hjq.toast.Toaster;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.IndexGameBean;
import com.valrevo.box.bean.home.HomeActivityBean;
import com.valrevo.box.bean.news.NewsListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.mvp.http.GameInfoModul;
import com.valrevo.box.mvp.http.NewsModul;
import com.valrevo.box.mvp.http.TrialModul;
import com.valrevo.box.mvp.view.HomePageView;

import io.reactivex.disposables.CompositeDisposable;

public class HomePagePresenter implements BasePresenter {

    private HomePageView homePageView;
    /**
     * Holds the subscriptions of every request started while attached. A new one is made on each
     * attachView, so the presenter can be attached again after a detach.
     */
    private CompositeDisposable disposable;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        this.homePageView = (HomePageView) view;
    }

    @Override
    public void detachView() {
        if (this.homePageView != null) {
            this.homePageView = null;
        }

        // If the container is already disposed there is nothing left to cancel, so a second
        // detachView returns here.
        if (disposable.isDisposed()) {
            return;
        }
        // clear cancels every pending request. After dispose, the container disposes any
        // subscription added to it at once, so a request started after detaching is cancelled as
        // soon as it subscribes.
        disposable.clear();
        disposable.dispose();
    }

    public void getIndexGames() {
        // doOnSubscribe registers the subscription in the container, so detachView cancels the
        // request if it is still running.
        GameInfoModul.getInstance().getIndexGames()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<IndexGameBean>() {
                    @Override
                    public void onSuccess(IndexGameBean bean) {
                        // Each of the five sections is pushed only when its list is non-null. A
                        // response that lacks one section leaves what the view shows there
                        // unchanged while the other sections update.
                        if (bean.getData().getSlide() != null) {
                            homePageView.setBannerAdData(bean.getData().getSlide());
                        }

                        if (bean.getData().getNavList() != null) {
                            homePageView.setMenuList(bean.getData().getNavList());
                        }

                        if (bean.getData().getHot() != null) {
                            homePageView.setRecommendGameData(bean.getData().getHot());
                        }

                        if (bean.getData().getGameList() != null) {
                            homePageView.setGamesList(bean.getData().getGameList());
                        }

                        if (bean.getData().getTryPlayList() != null) {
                            homePageView.setTrialGamesList(bean.getData().getTryPlayList());
                        }
                    }

                    // A failed load changes nothing on screen, and the view keeps its current
                    // content.
                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    public void getActivities() {
        ActivitiesModul.getInstance().getHomeActivies()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<HomeActivityBean>() {
                    @Override
                    public void onSuccess(HomeActivityBean bean) {
                        homePageView.setActivities(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    public void getNewsCount() {
        NewsModul.getInstance().getNewsCount()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<NewsListBean>() {
                    @Override
                    public void onSuccess(NewsListBean bean) {
                        // The full bean, not just its data, is passed on, so the view reads what
                        // it needs from it.
                        homePageView.setNewsResult(bean);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }


    public void recieveTrialTask(int gid, int taskId) {
        // The loading indicator shown here is dismissed on both the failure and the success path
        // below.
        homePageView.showLoading();
        TrialModul.getInstance().getRecieveTask(gid)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        homePageView.dimissLoading();
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        homePageView.dimissLoading();
                        Toaster.show("任务领取成功");
                        // Reloads the home data so the trial list and the other sections reflect
                        // the newly claimed task.
                        getIndexGames();
                    }
                });
    }

}
