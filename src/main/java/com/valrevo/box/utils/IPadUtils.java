/*
 * Tablet helpers. Two alternative tablet tests read the resource configuration, and a resize sets
 * an ImageView's height from the screen width and a design aspect ratio.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * iPad（平板）适配工具类
 */
public class IPadUtils {

    /**
     * 按设计图宽高比重新计算控件高度，宽度取屏幕宽度
     *
     * @param imageView    需要适配的控件
     * @param designWidth  设计图宽度
     * @param designHeight 设计图高度
     */
    public static void adaptationIPadViewHeight(ImageView imageView, int designWidth, int designHeight) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Integer math multiplies before it divides to keep precision: a width of 1080 with a
        // 750x300 design gives 1080*300/750 = 432. A designWidth of 0 throws ArithmeticException.
        params.height = SizeUtils.getScreenWidth(imageView.getContext()) * designHeight / designWidth;
        imageView.setLayoutParams(params);
    }

    /**
     * 屏幕尺寸类型为 large 及以上时认为是平板
     */
    public static boolean isIPad(Context context) {
        // The size bits are masked out and compared against large, so xlarge screens count as
        // well.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 最小宽度不小于 600dp 时认为是平板
     */
    public static boolean isIPad2(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
