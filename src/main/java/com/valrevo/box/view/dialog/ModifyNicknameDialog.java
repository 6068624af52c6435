/*
 * Collects a new nickname and passes it to the host, which the constructor casts to
 * UserInfoManageView. The confirm button calls modifyNickName, which validates the input and then
 * dismisses.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.mvp.view.UserInfoManageView;

/**
 * 修改昵称
 */
public class ModifyNicknameDialog extends CenterPopupView {

    private UserInfoManageView mUserInfoManageView;
    private EditText et_modify;

    public ModifyNicknameDialog(@NonNull Context context) {
        super(context);
        this.mUserInfoManageView = (UserInfoManageView) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        et_modify = findViewById(R.id.et_modify);

        findViewById(R.id.btn_define).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyNickName();
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_modify_nickname;
    }

    public void modifyNickName(){
        // String.valueOf turns the editable text into a plain string before the check.
        String nickName = String.valueOf(et_modify.getText());
        // TextUtils.isEmpty tests only the length. Blank input therefore gets a toast and keeps
        // the dialog open, while input of only spaces passes.
        if (TextUtils.isEmpty(nickName)) {
            Toaster.show("请输入新昵称");
            return;
        }
        if (mUserInfoManageView != null) {
            mUserInfoManageView.modifyNickName(nickName);
            // The dialog closes only after the host has received the name.
            dismiss();
        }
    }
}
