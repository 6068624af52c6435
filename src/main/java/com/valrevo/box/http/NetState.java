/*
 * Lazily created singleton that stores the last reported connection flag and at most one
 * NetConnectCallback. Setting a new callback replaces the old one, and setConnect notifies no one.
 * Callers update the flag and then call netStateChange to fire onNectChange.
 */
package com.valrevo.box.http;

import com.valrevo.box.callback.NetConnectCallback;

public class NetState {
    private static NetState netState;
    private boolean isConnect = false;
    private NetConnectCallback netConnectCallback;

    public static NetState getInstance() {
        if(netState == null) {
            netState = new NetState();
        }
        return netState;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setNetConnectCallback(NetConnectCallback netConnectCallback) {
        this.netConnectCallback = netConnectCallback;
    }

    public void removeNetConnectCallback() {
        if(netConnectCallback != null) {
            netConnectCallback = null;
        }
    }

    /**
     * Does nothing when no callback is registered, so a change reported before registration is not
     * replayed later.
     */
    public void netStateChange() {
        if(netConnectCallback != null) {
            netConnectCallback.onNectChange();
        }
    }

}
