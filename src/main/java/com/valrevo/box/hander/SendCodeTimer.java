/*
 * Ties one Button to a CountDownTimer so the button's state and text follow the timer. Nothing
 * happens until the caller calls start.
 */
package com.valrevo.box.hander;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码发送成功后的倒计时：倒计时期间按钮不可点击并显示剩余秒数，结束后恢复可点击
 */
public class SendCodeTimer extends CountDownTimer {

    private Button mButton;

    /**
     * @param millisInFuture    倒计时总时长（毫秒）
     * @param countDownInterval 刷新间隔（毫秒）
     * @param button            获取验证码按钮
     */
    public SendCodeTimer(int millisInFuture, int countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling on every tick keeps the button off even if something re-enabled it during the
        // countdown. For example, 59990 ms left becomes 59.99, which rounds to 60.
        mButton.setEnabled(false);
        // 四舍五入到整秒，避免第一次回调显示 59
        mButton.setText("重新获取 " + Math.round(millisUntilFinished / 1000.0));
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText("重新获取");
    }
}
