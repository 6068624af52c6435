/*
 * Converts between dp, sp and pixels, and reads the screen density and width. dp2px and sp2px use
 * the application's display metrics and truncate the result. px2dp and px2sp use the system
 * resources' metrics and round to the nearest value. The screen methods read the default display's
 * metrics through WindowManager.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.valrevo.box.MyApplication;

/**
 * 尺寸工具类
 */

public final class SizeUtils {

    private SizeUtils() {
        // Throwing here also blocks creating an instance through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    //px和dp值的转化，sp和dp的转换和上面一样
    public static int dp2px(float dp) {
        // The cast truncates: at density 2.75, 10 dp is 27.5 px and the method returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MyApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics());
    }

    public static int px2dp(float px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Example: at density 2.75, 30 px is about 10.9 dp, which rounds to 11.
        return (int) (px / density + 0.5f);//处理成四舍五入
    }

    public static int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, MyApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics());
    }

    public static int px2sp(float px) {
        // scaledDensity includes the user's font scale, so the result depends on the system
        // font-size setting as well as the screen density.
        float density = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (px / density + 0.5f);
    }

    /**
     * getScreenDensity:获取屏幕密度<br/>
     *
     * @param context
     * @return
     */
    public static float getScreenDensity(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;

        return density;
    }


    /**
     * getScreenWidth:获取屏幕宽度（像素）
     *
     * @param context .
     * @return .
     */
    public static int getScreenWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;

        return width;
    }

    /**
     * A single-method callback that receives a View. No method in this class calls it.
     */
    public interface OnGetSizeListener {
        void onGetSize(View view);
    }
}
