/*
 * Coordinates game apk downloads across the app. It starts, pauses and removes DownloadTask
 * objects keyed by game alias and keeps the latest GameDownloadInfo per alias. It fans progress
 * and state events out to registered callbacks and keeps one ongoing notification (id 0) in step.
 * Tasks report back through this class's own DownloadCallBack methods, which update the info map
 * before forwarding. A user click runs through downloadOnClick (storage permission), then
 * downloadOnClickAfterPermissions (launch, install or download), then gameDownload (login check
 * and a state-based action). The alias-keyed task and info maps are plain HashMaps shared by all
 * these paths.
 */
package com.valrevo.box.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.valrevo.box.MyApplication;
import com.valrevo.box.R;
import com.valrevo.box.activity.DownloadManageActivity;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.callback.DownloadCallBack;
import com.valrevo.box.info.GameDownloadInfo;
import com.valrevo.box.info.GameInfo;
import com.valrevo.box.service.DownloadTask;
import com.valrevo.box.utils.FileUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.MyUtils;
import com.valrevo.box.utils.NotificationUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManage implements DownloadCallBack {
    private static volatile DownloadManage mInstance;
    /**
     * Copy-on-write list: dispatch loops iterate a snapshot, so a listener may unregister itself
     * while being notified without breaking the loop.
     */
    private CopyOnWriteArrayList<DownloadCallBack> mCallBacks = new CopyOnWriteArrayList<>();

    // 通知栏消息前要下载的任务
    int downloadCount = 0;
    /**
     * Notification text written by onDownloadStateChange and getDownloadCount, and read later
     * inside the showNotify builder lambda.
     */
    String contentTitle = "", contentText = "";

    /**
     * Latest info per alias, including paused entries in state 1. Finished and failed entries are
     * removed in onDownloadStateChange.
     */
    private HashMap<String, GameDownloadInfo> downloadInfoHashMap = new HashMap<>();
    /**
     * Running tasks only; an alias present here makes startDownload refuse a second task for the
     * same game.
     */
    private HashMap<String, DownloadTask> downloadTaskHashMap = new HashMap<>();

    public static DownloadManage getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManage.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManage();
                }
            }
        }
        return mInstance;
    }

    private DownloadManage() {

    }

    @Override
    public void onDownloadProgressChange(GameDownloadInfo gameDownloadInfo) {
        // Stores before forwarding so listeners querying the map see the new progress.
        // downloadCount is not recomputed here; the value from the last state change decides
        // whether the notification shows.
        downloadInfoHashMap.put(gameDownloadInfo.getAlias(), gameDownloadInfo);
        for (DownloadCallBack callBack : mCallBacks) {
            if (callBack != null) {
                callBack.onDownloadProgressChange(gameDownloadInfo);
            }
        }

        showNotify(gameDownloadInfo.getProgress());
    }

    @Override
    public void onDownloadStateChange(GameDownloadInfo gameDownloadInfo) {
        // Finished (3) and failed (1001) entries are removed before listeners are told, so
        // listeners already see the map without that alias.
        downloadInfoHashMap.put(gameDownloadInfo.getAlias(), gameDownloadInfo);
        // 3: download finished
        if (gameDownloadInfo.getState() == 3) {
            LogUtil.d(gameDownloadInfo.getAlias()+ " 下载成功");
            removeDowmload(gameDownloadInfo.getAlias());
        }

        // 1001: download failed
        if (gameDownloadInfo.getState() == 1001) {
            LogUtil.d(gameDownloadInfo.getAlias()+ " 下载失败");
            removeDowmload(gameDownloadInfo.getAlias());
            // The failed file is named alias plus versionName, the same name install uses, so a
            // later click downloads afresh instead of installing a partial apk.
            deleteDownloadFile(gameDownloadInfo.getAlias() + gameDownloadInfo.getVersionName());
        }

        for (DownloadCallBack callBack : mCallBacks) {
            if (callBack != null) {
                callBack.onDownloadStateChange(gameDownloadInfo);
            }
        }

        // Title text follows the count. For example, three state-0 entries give the title
        // "3个任务正在下载" with the text "点击查看". Exactly one entry uses this event's game name.
        downloadCount = getDownloadCount();
        if (downloadCount > 1) {
            contentTitle = downloadCount + "个任务正在下载";
            contentText = "点击查看";
        } else if (downloadCount == 1) {
            contentTitle = gameDownloadInfo.getGameName();
            contentText = "";
        } else {
            NotificationUtils.cancel(0);
        }

        showNotify(gameDownloadInfo.getProgress());
    }

    /**
     * Duplicate registrations are ignored; a null entry can be added but is skipped at dispatch.
     */
    public void setDownloadCallback(DownloadCallBack callBack) {
        if (mCallBacks != null) {
            if (!mCallBacks.contains(callBack)) {
                mCallBacks.add(callBack);
            }
        }
    }

    public void removeDownloadCallback(DownloadCallBack callBack) {
        if (mCallBacks != null) {
            if (mCallBacks.contains(callBack)) {
                mCallBacks.remove(callBack);
            }
        }
    }

    public void removeAllDownloadCallback() {
        mCallBacks.clear();
    }

    /**
     * Requests the storage permission group and continues only when every requested permission is
     * granted. A partial grant shows a toast and stops. A permanent denial also opens the app's
     * system permission page.
     */
    public void downloadOnClick(Context context, GameInfo gameInfo, GameDownloadInfo gameDownloadInfo){

        // 判断运行时权限
        XXPermissions.with(context)
                // 申请多个权限
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            Toaster.show("下载游戏需要开启存储权限");
                            return;
                        }
                        downloadOnClickAfterPermissions(context, gameInfo, gameDownloadInfo);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Log.d("SYBoxLog", "存储权限被永久拒绝授权，请手动授予相关权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            Toaster.showLong("下载游戏需要开启存储权限");
                            XXPermissions.startPermissionActivity(context, permissions);
                        } else {
                            Toaster.show("下载游戏需要开启存储权限");
                        }
                    }
                });
    }

    /**
     * Chooses among launch, install and download. An installed game in state 5 is opened. An
     * installed game in state 4 leaves the update registry, and a finished download info is reset
     * to 4 so gameDownload downloads the new version again instead of reinstalling the old apk. A
     * game that is not installed but whose apk file exists is installed. Every other case goes to
     * gameDownload.
     */
    public void downloadOnClickAfterPermissions(Context context, GameInfo gameInfo, GameDownloadInfo gameDownloadInfo) {
        if (gameInfo == null) {
            LogUtil.e("----------游戏下载信息为空----------");
            return;
        }

        //如果已安装则启动App
        if (MyAppUtils.apkIsInsertByPackage(gameInfo.getPackageName())) {
            // 5: playable, 4: needs update
            if (gameInfo.getState() == 5) {
                MyAppUtils.openGame(gameInfo.getPackageName());
            } else if (gameInfo.getState() == 4) {
                ApkInstallUpdataManage.getInstance().removeUpdataGameInfo(gameInfo.getAlias());
                if (gameDownloadInfo != null) {
                    if (gameDownloadInfo.getState() == 3) {
                        gameDownloadInfo.setState(4);
                    }
                }
                gameDownload(context, gameInfo, gameDownloadInfo);
            } else {
                gameDownload(context, gameInfo, gameDownloadInfo);
            }

        } else {
            if (MyAppUtils.apkIsExist(gameInfo.getAlias() + gameInfo.getVersionName())) {//已下载 需要安装
                LogUtil.d("需要安装应用");
                MyAppUtils.insertApk(FileUtils.getDownloadPath(), gameInfo.getAlias() + gameInfo.getVersionName());
            } else {
                gameDownload(context, gameInfo, gameDownloadInfo);
            }
        }

        // Refreshes the cached count so the next progress event shows or hides the notification
        // correctly.
        downloadCount = getDownloadCount();
    }

    /**
     * Returns a label for the action taken, or an empty string when nothing was done. The context
     * must be an Activity, since it is cast both for the login redirect and for reading the
     * current screen.
     */
    private String gameDownload(Context context, GameInfo gameInfo, GameDownloadInfo gameDownloadInfo) {
        // 未登录，不允许下载行为
        if (TextUtils.isEmpty(DataManager.getInstance().getLoginData().getData().getToken())) {
            LoginActivity.gotoLoginActivity((Activity) context);
            return "";
        }

        // No info means the game has never been downloaded in this session: the download starts,
        // and the user is moved to the details screen unless already there.
        if (gameDownloadInfo == null) {
            DownloadManage.getInstance().startDownload(gameInfo);

            //若不是详情界面，进入到详情界面
            String cls = ((Activity) context).getIntent().getComponent().getClassName();
            if (!"com.valrevo.box.activity.GameDetailsActivity".equals(cls)) {
                Intent intent = new Intent(context, GameDetailsActivity.class);
                intent.putExtra("gameAlias", String.valueOf(gameInfo.getAlias()));
                intent.putExtra("packageName", gameInfo.getPackageName());
                context.startActivity(intent);
                LogUtil.e("className = " + cls);
            }
            return "下载";
        }

        // 0: downloading, 1: paused, 3: finished, 4: update, 1001: failed
        switch (gameDownloadInfo.getState()) {
            case 0:
                DownloadManage.getInstance().pauseDownload(gameInfo.getAlias());
                return "暂停下载";
            case 1:
                DownloadManage.getInstance().startDownload(gameInfo);
                return "重新下载";
            case 3:
                String name = gameInfo.getAlias() + gameInfo.getVersionName();
                String dir = FileUtils.getDownloadPath();
                MyAppUtils.insertApk(dir, name);
                return "下载完成";
            case 4:
                DownloadManage.getInstance().startDownload(gameInfo);
                return "更新下载";
            case 1001:
                DownloadManage.getInstance().startDownload(gameInfo);
                return "下载失败-重新下载";
            default:
                return "";
        }
    }

    /**
     * Rejects a null game, an alias that already has a running task, and an empty URL, all with
     * the same toast. A new info copied from the game is set to state 0 and handed to a new task.
     * Both are registered, and then a state change is fired so listeners and the notification
     * learn of the download.
     */
    public void startDownload(GameInfo gameInfo) {
        if ((gameInfo == null || downloadTaskHashMap.get(gameInfo.getAlias()) != null)
                || TextUtils.isEmpty(gameInfo.getDownloadUrl())) {
            Toaster.show("下载失败");
            return;
        }

        GameDownloadInfo downloadInfo = GameDownloadInfo.copyInfo(gameInfo);
        downloadInfo.setState(0);

        DownloadTask task = new DownloadTask(downloadInfo, this);
        task.startDownload();

        downloadTaskHashMap.put(gameInfo.getAlias(), task);
        downloadInfoHashMap.put(gameInfo.getAlias(), downloadInfo);
        onDownloadStateChange(downloadInfo);
    }

    /**
     * Scans task keys for the alias. The break right after removing from the map ends iteration
     * before the modified key set is touched again. The info stays, in state 1, so screens can
     * show the game as paused. Removing the task lets a later startDownload create a new one for
     * the alias.
     */
    public void pauseDownload(String GameAlias) {
        LogUtil.d("暂停下载 别名：" + GameAlias);
        for (String alias : downloadTaskHashMap.keySet()) {
            if (alias.equals(GameAlias)) {
                DownloadTask task = downloadTaskHashMap.get(alias);
                if (task != null) {
                    task.pauseDowload();
                }

                GameDownloadInfo downloadInfo = downloadInfoHashMap.get(alias);
                if (downloadInfo != null) {
                    downloadInfo.setState(1);
                    onDownloadStateChange(downloadInfo);
                }

                downloadTaskHashMap.remove(GameAlias);
                break;
            }
        }

        downloadCount = getDownloadCount();
    }

    public void pauseAllDownload() {
        // Iterates keys and clears after the loop, since removing during the loop would break the
        // iterator. A task with no info is paused without a state change, as in pauseDownload.
        for (String alias : downloadTaskHashMap.keySet()) {
            DownloadTask task = downloadTaskHashMap.get(alias);
            if (task != null) {
                task.pauseDowload();
            }

            GameDownloadInfo downloadInfo = downloadInfoHashMap.get(alias);
            if (downloadInfo != null) {
                downloadInfo.setState(1);
                onDownloadStateChange(downloadInfo);
            }
        }
        downloadTaskHashMap.clear();
    }

    /**
     * Counts infos in state 0. As a side effect, exactly one match sets the notification title to
     * that game's name. For example, states {0, 1, 0} give 2 and leave the title unchanged.
     */
    public int getDownloadCount() {
        int count = 0;
        GameDownloadInfo finalDownloadInfo = null;
        for (GameDownloadInfo downloadInfo : downloadInfoHashMap.values()) {
            if (downloadInfo.getState() == 0) {
                count++;
                finalDownloadInfo = downloadInfo;
            }
        }

        if (count == 1) {
            contentTitle = finalDownloadInfo.getGameName();
            contentText = "";
        }

        return count;
    }

    /**
     * The task is told to remove itself before it is dropped from the map; an unknown alias is a
     * no-op.
     */
    public void removeDowmload(String alias){
        if(downloadInfoHashMap.get(alias) != null){
            downloadInfoHashMap.remove(alias);
        }

        if(downloadTaskHashMap.get(alias) != null){
            downloadTaskHashMap.get(alias).removeTask();
            downloadTaskHashMap.remove(alias);
        }
    }

    /**
     * Deletes the apk named alias plus versionName, as downloads save it; the result of delete is
     * ignored.
     */
    public void deleteDownloadFile(String apkName){
        String dir = FileUtils.getDownloadPath();
        String name = apkName + ".apk";
        File file = new File(dir, name);
        file.delete();
    }

    /**
     * Replaces the whole info map with the given one; a null argument fails at the log line.
     */
    public void setDownloadInfoHashMap(HashMap<String, GameDownloadInfo> downloadInfoHashMap) {
        this.downloadInfoHashMap = downloadInfoHashMap;
        LogUtil.d("设置下载信息 ："+downloadInfoHashMap.toString());
    }

    public HashMap<String, GameDownloadInfo> getDownloadInfoHashMap() {
        return downloadInfoHashMap;
    }

    /**
     * Returns null for an alias with no recorded info.
     */
    public GameDownloadInfo getDownloadInfoByAlias(String alias){
        if(downloadInfoHashMap != null){
            return downloadInfoHashMap.get(alias);
        }else{
            return null;
        }
    }

    /**
     * Shows notification 0 while downloadCount is above zero and cancels it otherwise. Tapping the
     * notification opens DownloadManageActivity. A progress bar is added only for a single
     * download, because progress belongs to the event's one game.
     */
    private void showNotify(int progress){
        if(downloadCount > 0 ){
            NotificationUtils.ChannelConfig channelConfig = NotificationUtils.ChannelConfig.DEFAULT_CHANNEL_CONFIG;
            channelConfig.setSound(null, null);
            NotificationUtils.notify(0, channelConfig, (builder) -> {
                Intent intent = new Intent(MyApplication.getContext(), DownloadManageActivity.class);
                intent.putExtra("id", 0);
                PendingIntent gcPendingIntent = null;
                // From API 31 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is used
                // there and FLAG_ONE_SHOT on older versions.
                if (Build.VERSION.SDK_INT >= 31){//Android 12
                    gcPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                }else{
                    gcPendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                }
                builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(gcPendingIntent)
                        .setAutoCancel(false);
                if(downloadCount == 1){
                    builder.setProgress(100, progress, false);
                }
            });
        }else{
            //如果没有需要下载的游戏，则隐藏通知栏
            NotificationUtils.cancel(0);
        }
    }
}
