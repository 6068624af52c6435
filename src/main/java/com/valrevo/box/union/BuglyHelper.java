/*
 * Sets up crash reporting: builds a user strategy with the numeric app version code and package
 * name, then starts the crash-report SDK with debug logging off.
 */
package com.valrevo.box.union;

import android.app.Application;

import com.valrevo.box.utils.MyAppUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyHelper {

    public static void init(Application app) {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(app);
        userStrategy.setAppVersion(String.valueOf(MyAppUtils.getAppVersionCode()));
        userStrategy.setAppPackageName(app.getPackageName());
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false, userStrategy);
    }


}
