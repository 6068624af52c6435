/*
 * Wraps an Android CountDownTimer that reports the remaining whole seconds to a
 * TradeCountDownListener once per second and signals when the countdown ends.
 */
package com.valrevo.box.adapter.viewholder;

import android.os.CountDownTimer;

import com.valrevo.box.callback.TradeCountDownListener;

public class TradeCountDownItem {

    private TradeCountDownListener mListener;
    private long mCountDownTime = 0;
    private volatile CountDownTimer countDownTimer;

    public TradeCountDownItem(long countDownTime, TradeCountDownListener listener) {
        mCountDownTime = countDownTime;
        mListener = listener;
    }

    public void start() {
        countDownTimer = new CountDownTimer(mCountDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 4500 ms left is reported as 4.
                long second = millisUntilFinished / 1000;
                mListener.onCountDown(second);
            }

            @Override
            public void onFinish() {
                mListener.onCountDownFinished();
            }
        }.start();
    }

    public void cancel() {
        // Must follow start(), because the timer field is null before start() and again after a
        // cancel.
        countDownTimer.cancel();
        countDownTimer = null;
    }
}
