/*
 * Keeps a process-wide map of games keyed by alias and counts how many were first recorded in
 * state 4, reporting the count through an optional callback. setInstallUpdataGameInfo records or
 * refreshes a game, and raises the count only when a state-4 game is added for the first time.
 * removeUpdataGameInfo drops an entry and lowers the count. uppdataOnClick starts the game's
 * download through DownloadManage and then removes its entry the same way.
 */
package com.valrevo.box.manager;

import android.text.TextUtils;

import com.valrevo.box.info.GameInfo;

import java.util.HashMap;

public class ApkInstallUpdataManage {
    private static ApkInstallUpdataManage apkInstallUpdataManage;
    private int apkUpdataNum = 0;

    private HashMap<String, GameInfo> stringGameInfoHashMap = new HashMap<>();
    private ApkUpdataInfoCallback apkUpdataInfoCallback;

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static ApkInstallUpdataManage getInstance() {
        if (apkInstallUpdataManage == null) {
            synchronized (ApkInstallUpdataManage.class) {
                if (apkInstallUpdataManage == null) {
                    apkInstallUpdataManage = new ApkInstallUpdataManage();
                }
            }
        }
        return apkInstallUpdataManage;
    }

    public void setInstallUpdataGameInfo(GameInfo gameInfo) {
        if (stringGameInfoHashMap != null && gameInfo != null) {
            // An alias already present is swapped for the new object without touching the count,
            // so reporting the same game twice does not inflate it.
            if (stringGameInfoHashMap.get(gameInfo.getAlias()) != null) {
                stringGameInfoHashMap.remove(gameInfo.getAlias());
            } else {
                // 4: game needs an update
                if (gameInfo.getState() == 4) {
                    ++apkUpdataNum;
                    if (apkUpdataInfoCallback != null) {
                        apkUpdataInfoCallback.onUpdataAdd(apkUpdataNum);
                    }
                }
            }
            // Runs on both branches, so the map always holds the most recent GameInfo for the
            // alias.
            stringGameInfoHashMap.put(gameInfo.getAlias(), gameInfo);
        }
    }

    public HashMap<String, GameInfo> getGameInfoHashMap() {
        return stringGameInfoHashMap;
    }

    public void removeUpdataGameInfo(String gameAlias) {
        if (!TextUtils.isEmpty(gameAlias)) {
            if (stringGameInfoHashMap != null) {
                stringGameInfoHashMap.remove(gameAlias);
                // Lowers the count for any non-empty alias and notifies the callback with the new
                // value.
                --apkUpdataNum;
                if (apkUpdataInfoCallback != null) {
                    apkUpdataInfoCallback.onUpdataRemove(apkUpdataNum);
                }
            }
        }
    }

    public void uppdataOnClick(GameInfo gameInfo){
        if(gameInfo != null){
            gameInfo.setState(4);
            DownloadManage.getInstance().startDownload(gameInfo);
            removeUpdataGameInfo(gameInfo.getAlias());
        }
    }

    public interface ApkUpdataInfoCallback {
        void onUpdataAdd(int apkUpdataNum);

        void setUpadataState();

        void onUpdataRemove(int apkUpdataNum);
    }
}
