/*
 * Builds a centered confirm prompt whose texts come from a string map keyed by view names:
 * "tv_title", "tv_content", "tv_confirm" and "tv_cancel". onCreate binds these views from
 * dialog_common, renders the content as HTML, and hides the cancel button when no cancel text is
 * given. Either button dismisses the dialog. Only after the dismissal completes does it forward
 * the clicked view to the listener set through setClickListener, so the caller tells the buttons
 * apart by view id.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.listener.DialogClickListener;

import java.util.HashMap;

/**
 * 系统常用提示弹窗
 */
public class CommonDialog extends CenterPopupView {

    /**
     * Texts keyed by view name. The one-argument constructor supplies an empty map, so every
     * lookup then returns null.
     */
    private HashMap<String,String> uiMap = null;
    /**
     * Optional; while it is null, a button click only dismisses.
     */
    private DialogClickListener mClickListener;
    private TextView tv_title, tv_content;
    private TextView tv_cancel;
    private TextView tv_confirm;

    public CommonDialog(@NonNull Context context) {
        super(context);
        this.uiMap = new HashMap<>();
    }

    public CommonDialog(@NonNull Context context, HashMap<String, String> uiMap) {
        super(context);
        this.uiMap = uiMap;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);

        tv_title.setText(uiMap.get("tv_title"));

        // Content is set only when it is non-empty, so an absent key leaves tv_content untouched.
        if (!TextUtils.isEmpty(uiMap.get("tv_content"))) {
            // API 24 and up use the overload that takes flags; older releases use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_content.setText(Html.fromHtml(uiMap.get("tv_content"), Html.FROM_HTML_MODE_COMPACT));
            } else {
                tv_content.setText(Html.fromHtml(uiMap.get("tv_content")));
            }
        }

        tv_confirm.setText(uiMap.get("tv_confirm"));
        // Empty or absent cancel text removes the button with GONE, which leaves confirm as the
        // only action.
        if (TextUtils.isEmpty(uiMap.get("tv_cancel"))) {
            tv_cancel.setVisibility(GONE);
        } else {
            tv_cancel.setText(uiMap.get("tv_cancel"));
            tv_cancel.setVisibility(VISIBLE);
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs inside the dismiss callback, so it fires after the popup
                    // has closed.
                    dismissWith(new Runnable() {
                        @Override
                        public void run() {
                            if (mClickListener != null) {
                                mClickListener.onDialogClick(v);
                            }
                        }
                    });
                }
            });
        }

        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        if (mClickListener != null) {
                            mClickListener.onDialogClick(v);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_common;
    }

    public void setClickListener(DialogClickListener listener) {
        this.mClickListener = listener;
    }
}
