/*
 * Shows a centred popup with three radio buttons for the user's sex, pre-selects the one that
 * matches the stored profile value and bolds the chosen label. The group's change listener keeps
 * mSex and the bold style in step with each new selection. The confirm button hands mSex to the
 * hosting view only when it differs from the stored value, then closes the popup. The constructor
 * casts the context to UserInfoManageView, so the popup has to be built from a context that
 * implements it, or the cast throws ClassCastException.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.view.UserInfoManageView;

public class ModifySexDialog extends CenterPopupView {
    private UserInfoManageView mUserInfoManageView;
    private RadioGroup rg_sex;
    private RadioButton rb_man, rb_girl, rb_secrecy;
    /**
     * 性别 0-保密，1-男，2-女
     */
    public int mSex = 0;

    public ModifySexDialog(Context context) {
        super(context);
        mUserInfoManageView = (UserInfoManageView) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rg_sex = findViewById(R.id.rg_sex);
        rb_man = findViewById(R.id.rb_man);
        rb_girl = findViewById(R.id.rb_girl);
        rb_secrecy = findViewById(R.id.rb_secrecy);

        // The stored value is read once per onCreate, and any value other than 1 or 2 falls to the
        // secrecy button, so a value such as 5 shows as the 0 choice.
        mSex = DataManager.getInstance().getUserInfo().getSex();
        if (mSex == 1) {
            setButtonChecked(rb_man);
            setTextStyle(rb_man);
        } else if (mSex == 2) {
            setButtonChecked(rb_girl);
            setTextStyle(rb_girl);
        } else {
            setButtonChecked(rb_secrecy);
            setTextStyle(rb_secrecy);
        }

        // The listener is registered after the initial check above, so that check does not run it
        // and does not overwrite mSex.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_man) {
                    mSex = 1;
                    setTextStyle(rb_man);
                } else if (checkedId == R.id.rb_girl) {
                    mSex = 2;
                    setTextStyle(rb_girl);
                } else if (checkedId == R.id.rb_secrecy) {
                    mSex = 0;
                    setTextStyle(rb_secrecy);
                }
            }
        });

        findViewById(R.id.btn_sex_define).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modifySex();
            }
        });
    }

    /**
     * Checks the given button and unchecks the other two by comparing view references against each
     * id's view, so the argument must be one of the three buttons for exactly one to stay checked.
     */
    private void setButtonChecked(RadioButton selfButton) {
        int[] resIds = {R.id.rb_man, R.id.rb_girl, R.id.rb_secrecy};
        selfButton.setChecked(true);

        for (int i = 0; i < resIds.length; i++) {
            if (selfButton != findViewById(resIds[i])) {
                ((RadioButton) findViewById(resIds[i])).setChecked(false);
            }
        }
    }

    /**
     * Bolds the given label and resets the other two to normal using the same reference
     * comparison. It is called on init and on every selection change, so exactly one label is bold
     * at a time.
     */
    public void setTextStyle(RadioButton selfButton) {
        int[] resIds = {R.id.rb_man, R.id.rb_girl, R.id.rb_secrecy};
        selfButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        for (int i = 0; i < resIds.length; i++) {
            if (selfButton != findViewById(resIds[i])) {
                ((RadioButton) findViewById(resIds[i])).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * 修改性别
     */
    public void modifySex() {
        // The comparison is against the stored profile value, so confirming an unchanged choice
        // does nothing and the dialog stays open.
        int sex = DataManager.getInstance().getUserInfo().getSex();
        if (sex == mSex) {
            return;
        }

        // Dismissal happens only after the value has been handed to the view, so a null view
        // leaves the dialog open.
        if (mUserInfoManageView != null) {
            mUserInfoManageView.modifySex(mSex);
            dismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_modify_sex;
    }
}
