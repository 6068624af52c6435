/*
 * Handles sign-in for a LoginActivityView.Login view: it requests a verification code and logs in
 * either by account and password or by phone and code. Both login paths store the returned
 * LoginBean in DataManager and then fetch the user profile. Every request registers its Disposable
 * in the CompositeDisposable made by attachView, so attachView must run first, and detachView
 * cancels anything pending.
 */
package com.valrevo.box.mvp.presenter;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.LoginBean;
import com.valrevo.box.bean.UserInfoBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.LoginRelatedModul;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.mvp.view.LoginActivityView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class LoginPresenter implements BasePresenter {

    private LoginActivityView.Login loginActivityView;
    /**
     * Created anew in attachView and shared by all requests of the current attachment.
     */
    private CompositeDisposable disposable;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        this.loginActivityView = (LoginActivityView.Login) view;
    }

    @Override
    public void detachView() {
        if (this.loginActivityView != null) {
            this.loginActivityView = null;
        }

        // An already disposed container means detachView ran before, so there is nothing to
        // cancel.
        if (disposable.isDisposed()) {
            return;
        }

        // After dispose, any subscription added to this container is disposed at once. Requests
        // started after detaching are therefore cancelled immediately.
        disposable.clear();
        disposable.dispose();
    }


    public void getVerificationCode(String phone) {
        // The indicator is dismissed on both outcomes below.
        loginActivityView.showLoading();
        LoginRelatedModul.getInstance().getVerificationCode(phone, String.valueOf(1))
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        loginActivityView.dimissLoading();
                        // Failure and success both go to verificationCodeResult with the response
                        // bean, so the view tells them apart from the bean itself.
                        loginActivityView.verificationCodeResult(bean);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // LoginPresenter.this is needed because the parameter named disposable
                        // shadows the field.
                        LoginPresenter.this.disposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        loginActivityView.dimissLoading();
                        loginActivityView.verificationCodeResult(bean);
                    }
                });
    }

    public void loginWithAccount(String account, String password) {
        LoginRelatedModul.getInstance().accountLogin(account, password)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<LoginBean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        LoginPresenter.this.disposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(LoginBean bean) {
                        //设置用户登录信息
                        DataManager.getInstance().setLoginInfo(bean);
                        // The view is not told here. loginResult(true) comes from getUserInfo once
                        // the profile has loaded, so a login counts as complete only after both
                        // requests succeed.
                        getUserInfo();
                    }

                    // No callback reaches the view when the login request fails.
                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    public void loginWithPhone(String phone, String code) {
        LoginRelatedModul.getInstance().phoneLogin(phone, code)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        LoginPresenter.this.disposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(LoginBean bean) {
                        DataManager.getInstance().setLoginInfo(bean);
                        // Same follow-up as the account login: store the session, then fetch the
                        // profile before success is reported.
                        getUserInfo();
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // This subscription is added to the container, so it is cancelled by detachView.
        UserInfoModul.getInstance().postUserInfo()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<UserInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        LoginPresenter.this.disposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(UserInfoBean bean) {
                        // The profile is already in DataManager by the time loginResult(true)
                        // reaches the view.
                        DataManager.getInstance().setUserInfo(bean.getData());
                        loginActivityView.loginResult(true);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }
}
