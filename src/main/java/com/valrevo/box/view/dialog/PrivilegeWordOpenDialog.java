package com.valrevo.box.view.dialog;

import android.app.Activity;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;

/**
 * Popup telling the user the privilege is now open, shown after a GM card purchase or a type 1
 * privilege word redemption. It closes only through its confirm button.
 */
public class PrivilegeWordOpenDialog extends CenterPopupView {

    public PrivilegeWordOpenDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.btn_define).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privilege changed the user's state, so listeners reload the user info.
                RxBus.get().post(new ModifyUserInfoEvent());
                // Dismissed only after the event is posted, so the event goes out even when the
                // popup is torn down.
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        // Any layout used here must keep the btn_define button that onCreate wires up, or that
        // lookup returns null.
        return R.layout.dialog_privilege_word_open;
    }
}
