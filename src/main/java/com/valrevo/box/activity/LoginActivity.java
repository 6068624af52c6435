/*
 * Signs the user in either with a phone number and verification code or with an account name and
 * password, and selectLoginType switches between the two forms. Input is checked locally and then
 * handed to LoginPresenter, which reports back through verificationCodeResult and loginResult. A
 * completed login sets RESULT_OK, posts LoginEvent on RxBus and closes the screen. The last phone
 * number and account name that passed the checks are kept in SharedPerferenceModul and prefilled
 * next time. gotoLoginActivity is the entry point and prefers ShanyanHelper's authority page when
 * it can be used.
 */
package com.valrevo.box.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.R;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.hander.SendCodeTimer;
import com.valrevo.box.hander.event.LoginEvent;
import com.valrevo.box.modul.SharedPerferenceModul;
import com.valrevo.box.mvp.presenter.LoginPresenter;
import com.valrevo.box.mvp.view.LoginActivityView;
import com.valrevo.box.union.Shanyan.ShanyanHelper;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.MyUtils;
import com.valrevo.box.view.LoadingDialog;

public class LoginActivity extends BaseActivity implements LoginActivityView.Login {

    private LoginPresenter loginPresenter;
    private ConstraintLayout cl_phone_login;
    private ConstraintLayout cl_account_login;
    private EditText et_login_user_name, et_login_user_password;
    private EditText et_regist_call_num, et_verification_code;
    private Button btn_verification_code;
    private CheckBox cb_read;
    private TextView tv_read;
    private TextView tv_phone_login_tip;
    private TextView tv_login_type;
    private TextView tv_login_onekey;
    /**
     * True while the phone-and-code form is shown. selectLoginType keeps it in step with the
     * visible form, and the login button reads it to choose which request to send.
     */
    private boolean isPhoneLogin = true;

    /**
     * 跳转登录界面
     */
    public static void gotoLoginActivity(final Activity activity) {
        // ShanyanHelper's authority page is used only when its isInitSuc flag is set and the
        // device is not an emulator. Otherwise this activity is started plainly, and the one-key
        // button inside the screen applies the same test.
        if (ShanyanHelper.getInstance().isInitSuc && !MyAppUtils.isEmulator()) {
            ShanyanHelper.getInstance().startAuthorityPage(activity);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        cl_phone_login = (ConstraintLayout) findViewById(R.id.cl_phone_login);
        cl_account_login = (ConstraintLayout) findViewById(R.id.cl_account_login);
        et_login_user_name = (EditText) findViewById(R.id.et_login_user_name);
        et_login_user_password = (EditText) findViewById(R.id.et_login_user_password);
        et_regist_call_num = (EditText) findViewById(R.id.et_regist_call_num);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        btn_verification_code = (Button) findViewById(R.id.btn_verification_code);
        cb_read = (CheckBox) findViewById(R.id.cb_read);
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_phone_login_tip = (TextView) findViewById(R.id.tv_phone_login_tip);
        tv_login_type = (TextView) findViewById(R.id.tv_login_type);
        tv_login_onekey = (TextView) findViewById(R.id.tv_login_onekey);
    }

    @Override
    public void initData() {
        loginPresenter = new LoginPresenter();
        loginPresenter.attachView(this);
        // The pairs 6,12 and 13,19 are the start and end-exclusive character positions of the two
        // bracketed agreement titles in that text.
        tv_read.setText(MyUtils.getAgreementClickableSpan(this, tv_read, "已阅读并同意《用户协议》和《隐私政策》", 6, 12, 13, 19));
        // The phone form is the first one shown.
        selectLoginType(0);

        //加载上次登录的手机号和账号
        et_regist_call_num.setText(SharedPerferenceModul.getString("sybox_login_phone", null));
        et_login_user_name.setText(SharedPerferenceModul.getString("sybox_login_account", null));
        // Values are stored only from the login button, which requires the checkbox to be ticked.
        // A stored phone or account therefore starts the box checked.
        if (!TextUtils.isEmpty(SharedPerferenceModul.getString("sybox_login_phone", null)) || !TextUtils.isEmpty(SharedPerferenceModul.getString("sybox_login_account", null))) {
            cb_read.setChecked(true);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        btn_verification_code.setOnClickListener(this);
        tv_login_type.setOnClickListener(this);
        tv_login_onekey.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int i) {
        switch (i) {
            case R.id.img_return:
                finish();
                break;
            case R.id.btn_login:
                // The agreement checkbox is checked before either login mode looks at its fields.
                if (!cb_read.isChecked()) {
                    Toaster.showLong("请先阅读《用户协议》和《隐私政策》");
                    return;
                }
                if (isPhoneLogin) {
                    String call_num = String.valueOf(et_regist_call_num.getText());
                    String verification_code = String.valueOf(et_verification_code.getText());
                    if (checkEditTextValue(call_num, verification_code)) {
                        loginPresenter.loginWithPhone(call_num, verification_code);
                        // The phone is saved as soon as the request is sent, before loginResult
                        // arrives, so a rejected number is still prefilled next time; the account
                        // name below behaves the same way.
                        SharedPerferenceModul.putString("sybox_login_phone", call_num);
                    }
                } else {
                    String userName = String.valueOf(et_login_user_name.getText());
                    String userPassword = String.valueOf(et_login_user_password.getText());
                    if (checkEditTextValue2(userName, userPassword)) {
                        loginPresenter.loginWithAccount(userName, userPassword);
                        SharedPerferenceModul.putString("sybox_login_account", userName);
                    }
                }
                break;
            case R.id.btn_verification_code:
                getVerificationCode();
                break;
            case R.id.tv_login_onekey:
                // Same test as gotoLoginActivity. When it fails, only a toast is shown and the
                // form stays open.
                if (ShanyanHelper.getInstance().isInitSuc && !MyAppUtils.isEmulator()) {
                    ShanyanHelper.getInstance().startAuthorityPage(LoginActivity.this);
                } else {
                    Toaster.showLong("当前未开启移动网络，不能使用一键登录");
                }
                break;
            case R.id.tv_login_type:
                // Flips between the two forms: account mode switches to phone mode (type 0) and
                // phone mode switches to account mode (type 1).
                if (isPhoneLogin) {
                    selectLoginType(1);
                } else {
                    selectLoginType(0);
                }
                break;
        }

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
        if (loginPresenter != null) {
            loginPresenter.detachView();
        }
    }

    public void getVerificationCode() {
        String phone = et_regist_call_num.getText().toString();
        String phone_regex = getString(R.string.sybox_phone_regex);
        // Only the length is checked: exactly 11 characters of any kind. The button is disabled
        // before the request so it cannot be tapped again while the request is pending, and
        // verificationCodeResult re-enables it on a non-zero code.
        if (phone.length() == 11) {
            btn_verification_code.setEnabled(false);
            loginPresenter.getVerificationCode(phone);
        } else {
            Toaster.show("请输入正确手机号码");
        }
    }

    @Override
    public void verificationCodeResult(BaseBean baseBean) {
        // Code 0 means the code was sent. Focus moves to the code field, and the still-disabled
        // button is handed to a SendCodeTimer started with 60000 and 1000. Any other code
        // re-enables the button immediately.
        if (baseBean.getCode() == 0) {
            Toaster.show("发送成功");
            new SendCodeTimer(60000, 1000, btn_verification_code).start();
            et_verification_code.requestFocus();
        } else {
            btn_verification_code.setEnabled(true);
        }
    }

    @Override
    public void loginResult(boolean result) {
        // Sets RESULT_OK for any caller that started this screen for a result, announces
        // LoginEvent on RxBus, and closes the screen.
        setResult(RESULT_OK);
        RxBus.get().post(new LoginEvent());
        finish();
    }

    public void selectLoginType(int type) {
        // Type 1 shows the account form, and any other value shows the phone form. The toggle
        // label names the mode the user would switch to. The phone tip is made INVISIBLE rather
        // than GONE, so it keeps its space in the layout.
        if (type == 1) {
            isPhoneLogin = false;
            cl_phone_login.setVisibility(View.GONE);
            cl_account_login.setVisibility(View.VISIBLE);
            tv_login_type.setText("验证码登录");
            tv_phone_login_tip.setVisibility(View.INVISIBLE);
        } else {
            isPhoneLogin = true;
            cl_phone_login.setVisibility(View.VISIBLE);
            cl_account_login.setVisibility(View.GONE);
            tv_login_type.setText("账号登录");
            tv_phone_login_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证电话号码、验证码
     *
     * @param phone_number      手机号
     * @param verification_code 验证码
     */
    private boolean checkEditTextValue(String phone_number, String verification_code) {
        // Only the length is checked, so "1380000000a" has 11 characters and passes. The
        // verification code only needs to be non-empty.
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

    /**
     * 验证 账号或密码是否为空
     *
     * @param name     账号
     * @param password 密码
     */
    private boolean checkEditTextValue2(String name, String password) {
        // Emptiness is checked before length, so an empty password gets the empty-field message.
        // "12345" fails the six-character minimum while "123456" passes, and the name has no
        // length limit.
        if (name.isEmpty() || password.isEmpty()) {
            Toaster.show("用户名或密码为空");
            return false;
        } else if (password.length() < 6) {
            Toaster.show("密码不能少于6位数");
            return false;
        } else {
            return true;
        }

    }
}
