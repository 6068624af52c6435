/*
 * Resolves the download directory. It prefers the app-specific external Download folder and falls
 * back to a Download folder under internal files, creating the folder when it is missing.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.os.Environment;

import com.valrevo.box.MyApplication;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 获取下载目录（应用外部私有目录下的 Download），目录不存在时创建。
     * 返回的路径末尾不带分隔符，调用处自行拼接 "/" + 文件名
     */
    public static String getDownloadPath() {
        Context context = MyApplication.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // 外部存储不可用时使用内部私有目录
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // mkdirs also creates missing parent folders, so the internal fallback works on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
