/*
 * Custom view that draws a rounded track, a rounded fill up to the current progress and a
 * percentage label centered over the end of the fill. setAutoProgress animates the float progress
 * field from its current value to a target, invalidating on each frame so onDraw reads the new
 * value; setMax clamps and redraws. onMeasure reserves room for one text line, a gap and the bar,
 * and onDraw lays these out from the bottom padding upward.
 */
package com.valrevo.box.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valrevo.box.R;

/**
 * 带跟随文字的进度条：圆角进度条上方显示百分比，文字随进度的末端移动
 */
public class TextFollowingProgressBar extends View {

    /**
     * Animation length in milliseconds.
     */
    private static final long ANIM_DURATION = 500;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Bar thickness (6dp) and label gap (2dp), converted to px once in the constructor.
     */
    private final float barHeight;
    private final float textGap;

    /**
     * Divisor for the fill ratio in onDraw; setMax keeps it at least 1, so the division never uses
     * zero.
     */
    private int max = 100;
    /**
     * Progress currently drawn; a float so the animation can move smoothly between whole steps.
     */
    private float progress = 0;
    /**
     * Only one animation runs at a time: a new target cancels the previous one, and detaching from
     * the window cancels it too.
     */
    private ValueAnimator animator;

    public TextFollowingProgressBar(Context context) {
        this(context, null);
    }

    public TextFollowingProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextFollowingProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        textGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        int themeColor = ContextCompat.getColor(context, R.color.sybox_theme);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.gray_f1f1f1));
        progressPaint.setColor(themeColor);
        textPaint.setColor(themeColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置最大值，小于1时按1处理；当前进度超出时截到最大值
     */
    public void setMax(int max) {
        // For example, setMax(0) stores 1, and a current progress of 50 is then cut to 1.
        this.max = Math.max(1, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    /**
     * 以动画方式从当前进度走到目标进度；目标值限制在 0 到 max 之间
     */
    public void setAutoProgress(int target) {
        // With max 100, a target of 150 becomes 100 and a target of -5 becomes 0.
        float to = Math.max(0, Math.min(target, max));
        if (animator != null) {
            // Cancelling leaves progress at the value drawn mid-animation, so the next animation
            // starts there instead of jumping.
            animator.cancel();
        }
        // Starting from the current progress lets a second call during an animation continue
        // smoothly from the point shown.
        animator = ValueAnimator.ofFloat(progress, to);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frame updates once the view leaves the window, so the listener no longer
        // invalidates a detached view.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * With a wrap_content height the view is as tall as the label, the gap and the bar.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font ascent is negative, so descent - ascent is the full line height. Adding the gap and
        // the bar and rounding up gives the content height, and padding is added on top.
        int desiredHeight = (int) Math.ceil(fm.descent - fm.ascent + textGap + barHeight)
                + getPaddingTop() + getPaddingBottom();
        // The width is taken from the spec size whatever its mode, so this view always fills the
        // width it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize uses desiredHeight for wrap_content, the exact size for a fixed height, and
        // the smaller of the two under AT_MOST.
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // The bar sits on the bottom padding edge, and the label goes above it.
        float top = bottom - barHeight;
        float radius = barHeight / 2;
        // Nothing is drawn when the padding leaves no width.
        if (right <= left) {
            return;
        }

        // 底色
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);

        // 进度
        float ratio = progress / max;
        float progressX = left + (right - left) * ratio;
        // At zero progress the fill is skipped, so no zero-width round rect is drawn.
        if (progressX > left) {
            rect.set(left, top, progressX, bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }

        // 跟随文字：居中于进度末端，不超出左右边界
        String text = Math.round(ratio * 100) + "%";
        float halfText = textPaint.measureText(text) / 2;
        // Clamps the label center so the text stays inside the bar's ends. With a 40 px wide label
        // and a bar from 0 to 300, a progressX of 10 puts the center at 20, and a progressX of 295
        // puts it at 280.
        float textX = Math.max(left + halfText, Math.min(progressX, right - halfText));
        // The baseline is placed so that the text's descent ends textGap above the top of the bar.
        float textBaseline = top - textGap - textPaint.getFontMetrics().descent;
        canvas.drawText(text, textX, textBaseline, textPaint);
    }
}
