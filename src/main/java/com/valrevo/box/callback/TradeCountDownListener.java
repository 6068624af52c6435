/*
 * Listener with one method taking a long count of seconds and another signalling the countdown's
 * end.
 */
package com.valrevo.box.callback;

public interface TradeCountDownListener {
    void onCountDown(long second);
    void onCountDownFinished();
}
