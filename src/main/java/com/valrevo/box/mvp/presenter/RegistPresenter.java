/*
 * Registers a user by running the phone login request with the number and SMS code, then fetching
 * the profile. Both results are stored in DataManager before the view receives registResult. The
 * two requests run in sequence: getUserInfo starts only from the login's success callback, so a
 * failed login stops the chain. getVerificationCode requests the SMS code on its own. The login
 * and code requests add their subscriptions to the CompositeDisposable created in attachView,
 * which detachView disposes.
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

/**
 * 注册页面Presenter
 */
public class RegistPresenter implements BasePresenter {
    private CompositeDisposable disposable;
    /**
     * Set to null by detachView, which is why the later callbacks check it before calling it.
     */
    private LoginActivityView.Regist registView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        registView = (LoginActivityView.Regist) view;
    }

    @Override
    public void detachView() {
        if (registView != null) {
            registView = null;
        }
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }


    /**
     * 注册：手机号和短信验证码走手机号登录（新手机号即注册），再获取用户信息
     *
     * @param phoneNum 注册账号
     * @param pwd      验证码
     */
    public void userRegist(String phoneNum, String pwd) {
        LoginRelatedModul.getInstance().phoneLogin(phoneNum, pwd)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<LoginBean>observableIO2Main())
                .subscribe(new RxObserver<LoginBean>() {
                    // Overriding onSubscribe, instead of using doOnSubscribe, reads the disposable
                    // field at the moment of subscription. super.onSubscribe still runs before the
                    // subscription is added.
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable.add(d);
                    }

                    @Override
                    public void onSuccess(LoginBean bean) {
                        // Login info is stored before the profile request starts. A failed login
                        // stores nothing and tells the view nothing.
                        DataManager.getInstance().setLoginInfo(bean);
                        getUserInfo();
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * 获取用户信息，完成注册
     */
    private void getUserInfo() {
        UserInfoModul.getInstance().postUserInfo()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<UserInfoBean>observableIO2Main())
                .subscribe(new RxObserver<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean bean) {
                        // The profile is saved even if the view has been detached meanwhile; only
                        // the call to the view is skipped.
                        DataManager.getInstance().setUserInfo(bean.getData());
                        if (registView != null) {
                            registView.registResult();
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * 获取验证码
     *
     * @param account 手机号
     */
    public void getVerificationCode(String account) {
        LoginRelatedModul.getInstance().getVerificationCode(account, String.valueOf(1))
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable.add(d);
                    }

                    // A successful send needs no view update.
                    @Override
                    public void onSuccess(BaseBean baseBean) {

                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        // A failed send ends the view's countdown. Checked because a callback can
                        // still arrive between detach and disposal.
                        if (registView != null) {
                            registView.verificationCodeResult();
                        }
                    }
                });
    }
}
