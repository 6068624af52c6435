/*
 * Displays a content string, passed to the constructor, in the dialog_mission_active layout.
 * onCreate sets the text and wires two views, iv_gon_in and iv_close, both of which simply dismiss
 * the popup.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;

/**
 * 活动弹窗
 */
public class MissionActiveDialog extends CenterPopupView {

    /**
     * Set once in the constructor and applied in onCreate.
     */
    private String mContent;

    public MissionActiveDialog(@NonNull Context context, String mContent) {
        super(context);
        this.mContent = mContent;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(mContent);

        // Neither close view reports back to a caller; dismissing is their only effect.
        findViewById(R.id.iv_gon_in).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_mission_active;
    }
}
