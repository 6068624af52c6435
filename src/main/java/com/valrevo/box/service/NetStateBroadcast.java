/*
 * Listens for connectivity-change broadcasts and decides whether an active Wi-Fi, cellular or
 * Ethernet network exists. When none does, it pauses all downloads. It stores the result in the
 * NetState singleton, notifies NetState's listeners and then calls the optional callback given at
 * construction. On API 23 and above the check reads the active network's transport capabilities;
 * below that it uses the older NetworkInfo connected flag.
 */
package com.valrevo.box.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.valrevo.box.MyApplication;
import com.valrevo.box.callback.NetConnectCallback;
import com.valrevo.box.http.NetState;
import com.valrevo.box.manager.DownloadManage;

public class NetStateBroadcast extends BroadcastReceiver {

    private NetConnectCallback netConnectCallback;

    /**
     * Leaves the callback null, so onReceive skips the final callback.
     */
    public NetStateBroadcast() {

    }

    public NetStateBroadcast(NetConnectCallback netConnectCallback) {
        this.netConnectCallback = netConnectCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a null intent, is ignored.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))return;

        boolean isConnect = chackNetIsConnect();
        if (!isConnect){
            // Downloads are paused on loss only; nothing here resumes them when the network
            // returns.
            DownloadManage.getInstance().pauseAllDownload();
        }
        // The flag is set before netStateChange so that listeners read the new value.
        NetState.getInstance().setConnect(isConnect);
        NetState.getInstance().netStateChange();
        Log.d("SYBoxLog", "当前网络连接是否可用" + NetState.getInstance().isConnect());
        if (netConnectCallback != null)netConnectCallback.onNectChange();
    }

    /**
     * 检测当前网络是否可用
     */
    private boolean chackNetIsConnect() {
        // Uses the application context rather than the receiver's context argument.
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
            if (networkCapabilities != null) {
                // 检测WiFi
                boolean hasWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                // 检测蜂窝网络(移动数据)
                boolean hasCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                // 检测以太网
                boolean hasEthernet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                // An active network with none of these three transports counts as disconnected.
                if (hasWifi || hasCellular || hasEthernet) {
                    // 网络可用
                    return true;
                } else {
                    // 网络不可用
                    return false;
                }
            } else {
                // Null capabilities are treated as no connection.
                return false;
            }
        } else {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isConnected();
            }
            return false;
        }
    }
}
