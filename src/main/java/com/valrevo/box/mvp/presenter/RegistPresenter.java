package com.valrevo.box.mvp.presenter;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.LoginRelatedModul;
import com.valrevo.box.mvp.view.LoginActivityView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 注册页面Presenter
 */
public class RegistPresenter implements BasePresenter {
    private CompositeDisposable disposable;
    private LoginActivityView.Regist registView;

    @Override
    public void attachView(BaseView view) {
        // Recreated per attach, because the container is disposed on detach and cannot then take
        // more subscriptions.
        disposable = new CompositeDisposable();
        registView = (LoginActivityView.Regist) view;
    }

    @Override
    public void detachView() {
        if (registView != null) {
            registView = null;
        }
        // Avoids disposing twice when detach is called again.
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }


    /**
     * 注册
     *
     * @param phoneNum 注册账号
     * @param pwd      注册密码
     */
    public void userRegist(String phoneNum, String pwd) {


    }

    /**
     * 获取验证码
     *
     * @param account 手机号
     */
    public void getVerificationCode(String account) {
        // The "1" code type is passed as a String, as the model call takes it.
        LoginRelatedModul.getInstance().getVerificationCode(account, String.valueOf(1))
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<BaseBean>observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Unlike the other presenters, this request is added to disposable, so
                        // detachView cancels it.
                        disposable.add(d);
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // Checked because a callback can still arrive between detach and disposal.
                        if (registView != null) {
                            registView.verificationCodeResult();
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }
}
