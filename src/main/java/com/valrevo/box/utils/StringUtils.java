/*
 * Static string helpers: the URL-encoded last segment of a path, a file extension, the scheme and
 * host of a URL, a clipboard copy, readable sizes and speeds, and phone-number masking. Every
 * method is stateless. The clipboard helper gets its context from MyApplication.
 */
package com.valrevo.box.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valrevo.box.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    /**
     * 获得路径中的文件名（URL编码）
     *
     * @param path
     * @return
     */
    public static String getPicNameFromPath(String path) {
        // Backslashes become slashes, so Windows-style paths split the same way as others.
        path = path.replaceAll("\\\\", "/");
        String str = "";
        String[] temp;
        temp = path.split("/");
        // A name is taken only when the path has a separator. "a/b/c.png" gives "c.png", but a
        // bare "c.png" gives "". split drops a trailing empty segment, so "a/b/" gives "b".
        if (temp.length > 1) str = temp[temp.length - 1];

        try {
            // Form encoding turns spaces into "+", so "my pic.png" becomes "my+pic.png". Every
            // Java platform supports UTF-8, so this catch does not run in practice.
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 获取后缀
     *
     * @param oldStr
     * @return
     */
    public static String getSuffix(String oldStr) {

        // Uses the last dot, so "a.tar.gz" gives "gz"; with no dot lastIndexOf is -1 and the
        // whole string is returned.
        int i = oldStr.lastIndexOf(".");

        return oldStr.substring(i + 1);
    }

    /**
     * 获取网址中的域名
     *
     * @param url
     * @return
     */
    public static String getUrlDomain(String url) {

        String returnStr = "";

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            if (url.startsWith("https:")) {
                returnStr = "https://" + host + "/";
                LogUtil.d(host);
            } else if (url.startsWith("http:")) {
                returnStr = "http://" + host + "/";
            }
        }


        return returnStr;
    }

    /**
     * 复制字符串到剪切板
     *
     * @param str
     */
    public static void copyStrToClipboard(String str) {
        ClipboardManager clipboard = (ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器
        clipboard.setPrimaryClip(ClipData.newPlainText("str", str));

    }

    /**
     * 字节换算
     *
     * @param size
     * @return
     */
    public static String getSizeByBit(float size) {
        // Below 1024 the raw float is printed, so 512 gives "512.0 B". Larger units round to two
        // decimals with round(x*100)/100f. For example, 1536 gives "1.5 Kb" and 5,000,000 gives
        // 4.768, printed as "4.77 M".
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            //保留两位小数
            return Math.round(size / 1024 * 100) / 100f + " Kb";
        } else if (size < 1024 * 1024 * 1024) {
            //保留两位小数
            return Math.round(size / 1024 / 1024 * 100) / 100f + " M";
        } else {
            //保留两位小数
            return Math.round(size / 1024 / 1024 / 1024 * 100) / 100f + " G";
        }
    }

    public static String getSpeed(long diff) {

        // Integer division truncates: 1536 prints "1 Kb/s" and 3,000,000 prints "2 Mb/s".
        if (diff < 1024) {
            return diff + " b/s";
        } else if (diff < 1024 * 1024) {
            return diff / 1024 + " Kb/s";
        } else {
            return diff / (1024 * 1024) + " Mb/s";
        }

    }

    /**
     * 将手机号第4到7位用星号代替
     *
     * @param phone
     * @return
     */
    public static String getHidePhoneStr(String phone) {

        String returnStr = "";

        if (!TextUtils.isEmpty(phone)) {
            StringBuilder sb = new StringBuilder();

            // The phone string needs at least 7 characters, or substring throws
            // StringIndexOutOfBoundsException. Example: "13812345678" becomes "138****5678".
            sb.append(phone.substring(0, 3));
            sb.append("****");
            sb.append(phone.substring(7));

            returnStr = sb.toString();
        }

        return returnStr;
    }
}
