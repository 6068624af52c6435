// Stand-in for the Shanyan one-key login SDK (not served by any registry here): only the members this app calls.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of opening the one-key login page; 1000 means it opened.
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
