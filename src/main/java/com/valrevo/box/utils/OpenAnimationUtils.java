/*
 * Expands or collapses a View by animating its layout height with a ValueAnimator. Each frame
 * writes the animated value into the view's layout params and requests a layout. The shorter
 * openAnimation overloads fill in a duration and a hide flag and call the five-argument one.
 * textViewOpenAnimation moves between two heights the caller gives and never changes visibility.
 */
package com.valrevo.box.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 一些常用的动画
 */

public class OpenAnimationUtils {

    public static void openAnimation(boolean isHide, View view, int infoHeight) {
        // This defaults to 618 ms and sets the view GONE once its height reaches 0.
        openAnimation(isHide, view, infoHeight, 618, true);
    }

    public static void openAnimation(boolean isHide, View view, int infoHeight, long setDuration) {
        // With a duration given explicitly, the view stays VISIBLE at height 0 after it collapses.
        openAnimation(isHide, view, infoHeight, setDuration, false);
    }

    public static void openAnimation(boolean isHide, View view, int infoHeight, long setDuration, final boolean setGone) {
        ValueAnimator valueAnimator = null;
        if (!isHide) {
            // Opening sets the height to 1 before making the view visible, so the first frame
            // drawn matches the animator's start value of 1.
            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            valueAnimator = ValueAnimator.ofInt(1, infoHeight);
        } else {
            valueAnimator = ValueAnimator.ofInt(infoHeight, 0);
        }
        valueAnimator.setDuration(setDuration);
        valueAnimator.addUpdateListener(animation -> {
            int updateInfo = (int) animation.getAnimatedValue();
            view.getLayoutParams().height = updateInfo;
            view.requestLayout();
            // Only a collapse ends at 0, because opening ends at infoHeight. The animator's last
            // frame delivers the end value 0, so GONE is applied once, after the view is fully
            // closed.
            if (isHide && updateInfo == 0) {
                if (setGone) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 这里的高度值提取给一个TextView用的，在关闭时候不需要GONE和VISIBLE
     *
     * @param isHide
     * @param view
     * @param infoHeight
     * @param infoDefHeight
     * @param setDuration
     */
    public static void textViewOpenAnimation(boolean isHide, View view, int infoHeight, int infoDefHeight, long setDuration) {
        ValueAnimator valueAnimator = null;
        if (!isHide) {
            // Both directions stay between infoDefHeight and infoHeight, so the view is never
            // hidden; collapsing returns it to its default height.
            valueAnimator = ValueAnimator.ofInt(infoDefHeight, infoHeight);
        } else {
            valueAnimator = ValueAnimator.ofInt(infoHeight, infoDefHeight);
        }


        valueAnimator.setDuration(setDuration);
        valueAnimator.addUpdateListener(animation -> {
            int updateInfo = (int) animation.getAnimatedValue();
            view.getLayoutParams().height = updateInfo;
            view.requestLayout();
        });
        valueAnimator.start();

    }
}
