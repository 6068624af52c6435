/*
 * A centred tip popup whose only wired view, tv_goto, runs the click listener supplied by the
 * caller.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;

public class SuccessTipDialog extends CenterPopupView {

    private View.OnClickListener mOnClickListener;

    public SuccessTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The listener is read when the popup is created, so setClickListener has to be called
        // before the popup is shown. A later call never reaches the view.
        findViewById(R.id.tv_goto).setOnClickListener(mOnClickListener);
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_success_tip;
    }
}
