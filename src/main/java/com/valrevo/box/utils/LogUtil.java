/*
 * Gates calls to android.util.Log behind one static switch, with single-argument overloads that
 * log under the fixed TAG.
 */
package com.valrevo.box.utils;

import android.util.Log;

public class LogUtil {

    /**
     * Public and static, so setting it anywhere switches logging for the whole process; as an
     * uninitialized static boolean it starts false, so nothing is logged until it is set.
     */
    public static boolean isDebug;//log开关, false是关闭状态 , true是打开状态
    /**
     * Tag used by the overloads that take only a message.
     */
    public static final String TAG = "SYBoxLog";

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void postLog(String tag, String _log) {
    }

}
