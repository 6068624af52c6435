/*
 * A simple centred popup that shows a title and a message given at construction and closes when
 * iv_gon_in is tapped.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;

public class SigninDialog extends CenterPopupView {

    private String mTitle;

    private String mContent;

    public SigninDialog(Context context, String title, String content) {
        super(context);
        mTitle = title;
        mContent = content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_content = findViewById(R.id.tv_content);
        // The texts are applied in onCreate because the views exist only after the layout is
        // inflated, so they are fixed once the popup is built.
        tv_title.setText(mTitle);
        tv_content.setText(mContent);

        findViewById(R.id.iv_gon_in).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_signin;
    }
}
