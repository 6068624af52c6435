/*
 * Starts the app: it fetches init data and stores it in DataManager. On success it chains an
 * activation report on first run, an update check, and a token auto-login that then fetches the
 * user profile. Results go mostly to DataManager and SharedPerferenceModul, and the InitAppView
 * only learns whether the init request itself succeeded. initApp, onActivation and the token login
 * register their subscriptions with the container made in attachView, so attachView must come
 * first.
 */
package com.valrevo.box.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.valrevo.box.MyApplication;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.InitBean;
import com.valrevo.box.bean.LoginBean;
import com.valrevo.box.bean.UpdateBean;
import com.valrevo.box.bean.UserInfoBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.modul.SharedPerferenceModul;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.AppModul;
import com.valrevo.box.mvp.http.LoginRelatedModul;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.mvp.view.InitAppView;
import com.valrevo.box.union.Shanyan.ShanyanHelper;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class InitAppPresenter implements BasePresenter {

    private InitAppView initAppView;
    /**
     * Recreated on every attachView, it collects the subscriptions that detachView cancels.
     */
    private CompositeDisposable disposable;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        this.initAppView = (InitAppView) view;
    }

    @Override
    public void detachView() {
        if (this.initAppView != null) {
            this.initAppView = null;
        }

        // Returning early lets detachView be called twice without touching a container that is
        // already disposed.
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();

    }


    public void initApp() {
        AppModul.getInstance().postInitApp()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<InitBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // super.onSubscribe is kept so RxObserver's own subscription handling
                        // still runs. InitAppPresenter.this is needed because the parameter named
                        // disposable shadows the field.
                        super.onSubscribe(disposable);
                        InitAppPresenter.this.disposable.add(disposable);
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        Log.d("SYBoxLog","app初始化失败");
                        // Only the init request reports failure to the view. The follow-up
                        // requests below never call initAppView.
                        initAppView.initAppResult(false);
                    }

                    @Override
                    public void onSuccess(InitBean bean) {

                        // The sybox_debug manifest meta-data flag forces debug logging on. When it
                        // is absent or false, the debug setting sent by the server decides.
                        boolean mIsDebug = MyApplication.getInstance().getMetaData().getBoolean("sybox_debug", false);
                        if (mIsDebug){
                            LogUtil.isDebug=true;
                        }else {
                            LogUtil.isDebug = bean.getData().isDebug();
                        }
                        //设置初始化信息
                        DataManager.getInstance().setInitInfo(bean.getData());
                        // The next step stores local time minus the server's nowTime in
                        // mTimeDifference. For example, a local stamp of 1000 against a server
                        // value of 990 gives 10, and a positive value means the local clock is
                        // ahead.
                        LogUtil.d("InitInfo : " + new Gson().toJson(bean.getData()));
                        //设置时间差
                        DataManager.getInstance().mTimeDifference = MyUtils.getTimeStamp() - bean.getData().getNowTime();
                        // The first-run flag defaults to true and is cleared only when activation
                        // succeeds. A failed activation is therefore attempted again on the next
                        // launch.
                        if (SharedPerferenceModul.getBoolean("sybox_first_run", true)) {
                            onActivation();
                        }

                        //app检测更新
                        checkAppUpdate();

                        //自动登录
                        checkLogin();

                        // Success is reported as soon as the follow-up requests are started,
                        // without waiting for the update check or auto-login to finish.
                        initAppView.initAppResult(true);
                    }
                }
        );
    }

    private void onActivation() {
        AppModul.getInstance().onActivation()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        InitAppPresenter.this.disposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        LogUtil.d("激活成功");
                        // Marks activation as done so later launches skip onActivation.
                        SharedPerferenceModul.putBoolean("sybox_first_run", false);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * The result is only stored in DataManager.updateInfo and nothing goes to the view. A failure
     * leaves the previous value in place.
     */
    public void checkAppUpdate() {
        AppModul.getInstance().postAppUpdate()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<UpdateBean>() {
                    @Override
                    public void onSuccess(UpdateBean bean) {
                        DataManager.getInstance().updateInfo = bean.getData();
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    public void checkLogin() {
        // Uses the token held in DataManager's login data. TextUtils.isEmpty treats a null token
        // like an empty one, and either skips the network call.
        String mToken = DataManager.getInstance().getLoginData().getData().getToken();
        if (!TextUtils.isEmpty(mToken)) {
            //自动执行登录
            LoginRelatedModul.getInstance().tokenLogin(mToken)
                    .retryWhen(new RxJavaRetryWhere())
                    .compose(RxSchedulers.observableIO2Main())
                    .subscribe(new RxObserver<LoginBean>() {
                        @Override
                        public void onFail(BaseBean bean) {
                            LogUtil.d("登录失败了");
                            // A rejected token wipes the stored data, and ShanyanHelper's SDK is
                            // then initialised just as in the not-logged-in branch below.
                            DataManager.getInstance().clear();
                            ShanyanHelper.getInstance().initSDK(MyApplication.getInstance());
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            InitAppPresenter.this.disposable.add(disposable);
                        }

                        @Override
                        public void onSuccess(LoginBean bean) {
                            DataManager.getInstance().setLoginInfo(bean);
                            // The new login info is stored before the profile is requested.
                            getUserInfo();
                        }
                    });
        } else {
            LogUtil.d("用户尚未登录");
            // ShanyanHelper's SDK is initialised only here or after a failed token login, that is,
            // only when no usable session exists.
            ShanyanHelper.getInstance().initSDK(MyApplication.getInstance());
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        UserInfoModul.getInstance().postUserInfo()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<UserInfoBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        // A profile failure is only logged, and the login info stored just before
                        // stays in place.
                        LogUtil.e("登录成功，获取用户信息失败");
                    }

                    @Override
                    public void onSuccess(UserInfoBean bean) {
                        DataManager.getInstance().setUserInfo(bean.getData());
                    }
                });
    }
}
