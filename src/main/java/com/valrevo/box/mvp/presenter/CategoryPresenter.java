/*
 * Loads category data for the category view. getCategoryList fetches the classification for a
 * parent id, and getGamesByCategory fetches one page of games for a category id. Both requests
 * retry through RxJavaRetryWhere and deliver on the main thread. Each adds its subscription to the
 * composite, so detachView cancels it, and each passes the whole response bean to the view.
 */
package com.valrevo.box.mvp.presenter;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.ClassifyBean;
import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.GameInfoModul;
import com.valrevo.box.mvp.view.CategoryMainView;
import com.valrevo.box.utils.LogUtil;

import io.reactivex.disposables.CompositeDisposable;

public class CategoryPresenter implements BasePresenter {

    private CompositeDisposable disposable;
    /**
     * Set in attachView by a cast, so passing a view of any other type fails there with a
     * ClassCastException.
     */
    private CategoryMainView.CategoryView categoryView;
    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        this.categoryView = (CategoryMainView.CategoryView) view;
    }

    @Override
    public void detachView() {
        if (categoryView != null) {
            categoryView = null;
        }
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    /**
     * Failures are dropped, so the view keeps whatever category data it already had.
     */
    public void getCategoryList(int pid) {
        GameInfoModul.getInstance().postGameClassify(pid)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<ClassifyBean>() {
                    @Override
                    public void onSuccess(ClassifyBean bean) {
                        categoryView.setMainCategoryData(bean);
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                    }
                });
    }

    /**
     * page is passed through as given; this presenter does not keep a paging position of its own.
     */
    public void getGamesByCategory(String cId, int page) {
        GameInfoModul.getInstance().postGameList(cId, page)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<GameListBean>() {
                    // A failed page is only logged, and the view receives no call.
                    @Override
                    public void onFail(BaseBean bean) {
                        LogUtil.e("不能加载更多了");
                    }

                    @Override
                    public void onSuccess(GameListBean bean) {
                        categoryView.setSubCategoryData(bean);
                    }
                });
    }
}
