package com.valrevo.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向滑动的RecyclerView，放在ViewPager中时自己处理横向滑动，不让父控件拦截
 */
public class ScrollRecyclerView extends RecyclerView {

    private float downX;
    private float downY;
    private final int touchSlop;

    public ScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * On down the parents are told not to intercept; on the first clear move the gesture is kept
     * only while it is mostly horizontal and the list can still scroll that way, otherwise it is
     * handed back so the pager or an outer vertical scroll can take it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claimed on down so the parent cannot take the first moves before the direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so the decision is made again on every move past
                // the slop, not just once.
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    // dx > 0 是手指向右滑，列表向左滚动
                    boolean horizontal = Math.abs(dx) > Math.abs(dy);
                    // canScrollHorizontally(-1) asks whether the list can still move toward its
                    // start. At either end the parent gets the swipe.
                    boolean canScroll = canScrollHorizontally(dx > 0 ? -1 : 1);
                    getParent().requestDisallowInterceptTouchEvent(horizontal && canScroll);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released on up and cancel so the next gesture starts under the parent's normal
                // rules.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
