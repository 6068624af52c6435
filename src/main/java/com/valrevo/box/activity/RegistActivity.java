/*
 * Registration screen: the user enters a phone number and verification code, and registration is
 * sent through RegistPresenter only after the agreement checkbox is ticked. Requesting a code
 * starts a Timer whose task posts a message every second to verificationHandler. The handler
 * updates the button on the UI thread and ends the countdown at zero. The presenter calls back
 * verificationCodeResult to stop the countdown early, and registResult to finish with RESULT_OK
 * after broadcasting a LoginEvent. initData must attach the presenter before any click reaches it.
 */
package com.valrevo.box.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.R;
import com.valrevo.box.hander.event.LoginEvent;
import com.valrevo.box.mvp.presenter.RegistPresenter;
import com.valrevo.box.mvp.view.LoginActivityView;
import com.valrevo.box.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity implements LoginActivityView.Regist {

    private View view_status_bar;
    private EditText et_regist_call_num;
    private EditText et_verification_code;
    private EditText et_regist_password;
    private EditText et_rep_user_password;
    private EditText et_invite_code;
    private CheckBox cb_read;

    private RegistPresenter registPresenter;
    private Button btn_verification_code;
    /**
     * Mirrors cb_read's checked state through its change listener; while false, the register
     * button only shows a toast.
     */
    private boolean isRead;

    //倒计时时间
    private int verificationCodeTime = 120;
    /**
     * Non-null only while a countdown runs; the handler uses this to ignore stray ticks.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void initView() {
        view_status_bar = (View) findViewById(R.id.view_status_bar);
        et_regist_call_num = (EditText) findViewById(R.id.et_regist_call_num);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        et_regist_password = (EditText) findViewById(R.id.et_regist_user_password);
        et_rep_user_password = (EditText) findViewById(R.id.et_rep_user_password);
        btn_verification_code = (Button) findViewById(R.id.btn_verification_code);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);
        cb_read = findViewById(R.id.cb_read);
    }

    @Override
    public void initData() {
        registPresenter = new RegistPresenter();
        // Attaching the view lets the presenter call verificationCodeResult and registResult back
        // on this activity.
        registPresenter.attachView(this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);
        btn_verification_code.setOnClickListener(this);
        cb_read.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isRead = isChecked;
        });
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            case R.id.btn_regist:
                if (!isRead) {
                    Toaster.showLong("请先阅读《用户协议》和《隐私政策》");
                    break;
                }
                userRegist();
                break;
            case R.id.btn_verification_code:
                getVerificationCode();
                break;
            case R.id.cb_read:
                // Flipping the checked state fires the change listener, so isRead stays in sync.
                cb_read.setChecked(!cb_read.isChecked());
                break;
            default:
                break;
        }
    }
    //倒计时刷新按钮
    private Handler verificationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick still queued when the countdown was stopped (timer null) is dropped.
            if (btn_verification_code != null && timer != null) {
                // A count of 0 or below, including the -1 set by verificationCodeResult, takes the
                // else branch.
                if (verificationCodeTime > 0) {
                    btn_verification_code.setText("重新获取 " + verificationCodeTime);
                    btn_verification_code.setEnabled(false);
                    verificationCodeTime--;
                } else {
                    btn_verification_code.setEnabled(true);
                    btn_verification_code.setText("重新获取");
                    timer.cancel();
                    timerTask.cancel();
                    timer = null;
                    verificationCodeTime = 120;
                }
            }
        }
    };
    //获取验证码
    public void getVerificationCode() {
        String phoneNumber = et_regist_call_num.getText().toString();
        String phoneRegx = getString(R.string.sybox_phone_regex);
            // Only the length is tested here, so any 11-character input is accepted.
            if (phoneNumber.length() == 11) {

                registPresenter.getVerificationCode(phoneNumber);

                // The button is disabled at once, so repeated taps cannot send more requests
                // before the handler re-enables it.
                btn_verification_code.setEnabled(false);
                // Any earlier countdown is cancelled first, so two timers never tick together and
                // decrement the count twice per second.
                if (timer != null) {
                    timer.cancel();
                    timerTask.cancel();
                    timer = null;
                }
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        verificationHandler.sendEmptyMessage(0);
                    }
                };
                // Delay 0 makes the first tick fire immediately, then one every 1000 ms on the
                // Timer's own thread. That is why the task only posts a message instead of
                // touching views.
                timer.schedule(timerTask, 0, 1000);
            } else {
                Toaster.show("请输入正确手机号码");
            }
    }

    @Override
    public void verificationCodeResult() {
        // Forces the next handled tick into the else branch, which re-enables the button and stops
        // the timer at once while a countdown is running.
        verificationCodeTime = -1;
        verificationHandler.sendEmptyMessage(0);
    }

    //注册
    public void userRegist() {
        String regitsCallNumber = String.valueOf(et_regist_call_num.getText());
        String userPassword = String.valueOf(et_regist_password.getText());
        String userRepPassword = String.valueOf(et_rep_user_password.getText());
        String verificationCode = String.valueOf(et_verification_code.getText());
        String inviteNumber = String.valueOf(et_invite_code.getText());
        LogUtil.d("手机号：" + regitsCallNumber);
        // Only the phone number and the verification code are passed to the presenter.
        registPresenter.userRegist(regitsCallNumber, verificationCode);
    }

    //注册检测内容
    private boolean chackUser(String userName, String userPassword, String repPassword, String verificationCode) {
        String phoneReg = getString(R.string.sybox_phone_regex);
        if (userName.isEmpty() || userPassword.isEmpty()) {
            Toaster.show("用户名或密码为空");
            return false;
        } else if (TextUtils.isEmpty(verificationCode)){
            Toaster.show("请输入验证码");
            return false;
        }
        else if (userName.length() != 11) {
            Toaster.show("请输入正确的手机号码");
            return false;
        } else if (userPassword.length() < 6) {
            Toaster.show("密码不能少于6位数");
            return false;
        } else if (!userPassword.equals(repPassword)) {
            Toaster.show("两次填写的密码不一致");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void registResult() {
        // RESULT_OK goes to a caller that started this screen for a result, and the LoginEvent
        // goes to RxBus subscribers, before the screen closes.
        setResult(RESULT_OK);
        RxBus.get().post(new LoginEvent());
        finish();
    }

    @Override
    public void showLoading() {

    }
    @Override
    public void dimissLoading() {

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }
}
