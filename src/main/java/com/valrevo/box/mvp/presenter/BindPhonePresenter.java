/*
 * Drives the phone screen: sending verification codes, binding a phone, checking the current phone
 * before a change, and changing it. bindPhone and changePhone both store the returned login info
 * in DataManager and then call getUserInfo. getUserInfo stores the refreshed user info and
 * notifies the view through changePhoneResult. Every request retries through RxJavaRetryWhere,
 * runs its callbacks on the main thread and registers its Disposable in the shared composite from
 * onSubscribe. attachView must run first, because it creates that composite and sets the view that
 * every callback uses.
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
import com.valrevo.box.mvp.view.BindPhoneView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BindPhonePresenter implements BasePresenter {

    private CompositeDisposable disposable;
    private BindPhoneView bindPhoneView;

    @Override
    public void attachView(BaseView view) {
        // Recreated on each attach, because a disposed composite would immediately dispose any
        // request added to it later.
        disposable = new CompositeDisposable();
        this.bindPhoneView = (BindPhoneView) view;
    }

    @Override
    public void detachView() {
        if (bindPhoneView != null) {
            bindPhoneView = null;
        }
        // Skips clear and dispose when an earlier detach has already disposed the composite.
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    /**
     * sendType is sent as its decimal string (2 becomes "2") and is handed back unchanged to the
     * view along with the response bean.
     */
    public void getVerificationCode(String mobileNum, int sendType) {
        bindPhoneView.showLoading();
        LoginRelatedModul.getInstance().getVerificationCode(mobileNum, String.valueOf(sendType))
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        // Failure and success both reach verificationCodeResult with the bean, so
                        // the view has to read the bean itself to tell the two outcomes apart.
                        bindPhoneView.dimissLoading();
                        bindPhoneView.verificationCodeResult(bean, sendType);
                    }

                    @Override
                    public void onSubscribe(Disposable disponable) {
                        super.onSubscribe(disponable);
                        // Every request here is tracked in the composite, so detachView cancels
                        // it.
                        disposable.add(disponable);
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        bindPhoneView.dimissLoading();
                        bindPhoneView.verificationCodeResult(bean, sendType);
                    }
                });
    }

    /**
     * Success gives the view no direct result. The view hears back only after the follow-up
     * getUserInfo succeeds.
     */
    public void bindPhone(String mobileNum, String verCode) {
        bindPhoneView.showLoading();
        UserInfoModul.getInstance().bindPhone(mobileNum, verCode)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<LoginBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        // A failed bind only hides the loading indicator, and the view receives no
                        // result call.
                        bindPhoneView.dimissLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disponable) {
                        super.onSubscribe(disponable);
                        disposable.add(disponable);
                    }

                    @Override
                    public void onSuccess(LoginBean bean) {
                        bindPhoneView.dimissLoading();
                        // The login info is stored before the follow-up user-info request is
                        // started.
                        DataManager.getInstance().setLoginInfo(bean);

                        getUserInfo();
                    }
                });
    }

    /**
     * Sends only the verification code. Success is reported through checkChangePhoneResult with no
     * arguments, and failure only hides the loading indicator.
     */
    public void checkChangePhone(String verCode) {
        bindPhoneView.showLoading();
        UserInfoModul.getInstance().checkChangePhone(verCode)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        bindPhoneView.dimissLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disponable) {
                        super.onSubscribe(disponable);
                        disposable.add(disponable);
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        bindPhoneView.dimissLoading();
                        bindPhoneView.checkChangePhoneResult();
                    }
                });
    }

    /**
     * Follows the same flow as bindPhone against the change endpoint: store the login info, then
     * refresh the user info.
     */
    public void changePhone(String mobileNum, String verCode) {
        bindPhoneView.showLoading();
        UserInfoModul.getInstance().changePhone(mobileNum, verCode)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<LoginBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        bindPhoneView.dimissLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disponable) {
                        super.onSubscribe(disponable);
                        disposable.add(disponable);
                    }

                    @Override
                    public void onSuccess(LoginBean bean) {
                        bindPhoneView.dimissLoading();
                        DataManager.getInstance().setLoginInfo(bean);

                        getUserInfo();
                    }
                });
    }

    /**
     * Shows no loading indicator of its own. Because bindPhone and changePhone both end here, the
     * view gets changePhoneResult after a bind as well as after a change.
     */
    public void getUserInfo() {
        UserInfoModul.getInstance().postUserInfo()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean userInfoBean) {
                        // The user info is stored in DataManager before the view is notified.
                        DataManager.getInstance().setUserInfo(userInfoBean.getData());
                        bindPhoneView.changePhoneResult();
                    }

                    @Override
                    public void onSubscribe(Disposable disponable) {
                        super.onSubscribe(disponable);
                        disposable.add(disponable);
                    }

                    // A failure here is silent: the login info stored earlier stays, but the view
                    // never receives changePhoneResult.
                    @Override
                    public void onFail(BaseBean baseBean) {
                    }
                });
    }
}
