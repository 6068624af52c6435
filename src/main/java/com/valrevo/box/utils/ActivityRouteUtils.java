/*
 * Opens a screen chosen by the "action" query parameter of a pending scheme URI held by
 * DataManager. Each of the three recognised actions needs a logged-in user; otherwise a
 * not-logged-in toast is shown and the login screen opens instead. Any other action, or a missing
 * one, opens nothing. The stored URI is always cleared at the end, so it is handled only once.
 */
package com.valrevo.box.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.activity.AiwanCardActivity;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.activity.RechargeActivity;
import com.valrevo.box.activity.VIPActivity;
import com.valrevo.box.manager.DataManager;

public class ActivityRouteUtils {

    public static void gotoLoginActivity(Activity mActivity) {
        LoginActivity.gotoLoginActivity(mActivity);
    }

    public static void schemeJumpBox(Activity mActivity){
        // Callers must store a URI first, because it is dereferenced on the next line with no null
        // check.
        Uri uri = DataManager.getInstance().getSchemeStr();
        LogUtil.d("scheme协议跳转uri:" + uri.toString());
        // Returns null when the parameter is absent. The constant-first equals calls below then
        // all fail, so nothing is opened.
        String action = uri.getQueryParameter("action");
        if ("activity_recharge".equals(action)) {
            if (DataManager.getInstance().isLoginState()) {
                mActivity.startActivity(new Intent(mActivity, RechargeActivity.class));
            } else {
                Toaster.show(mActivity.getResources().getString(R.string.sybox_toast_not_login));
                gotoLoginActivity(mActivity);
            }
        } else if ("activity_vip".equals(action)) {
            if (DataManager.getInstance().isLoginState()) {
                mActivity.startActivity(new Intent(mActivity, VIPActivity.class));
            } else {
                Toaster.show(mActivity.getResources().getString(R.string.sybox_toast_not_login));
                gotoLoginActivity(mActivity);
            }
        } else if ("activity_aiwanka".equals(action)) {
            if (DataManager.getInstance().isLoginState()) {
                mActivity.startActivity(new Intent(mActivity, AiwanCardActivity.class));
            } else {
                Toaster.show(mActivity.getResources().getString(R.string.sybox_toast_not_login));
                gotoLoginActivity(mActivity);
            }
        }
        // Cleared on every branch, including the login redirect, so the action is not replayed
        // after the user logs in.
        DataManager.getInstance().setSchemeStr(null);
    }
}
