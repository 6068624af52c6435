/*
 * Shows a full-screen loading dialog with a spinning image and optional tip text, managed through
 * one static instance. The static show methods create and show a new dialog unless the Activity is
 * finishing or the current dialog is still showing. hide dismisses it and always clears the static
 * reference, so only one dialog is tracked at a time.
 */
package com.valrevo.box.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.valrevo.box.R;

/**
 * 全局loading
 */
public class LoadingDialog extends AppCompatDialog {
    private final Animation animation;
    private boolean canNotCancel;
    /**
     * Shared across all callers; holds the most recently created dialog until hide clears it.
     */
    private static LoadingDialog loadDialog;

    public LoadingDialog(Activity activity, String loadTip, boolean canNotCancel) {
        // 定义一个轻量主题
        super(activity, R.style.loading_style);
        setContentView(R.layout.layout_loading);
        // 设置是否可以按返回键取消
        this.canNotCancel = canNotCancel;
        // 设置点击屏幕外是否能取消
        setCanceledOnTouchOutside(false);
        ImageView dialogRing = findViewById(R.id.iv_load_image);
        // Rotates a full turn about the image's centre every 2000 ms and repeats indefinitely.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        dialogRing.startAnimation(animation);
        TextView tv_load_tip = findViewById(R.id.tv_load_tip);
        // A null or empty tip hides the text view entirely rather than showing a blank line.
        if (loadTip != null && loadTip.length() > 0) {
            tv_load_tip.setText(loadTip);
            tv_load_tip.setVisibility(View.VISIBLE);
        } else {
            tv_load_tip.setVisibility(View.GONE);
        }
    }

    public static void show(Context context) {
        String loadTip = "";
        show(context, loadTip);
    }

    public static void show(Context context, String loadTip) {
        // Callers that pass only a tip get back-key dismissal enabled by default.
        boolean canNotCancel = true;
        show(context, loadTip, canNotCancel);
    }

    public static void show(Context context, String loadTip, boolean canNotCancel) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        // A dialog that exists but is no longer showing is replaced rather than reused.
        if (loadDialog != null) {
            if (loadDialog.isShowing()) {
                return;
            }
        }
        // The context is cast to Activity, so a non-Activity context is not accepted here.
        loadDialog = new LoadingDialog((Activity) context, loadTip, canNotCancel);
        loadDialog.show();
    }

    public static void hide(Context context) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    loadDialog = null;
                    return;
                }
            }
            if (loadDialog != null) {
                if (loadDialog.isShowing()) {
                    Context dialogContext = loadDialog.getContext();
                    if (dialogContext instanceof Activity) {
                        Activity dialogActivity = (Activity) dialogContext;
                        if (dialogActivity.isFinishing()) {
                            loadDialog = null;
                            return;
                        }
                    }
                    loadDialog.dismiss();
                    loadDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the static reference is cleared even when nothing was
            // dismissed or an exception was caught.
            loadDialog = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key dismisses the dialog only when canNotCancel is true; otherwise the default
        // handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canNotCancel) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
