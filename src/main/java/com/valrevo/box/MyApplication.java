package com.valrevo.box;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.hjq.toast.Toaster;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.service.NetStateBroadcast;
import com.valrevo.box.union.BuglyHelper;

/**
 * The app's Application: keeps the app context for the static helpers and starts the services the
 * code relies on before any screen opens.
 */
public class MyApplication extends Application {

    /**
     * Holds the single Application object; it is set in onCreate, and until then getInstance
     * returns null.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below, so code they run can already use getInstance and
        // getContext.
        instance = this;
        //初始化域名
        RetrofitUtil.init();
        Toaster.init(this);
        BuglyHelper.init(this);
        // 网络状态监听，断网时暂停下载
        registerReceiver(new NetStateBroadcast(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Throws NullPointerException if called before onCreate has set instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * The application's manifest meta-data (sybox_debug, sybox_zhekou); empty if it has none.
     */
    public Bundle getMetaData() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Also reached when the package lookup fails, so callers always get a Bundle and never
        // null.
        return new Bundle();
    }
}
