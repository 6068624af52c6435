/*
 * Sizes a ViewPager to the page registered for the current position instead of using a fixed
 * height. Pages are registered by position through setObjectForPosition. resetHeight switches the
 * current position and writes the last measured size into the layout params. onMeasure measures
 * that page with unbounded height and forces the pager to it, never below 1100 px. Paging by touch
 * can be switched off with setScrollble.
 */
package com.valrevo.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.valrevo.box.utils.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 按当前页内容高度自适应的 ViewPager
 */
public class MyViewPager extends ViewPager {

    // viewpager中当前的view的位置
    private       int                       current       = 0;
    // 当前view的高度
    private int height = 0;
    // 当前view的宽度
    private int width = 0;

    // viewpager中的全部view
    private HashMap<Integer, View> mChildrenViews = new LinkedHashMap<Integer, View>();
    private boolean scrollble = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If no view is registered for current, the previously measured height stays in use.
        if (mChildrenViews.size() >= current) {
            View mChildrenView = mChildrenViews.get(current);
            if (mChildrenView != null) {
                // 宽度沿用父级约束，高度不限
                int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                // 设置宽高
                mChildrenView.measure(widthMeasureSpec, h);
                height = mChildrenView.getMeasuredHeight();
                width = mChildrenView.getMeasuredWidth();
            }
            // For example, a page measuring 800 becomes 1100, while one measuring 1500 stays 1500;
            // before any page is measured, height 0 also becomes 1100.
            if (height < 1100) {//设置最低限高
                height = 1100;
            }
        }
        // Until a child is measured, the parent's width constraint is kept.
        widthMeasureSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY) : widthMeasureSpec;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 重设当前view的位置
     *
     * @param i 当前view的位置
     */
    public void resetHeight(int i) {
        current = i;
        if (mChildrenViews.size() >= current) {
            // resetHeight does not measure; it uses the height and width from the latest
            // onMeasure, and the parent must supply FrameLayout.LayoutParams for this cast.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
                layoutParams.width = width;
            }
            LogUtil.i("layoutParams.height = " + layoutParams.height + "  " + "layoutParams.width = " + layoutParams.width);
            setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置view，加入list集合
     *
     * @param view     当前view
     * @param position view的位置
     */
    public void setObjectForPosition(View view, int position) {
        // Registering another view at the same position replaces the earlier one.
        mChildrenViews.put(position, view);
        LogUtil.v("setObjectForPosition  " + position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, touches are consumed so the pager never pages from them.
        if (!scrollble) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }
}
