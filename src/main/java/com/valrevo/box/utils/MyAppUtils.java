/*
 * Answers questions about installed apps and downloaded APKs, and launches apps, the installer and
 * a settings screen. All of it goes through one application Context captured from MyApplication
 * when the class loads. Downloaded packages are looked up as name plus ".apk" under
 * FileUtils.getDownloadPath(), so apkIsExist, insertApk(String) and deleteInsertApkFile resolve
 * the same file. Version checks compare versionCode first, then versionName. Channel and promoter
 * ids come from text assets with fixed defaults.
 */
package com.valrevo.box.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hjq.toast.Toaster;
import com.valrevo.box.MyApplication;

import java.io.File;
import java.util.List;

public class MyAppUtils {

    /**
     * Read once at class initialization, so MyApplication.getContext() must already return a
     * Context before any method here is first used.
     */
    private static Context context = MyApplication.getContext();

    public static boolean apkIsInsertByPackage(String packName) {
        if (TextUtils.isEmpty(packName)) {
            return false;
        }

        // getApplicationInfo throws NameNotFoundException for a package that is not installed,
        // which falls through to false.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packName, 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    public static boolean apkIsExist(String apkName) {
        String path = FileUtils.getDownloadPath();
        String apkFullPath = path + "/" + apkName + ".apk";

        // The file must both exist and parse as an APK; if getPackageArchiveInfo cannot parse it,
        // it returns null and the result is false.
        File file = new File(apkFullPath);
        if (file.exists()) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFullPath, 0);
            if (packageInfo != null) {
                return true;
            }
        }

        return false;
    }

    public static void openGame(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, which leads to the toast.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);

        if (intent != null) {
            context.startActivity(intent);
        } else {
            Toaster.show("包名不正确，无法打开该游戏");
        }
    }

    public static void insertApk(String path, String apkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                // Above O, that is from O_MR1 on, the unknown-sources settings screen opens when
                // the permission is missing, and the install intent is still started right after.
                startUnknownApplicationInstallationPermissions();
            }
            File file = new File(path + "/" + apkName + ".apk");
            // A missing file ends the call with nothing started.
            if (!file.exists()) {
                return;
            }

            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.parse("file://" + path + "/" + apkName + ".apk");
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public static void insertApk(String apkName) {
        insertApk(FileUtils.getDownloadPath(), apkName);
    }

    public static void startUnknownApplicationInstallationPermissions() {
        // On O and up nothing happens when installs are already allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getPackageManager().canRequestPackageInstalls()) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true when the given version is newer than the installed one. For installed code 10,
     * localVCode "12" gives true and "9" gives false. "10" gives true only if localVName differs
     * from the installed versionName. A package that is not installed gives false.
     */
    public static boolean isUpdataByPackageName(String packageName, String localVCode, String localVName) {
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            int versionCode = packInfo.versionCode;
            String versionName = packInfo.versionName;
            String appName = packInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();

            LogUtil.d("packageName = " + packageName + "; vCode = " + localVCode + "; vName = " + localVName);
            LogUtil.d("appName = " + appName + "; versionCode = " + versionCode + "; versionName = " + versionName);

            if (NumberUtils.parseInt(localVCode) > versionCode) {
                return true;
            } else if (NumberUtils.parseInt(localVCode) < versionCode) {
                return false;
            } else {
                if (!versionName.equals(localVName)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void deleteInsertApkFile(String apkName) {
        String path = FileUtils.getDownloadPath();
        File apkFile = new File(path, apkName + ".apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    public static int getAppVersionCode() {
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * True only when remCode is strictly greater than this app's own versionCode, e.g. 5 against
     * 4; equal codes or a lookup failure give false.
     */
    public static boolean isUpdata(int remCode) {
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = packInfo.versionCode;
            LogUtil.d("version = " + versionCode);

            if (remCode > versionCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Resolves a VIEW intent for a fixed custom-scheme URI, so it needs no package name, and it
     * uses the passed context rather than the class field.
     */
    public static boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断抖音是否安装
     */
    public static boolean isDouyinInstall(Context context) {
        // Scans every installed package for one exact fixed name; a null list gives false.
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> infoList = manager.getInstalledPackages(0);
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).packageName.equals("com.ss.android.ugc.aweme")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getChannelID() {
        // A missing asset gives null and an empty one gives ""; both fall back to "default", as
        // getPromoterID falls back to "0".
        String channelId = MyUtils.getAssetConfigs(context, "sybox/channel_id.txt");
        if (TextUtils.isEmpty(channelId)) {
            return "default";
        } else {
            return channelId;
        }
    }

    public static String getPromoterID() {
        String promoterId = MyUtils.getAssetConfigs(context, "sybox/promoter_id.txt");
        if (TextUtils.isEmpty(promoterId)) {
            return "0";
        } else {
            return promoterId;
        }
    }

    public static boolean isEmulator() {
        // The callback does nothing, so only the returned boolean is used.
        boolean isEmulator = EmulatorCheckUtil.CheckEmulator(context, new EmulatorCheckUtil.CheckCallback() {
            @Override
            public void findEmulator(String s) {
            }
        });

        return isEmulator;
    }
}
