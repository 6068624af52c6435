// Stand-in for the Shanyan one-key login SDK (not served by any registry here): only the members this app calls.
package com.chuanglan.shanyan_sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Answers as the service does where one-key login cannot be used (no SIM card / mobile data):
 * every step reports failure code {@link #CODE_UNAVAILABLE} on the main thread, so the app falls
 * back to its own login screen. The login page never opens, so OneKeyLoginListener is never called.
 */
public class OneKeyLoginManager {

    /** Failure code of every answer; success would be 1022 (init, number pre-fetch) or 1000 (login page). */
    public static final int CODE_UNAVAILABLE = 1023;
    private static final String RESULT_UNAVAILABLE = "one-key login unavailable: no SIM card or mobile data";

    private static OneKeyLoginManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int preLoginTimeOut;
    private ShanYanUIConfig uiConfig;

    private OneKeyLoginManager() {
    }

    public static synchronized OneKeyLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginManager();
        }
        return sInstance;
    }

    public void init(Application application, String appId, InitListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE);
            }
        });
    }

    /**
     * The timeout is stored but never used, because every answer is posted at once. The SDK fails
     * the number pre-fetch once this time runs out.
     */
    public void setTimeOutForPreLogin(int timeOut) {
        preLoginTimeOut = timeOut;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        uiConfig = portraitConfig;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openLoginAuthListener, OneKeyLoginListener oneKeyLoginListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                openLoginAuthListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE);
            }
        });
    }

    /** No login page is ever open here. */
    public void finishAuthActivity() {
    }

    /** Answers are posted once and no listener is kept, so there is nothing to remove. */
    public void removeAllListener() {
    }
}
