package com.valrevo.box.mvp.presenter;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.UserInfoBean;
import com.valrevo.box.bean.news.NewsListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.NewsModul;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.mvp.view.MyMainView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter for the personal page: user info refresh and unread news count.
 */
public class MyMainPresenter implements BasePresenter {

    private MyMainView myMainView;
    private CompositeDisposable disposable;

    @Override
    public void attachView(BaseView view) {
        // Recreated on each attach because disposal is final.
        disposable = new CompositeDisposable();
        this.myMainView = (MyMainView) view;
    }

    @Override
    public void detachView() {
        if (this.myMainView != null) {
            this.myMainView = null;
        }

        // Skips a repeat detach; attachView must have run first.
        if (disposable.isDisposed()) {
            return;
        }

        disposable.clear();
        disposable.dispose();
    }


    public void getUserInfo() {
        // No stored user means nobody is logged in, so no request is sent; getLoginData() and
        // getData() are assumed non-null.
        if (DataManager.getInstance().getLoginData().getData().getUser()==null){
            return;
        }
        UserInfoModul.getInstance().postUserInfo()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean bean) {
                        //更新用户信息
                        DataManager.getInstance().setUserInfo(bean.getData());

                        //设置用户信息
                        myMainView.setUserInfo(bean.getData());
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
                        myMainView.setNewsResult(bean);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }
}
