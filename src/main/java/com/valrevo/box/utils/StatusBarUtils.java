/*
 * Looks up the platform dimen status_bar_height by name; getIdentifier returns 0 when no such
 * resource exists, and the method then returns 0.
 */
package com.valrevo.box.utils;

import android.content.Context;

/**
 * 状态栏工具类
 */
public class StatusBarUtils {

    /**
     * 获取状态栏高度（px），取不到时返回 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
