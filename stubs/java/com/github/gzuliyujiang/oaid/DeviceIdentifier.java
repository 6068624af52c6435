// Stand-in for the Android_CN_OAID library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdentifier {

    private DeviceIdentifier() {
    }

    /**
     * The OAID comes from a vendor's ID service, which this stand-in does not talk to: always "".
     */
    public static String getOAID(Context context) {
        return "";
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when the system has none.
     */
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
