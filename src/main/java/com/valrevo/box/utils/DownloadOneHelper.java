/*
 * Ties one game's download status to one Button. The constructor turns a bean into a GameInfo
 * keyed by the game id as its alias, then registers itself as the DownloadManage callback.
 * Callbacks for other aliases are ignored. Progress updates reach the button through a Handler,
 * while state changes set its text directly. changeDownloadBtnState sets the starting text from
 * install and download records, downloadOnClick hands the last seen download info to the manager,
 * and onDestroy unregisters the helper and drops its references.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;

import com.valrevo.box.bean.GameInfoBean;
import com.valrevo.box.callback.DownloadCallBack;
import com.valrevo.box.info.GameDownloadInfo;
import com.valrevo.box.info.GameInfo;
import com.valrevo.box.manager.DownloadManage;

/**
 * 下载单个业务管理类
 */
public class DownloadOneHelper implements DownloadCallBack {
    private Context context;
    private GameInfo gameInfo;
    /**
     * Holds the latest matching callback info. It stays null until the first callback and is
     * passed as-is to downloadOnClick.
     */
    private GameDownloadInfo downloadInfo;
    private Button downloadBtn;

    public DownloadOneHelper(Context context, GameInfoBean.GameInfo recommendGameInfo, Button downloadBtn) {
        this.context = context;
        this.gameInfo = getGameInfo(recommendGameInfo);
        this.downloadBtn = downloadBtn;
        // Must be paired with removeDownloadCallback in onDestroy, or the manager keeps this
        // helper and its button.
        DownloadManage.getInstance().setDownloadCallback(DownloadOneHelper.this);
    }

    @Override
    public void onDownloadProgressChange(GameDownloadInfo info) {
        if (info == null) return;
        // Filters by alias because the manager reports every download to its callback. After
        // onDestroy, gameInfo is null, so late callbacks are ignored.
        if (gameInfo != null && gameInfo.getAlias().equals(info.getAlias())) {
            downloadInfo = info;
            Bundle bundle = new Bundle();
            bundle.putInt("progress", info.getProgress());
            // Progress is posted as a message instead of setting text directly. The Handler's
            // looper is the one belonging to the thread that built this helper.
            Message msg = recommendHandler.obtainMessage();
            msg.setData(bundle);
            recommendHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDownloadStateChange(GameDownloadInfo info) {
        if (info == null) return;
        if (gameInfo != null && gameInfo.getAlias().equals(info.getAlias())) {
            downloadInfo = info;
            // Only states 1 (paused), 2 (stopped), 3 (finished, shown as "install") and 1001
            // (failed) change the text. Other states leave the text to the progress handler.
            int state = info.getState();
            if (state == 1) {//暂停
                btnSetText("已暂停");
            } else if (state == 2) {//停止
                btnSetText("已停止");
            } else if (state == 3) {//完成
                btnSetText("安装");
            } else if (state == 1001) {//失败
                btnSetText("失败");
            }
        }
    }

    public void downloadOnClick() {
        if (gameInfo != null) {
            // downloadInfo may still be null if no callback has arrived yet; the manager decides
            // what that means.
            DownloadManage.getInstance().downloadOnClick(context, gameInfo, downloadInfo);
        }
    }

    Handler recommendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads 0 if the key is missing.
            int progress = msg.getData().getInt("progress");
            btnSetText(progress + "%");
        }
    };

    public void btnSetText(String text) {
        if (downloadBtn != null) {
            downloadBtn.setText(text);
        }
    }

    /**
     * Checks run in this order: installed, then needs update, then any download record. If the app
     * is not installed, a downloaded APK shows "install"; otherwise the text comes from the
     * record. When the app is not installed and has no APK or record, the button text is left
     * unchanged.
     */
    public void changeDownloadBtnState() {
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.getAlias())) {
            //app是否存在
            if (MyAppUtils.apkIsInsertByPackage(gameInfo.getPackageName())) {
                //app是否需要更新
                if (!TextUtils.isEmpty(gameInfo.getVersionCode()) && MyAppUtils.isUpdataByPackageName(gameInfo.getPackageName(), gameInfo.getVersionCode(), gameInfo.getVersionName())) {
                    GameDownloadInfo gameDownloadInfo = DownloadManage.getInstance().getDownloadInfoByAlias(gameInfo.getAlias());
                    if (gameDownloadInfo != null) {
                        int state = gameDownloadInfo.getState();
                        if (state == 0) {//正在下载
                            btnSetText(gameDownloadInfo.getProgress() + "%");
                        } else if (state == 1) {//暂停
                            btnSetText("继续");
                        } else if (state == 2) {//停止
                            btnSetText("停止");
                        } else if (state == 3) {//完成或已安装
                            btnSetText("完成");
                        }
                    } else {
                        btnSetText("更新");
                    }
                    // Marked 4 (needs update) even while a download is in progress or finished.
                    gameInfo.setState(4);//需要更新
                } else {
                    gameInfo.setState(5);//已安装
                    btnSetText("打开");
                }
            } else {
                //apk已下载
                if (MyAppUtils.apkIsExist(gameInfo.getAlias() + gameInfo.getVersionName())) {
                    btnSetText("安装");
                } else {
                    GameDownloadInfo gameDownloadInfo = DownloadManage.getInstance().getDownloadInfoByAlias(gameInfo.getAlias());
                    if (gameDownloadInfo != null) {
                        int state = gameDownloadInfo.getState();
                        if (state == 0) {//正在下载
                            btnSetText(gameDownloadInfo.getProgress() + "%");
                        } else if (state == 1) {//暂停
                            btnSetText("继续");
                        } else if (state == 2) {//停止
                            btnSetText("停止");
                        } else if (state == 3) {//完成或已安装
                            btnSetText("完成");
                        }
                    }
                }
            }
        }
    }

    /**
     * Also called from the constructor before downloadBtn is set, so the bean must be non-null.
     * Numeric id and type become strings; for example, id 123 gives alias "123", which must match
     * the alias that DownloadManage reports.
     */
    public GameInfo getGameInfo(GameInfoBean.GameInfo recommendGameInfo) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.setAlias(String.valueOf(recommendGameInfo.getId()));
        gameInfo.setDownloadUrl(recommendGameInfo.getDownload_url());
        gameInfo.setGameIconUrl(recommendGameInfo.getIcon());
        gameInfo.setGameName(recommendGameInfo.getName());
        gameInfo.setGameSize(recommendGameInfo.getPackage_size());
        gameInfo.setGameType(String.valueOf(recommendGameInfo.getType()));
        gameInfo.setPackageName(recommendGameInfo.getPackage_name());
        gameInfo.setVersionCode(recommendGameInfo.getVersion());
        gameInfo.setVersionName(recommendGameInfo.getVersion_name());
        return gameInfo;
    }

    public void onDestroy(){
        // The null token removes every pending progress message, so no text is set after destroy.
        // Fields are nulled afterwards so that any late callback fails the gameInfo check.
        recommendHandler.removeCallbacksAndMessages(null);
        DownloadManage.getInstance().removeDownloadCallback(this);
        gameInfo = null;
        downloadInfo = null;
        downloadBtn = null;
    }
}
