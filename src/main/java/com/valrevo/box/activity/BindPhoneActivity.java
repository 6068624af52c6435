/*
 * Runs a phone binding flow whose current stage is kept in step. initData picks the first stage
 * from whether the user already has a mobile, and showStep resets the countdown, button, fields
 * and labels for each stage. Clicks call the presenter according to the stage; the presenter
 * answers through verificationCodeResult, checkChangePhoneResult, which moves on to the new-number
 * stage, and changePhoneResult, which picks its toast by step, posts a SettingModifyEvent and
 * closes the screen. The presenter is attached in initData and detached in onDestroy.
 */
package com.valrevo.box.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.R;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.hander.SendCodeTimer;
import com.valrevo.box.hander.event.SettingModifyEvent;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.presenter.BindPhonePresenter;
import com.valrevo.box.mvp.view.BindPhoneView;
import com.valrevo.box.view.LoadingDialog;

/**
 * 绑定/更换手机。未绑定手机时直接绑定；已绑定时先校验发到原手机号的验证码（类型5），再绑定新手机号（类型2）
 */
public class BindPhoneActivity extends BaseActivity implements BindPhoneView {

    /**
     * 步骤：绑定手机、校验原手机号、绑定新手机号
     */
    private static final int STEP_BIND = 0;
    private static final int STEP_CHECK_OLD = 1;
    private static final int STEP_NEW_PHONE = 2;

    private TextView tv_title, tv_bind_tip;
    private EditText et_bind_phone, et_bind_code;
    private Button btn_verification_code, btn_bind_confirm;
    private BindPhonePresenter bindPhonePresenter;
    private SendCodeTimer sendCodeTimer;
    /**
     * Holds one of the STEP_ constants; read by the click handler and by the toast in
     * changePhoneResult.
     */
    private int step;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_bind_tip = findViewById(R.id.tv_bind_tip);
        et_bind_phone = findViewById(R.id.et_bind_phone);
        et_bind_code = findViewById(R.id.et_bind_code);
        btn_verification_code = findViewById(R.id.btn_verification_code);
        btn_bind_confirm = findViewById(R.id.btn_bind_confirm);
    }

    @Override
    public void initData() {
        bindPhonePresenter = new BindPhonePresenter();
        bindPhonePresenter.attachView(this);
        // Must come after initView, because showStep writes to the views found there.
        showStep(TextUtils.isEmpty(DataManager.getInstance().getUserInfo().getMobile()) ? STEP_BIND : STEP_CHECK_OLD);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        btn_verification_code.setOnClickListener(this);
        btn_bind_confirm.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId) {
            case R.id.img_return:
                finish();
                break;
            case R.id.btn_verification_code:
                String phone = String.valueOf(et_bind_phone.getText());
                // Only the length is checked, so any 11-character input passes; the button stays
                // disabled until verificationCodeResult re-enables it or the countdown takes it
                // over.
                if (phone.length() == 11) {
                    btn_verification_code.setEnabled(false);
                    // Send type 5 while verifying the bound number, type 2 both for a first
                    // binding and for the new number.
                    bindPhonePresenter.getVerificationCode(phone, step == STEP_CHECK_OLD ? 5 : 2);
                } else {
                    Toaster.show("请输入正确手机号码");
                }
                break;
            case R.id.btn_bind_confirm:
                String mobile = String.valueOf(et_bind_phone.getText());
                String code = String.valueOf(et_bind_code.getText());
                if (!checkEditTextValue(mobile, code)) {
                    return;
                }
                // When verifying the bound number only the code is sent; the phone field then
                // holds the bound number and is read-only.
                if (step == STEP_BIND) {
                    bindPhonePresenter.bindPhone(mobile, code);
                } else if (step == STEP_CHECK_OLD) {
                    bindPhonePresenter.checkChangePhone(code);
                } else {
                    bindPhonePresenter.changePhone(mobile, code);
                }
                break;
        }
    }

    /**
     * 切换步骤：校验原手机号时手机号为当前绑定的号码且不可修改
     */
    private void showStep(int step) {
        this.step = step;
        // Stops the countdown left over from the previous stage before the button is reset below.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        btn_verification_code.setEnabled(true);
        btn_verification_code.setText("获取验证码");
        et_bind_code.setText("");
        // Locked only while verifying the current number, which is filled in on the next line.
        et_bind_phone.setEnabled(step != STEP_CHECK_OLD);
        et_bind_phone.setText(step == STEP_CHECK_OLD ? DataManager.getInstance().getUserInfo().getMobile() : "");
        if (step == STEP_BIND) {
            tv_title.setText("绑定手机");
            tv_bind_tip.setText("绑定手机号后可使用手机号登录");
            btn_bind_confirm.setText("确定");
        } else if (step == STEP_CHECK_OLD) {
            tv_title.setText("更换手机");
            tv_bind_tip.setText("请先验证当前绑定的手机号");
            btn_bind_confirm.setText("下一步");
        } else {
            tv_title.setText("更换手机");
            tv_bind_tip.setText("请输入新的手机号");
            btn_bind_confirm.setText("确定");
        }
    }

    /**
     * 验证电话号码、验证码，与登录界面相同
     */
    private boolean checkEditTextValue(String phone_number, String verification_code) {
        if (phone_number.length() != 11) {
            Toaster.show("请输入正确的手机号码");
            return false;
        }
        if (TextUtils.isEmpty(verification_code)) {
            Toaster.show("请输入验证码");
            return false;
        }
        return true;
    }

    @Override
    public void verificationCodeResult(BaseBean bean, int sendType) {
        if (bean.getCode() == 0) {
            Toaster.show("发送成功");
            // Passes 60000 ms in total with a 1000 ms interval, that is a 60-second countdown,
            // along with the button it updates.
            sendCodeTimer = new SendCodeTimer(60000, 1000, btn_verification_code);
            sendCodeTimer.start();
            et_bind_code.requestFocus();
        } else {
            // Undoes the disable at the click, so the user can ask for a code again.
            btn_verification_code.setEnabled(true);
        }
    }

    @Override
    public void checkChangePhoneResult() {
        // Once the old number's code is accepted, showStep clears both fields and unlocks the
        // phone input for the new number.
        showStep(STEP_NEW_PHONE);
    }

    @Override
    public void changePhoneResult() {
        Toaster.show(step == STEP_BIND ? "绑定成功" : "更换成功");
        // SettingActivity subscribes to this event and redraws its rows, which then show the new
        // number.
        RxBus.get().post(new SettingModifyEvent());
        finish();
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(this);
    }

    @Override
    public void dimissLoading() {
        LoadingDialog.hide(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating the button after the screen is gone.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        if (bindPhonePresenter != null) {
            bindPhonePresenter.detachView();
        }
    }
}
