/*
 * Callback with a single no-argument method, onNectChange, for listeners to implement.
 */
package com.valrevo.box.callback;

public interface NetConnectCallback {
    void onNectChange();
}
