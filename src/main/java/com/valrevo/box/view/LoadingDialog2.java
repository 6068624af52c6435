/*
 * Shows a dialog with a transparent background that plays an animated GIF through Glide, and
 * dismisses itself after a delay that defaults to 20 * 1000 = 20000 ms. show arms the timer only
 * when the owning Activity is neither finishing nor destroyed, and dismiss cancels any pending
 * timer.
 */
package com.valrevo.box.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.valrevo.box.R;
import com.valrevo.box.hander.GlideApp;

/**
 * 等待动画加载框
 */
public class LoadingDialog2 extends AppCompatDialog {

    private Activity mActivity;

    private Handler mHandler;

    private long mDelayTime = 20 * 1000;

    public LoadingDialog2(@NonNull Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    /**
     * 加载框显示时间
     */
    public LoadingDialog2(@NonNull Activity activity, long delayTime) {
        super(activity);
        this.mDelayTime = delayTime;
        this.mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading2);
        ImageView lodingImg = findViewById(R.id.img_loading);
        GlideApp.with(this.mActivity)
                .asGif()
                .load(R.drawable.sybox_loading2)
                .into(lodingImg);
        // Colour 0 is fully transparent, so only the GIF shows.
        getWindow().getDecorView().setBackground(new ColorDrawable(0));
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        try {
            if (isValidActivity()) {
                super.show();
                // A new Handler binds to the calling thread's Looper, so show must run on a thread
                // that has one, normally the main thread.
                mHandler = new Handler();
                mHandler.postDelayed(() -> {
                    if (isShowing()) {
                        dismiss();
                    }
                }, mDelayTime);
            }
        } catch (Throwable e) {
            Log.e("SYBoxLog", "LoadingDialog2 show errow");
        }
    }

    @Override
    public void dismiss() {
        if (isValidActivity() && super.isShowing()) {
            super.dismiss();
        }
        // Pending auto-dismiss callbacks are cleared even when the Activity is gone and the window
        // is left untouched.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private boolean isValidActivity() {
        return !mActivity.isFinishing() && !mActivity.isDestroyed();
    }


}
