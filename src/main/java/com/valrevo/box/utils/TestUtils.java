/*
 * Ad-hoc checks; the second splits a "key=value" string and pads a missing value.
 */
package com.valrevo.box.utils;

import android.app.Activity;
import android.util.Log;

/**
 * 测试相关
 */

public class TestUtils {

    public static void unitTest(Activity mContext) {
    }

    public static void unitTest() {
        String urlString = "roleName=";
        // split drops trailing empty strings, so "roleName=" yields only ["roleName"], which the
        // padding turns into ["roleName", ""].
        String[] param = urlString.split("=");
        if (param.length < 2) {
            // 缺少值时补一个空值
            param = new String[]{param.length > 0 ? param[0] : "", ""};
        }
        Log.e("SYBoxLog", "param[0] = " + param[0] + "; param[1] = " + param[1]);
    }

}
