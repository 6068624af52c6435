// Stand-in for the Shanyan one-key login SDK (not served by any registry here): only the members this app calls.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of the login button on the one-key login page.
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
