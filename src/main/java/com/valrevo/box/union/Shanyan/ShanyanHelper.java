/*
 * Runs the carrier one-tap login flow and falls back to the app's own login screen when it cannot
 * finish. Initialization succeeds on code 1022 and then pre-fetches the phone number right away.
 * startAuthorityPage stores the calling Activity, applies the ConfigUtils style and opens the
 * authorization page. The login button's token goes to loginWithShanyan, which chains to
 * getUserInfo, whose success posts a LoginEvent. Every failure path ends in toLoginUI, and all
 * callbacks read mActivity, so startAuthorityPage must run first.
 */
package com.valrevo.box.union.Shanyan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.MyApplication;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.LoginBean;
import com.valrevo.box.bean.UserInfoBean;
import com.valrevo.box.hander.event.LoginEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.modul.SharedPerferenceModul;
import com.valrevo.box.mvp.http.LoginRelatedModul;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanHelper {

    /**
     * Created lazily under a class lock in getInstance.
     */
    private static ShanyanHelper mInstance ;
    /**
     * Set by startAuthorityPage and read by the later callbacks to hide the loading dialog, check
     * the current screen and start or finish activities.
     */
    public Activity mActivity;
    /**
     * Only initSDK's callback writes this: it becomes true after code 1022 and false after any
     * other code.
     */
    public boolean isInitSuc = false;

    /**
     * The lock is taken on every call, so two threads racing on the first call still share one
     * instance.
     */
    public static ShanyanHelper getInstance(){
        synchronized (ShanyanHelper.class){
            if (mInstance== null){
                mInstance = new ShanyanHelper() ;
            }
        }
        return mInstance;
    }

    public void initSDK(Application application){
        // SYConstants.isZhekou picks which of two app IDs gets registered.
        String appId = SYConstants.isZhekou ? "YOUR_SHANYAN_APP_ID_ZHEKOU" : "YOUR_SHANYAN_APP_ID";
        OneKeyLoginManager.getInstance().init(application, appId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                if (code == 1022) {
                    Log.d("SYBoxLog", "ShanyanSDK 初始化成功");
                    isInitSuc = true;
                    preGetPhone();
                }else{
                    isInitSuc = false;
                    Log.d("SYBoxLog", "ShanyanSDK 初始化失败 code="+code+"; result="+result);
                }
            }
        });
    }

    public void preGetPhone(){
        // The timeout is set before each pre-fetch. The result is only logged, and nothing here
        // stores it.
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(6);
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    Log.d("SYBoxLog", "预取号成功");
                }else{
                    Log.d("SYBoxLog", "预取号失败 code="+code+"; result="+result);
                }
            }
        });
    }

    /**
     * The loading dialog stays up until the open-page callback reports, and that callback hides it
     * on both branches.
     */
    public void startAuthorityPage(Activity activity){
        Log.d("SYBoxLog", "startAuthorityPage");
        mActivity = activity;
        LoadingDialog.show(mActivity);
        // 闪验 SDK 样式设置
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getAConfig(MyApplication.getContext()), null);
        // 拉起手机号码授权页
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                if (code == 1000) {
                    LoadingDialog.hide(mActivity);
                    Log.d("SYBoxLog", "拉起授权页成功");
                }else{
                    LoadingDialog.hide(mActivity);
                    Log.d("SYBoxLog", "拉起授权页失败 code="+code+"; result="+result);
                    // If the page fails to open, the mobile-network toast is shown and the flow
                    // falls back to the normal login screen.
                    toLoginUI(true);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                Log.d("SYBoxLog", "一键登录按钮回调 code="+code+"; result="+result);
                if (code == 1000) {
                    Log.d("SYBoxLog", "点击一键登录成功");
                    try {
                        // The result is parsed as JSON and its token field is sent to the server.
                        // Bad JSON or a missing field throws JSONException, which falls back with
                        // the toast.
                        JSONObject obj = new JSONObject(result);
                        loginWithShanyan(obj.getString("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toLoginUI(true);
                    }
                }else if (code == 1011) {
                    // Code 1011 falls back to the login screen without the toast, while every
                    // other non-1000 code shows it.
                    toLoginUI(false);
                }else{
                    toLoginUI(true);
                }
            }
        });
    }

    /**
     * The request is retried per RxJavaRetryWhere. On failure it falls back to the login screen
     * without a toast.
     */
    public void loginWithShanyan(String token){
        LoginRelatedModul.getInstance().shanyanLogin(token).retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<LoginBean>() {
                    @Override
                    public void onFail(BaseBean errorResponse) {
                        toLoginUI(false);
                    }

                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        // Login info is stored before getUserInfo runs. The saved username later
                        // makes ConfigUtils pre-check the privacy box.
                        DataManager.getInstance().setLoginInfo(loginBean);
                        getUserInfo();
                        SharedPerferenceModul.putString("sybox_login_account", loginBean.getData().getUser().getUsername());
                    }
                });
    }

    public void getUserInfo(){
        UserInfoModul.getInstance().postUserInfo().retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<UserInfoBean>() {
                    @Override
                    public void onFail(BaseBean errorResponse) {
                        toLoginUI(false);
                    }

                    @Override
                    public void onSuccess(UserInfoBean userInfoBean) {
                        DataManager.getInstance().setUserInfo(userInfoBean.getData());
                        // LoginEvent subscribers are notified only after the user info is stored.
                        RxBus.get().post(new LoginEvent());
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        OneKeyLoginManager.getInstance().removeAllListener();
                        // After success only the login screen itself is finished, and any other
                        // launching activity stays open.
                        if ("com.valrevo.box.activity.LoginActivity".equals(mActivity.getIntent().getComponent().getClassName())) {
                            mActivity.finish();
                        }
                    }
                });
    }

    /**
     * Closes the authorization page and clears its listeners before routing. When the user is
     * already on LoginActivity, it only closes the page and may show the toast.
     */
    public void toLoginUI(boolean toast){
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
        if (toast) Toaster.showLong("当前未开启移动网络，不能使用一键登录");
        if (!"com.valrevo.box.activity.LoginActivity".equals(mActivity.getIntent().getComponent().getClassName())) {
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
        }
    }

}
