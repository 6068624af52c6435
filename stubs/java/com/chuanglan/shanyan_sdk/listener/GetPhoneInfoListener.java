// Stand-in for the Shanyan one-key login SDK (not served by any registry here): only the members this app calls.
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of the number pre-fetch (OneKeyLoginManager.getPhoneInfo).
 */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
