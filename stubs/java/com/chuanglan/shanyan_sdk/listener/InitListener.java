// Stand-in for the Shanyan one-key login SDK (not served by any registry here): only the members this app calls.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of OneKeyLoginManager.init.
 */
public interface InitListener {
    void getInitStatus(int code, String result);
}
