/*
 * Builds the common request parameters and signs a parameter map. getPublicParamMap gathers app,
 * device and time values into a map sorted by key, and callers can add their own entries.
 * getSignStr then joins every entry in that key order, appends a key constant and returns the MD5
 * hash.
 */
package com.valrevo.box.http.utils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.valrevo.box.MyApplication;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MD5Utils;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.MyUtils;
import com.valrevo.box.utils.SystemUtils;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

public class SignInfoUtil {

    public static SortedMap<String,String> getPublicParamMap(){

        // A TreeMap keeps keys in String.compareTo order, which fixes the order in which
        // getSignStr concatenates them.
        SortedMap<String,String> publicStringMap = new TreeMap<>();

        // 平台
        publicStringMap.put("platform", "1");

        // 操作系统
        publicStringMap.put("os", "1");

        // APP 版本号
        int versionCode = MyAppUtils.getAppVersionCode();
        publicStringMap.put("version",String.valueOf(versionCode));

        // 是否模拟器
        boolean emulator = SystemUtils.isEmulator(MyApplication.getContext());
        publicStringMap.put("isEmulator", !emulator ? "0" : "1");

        // 渠道号
        String channelID = MyAppUtils.getChannelID();
        publicStringMap.put("channelCode",channelID);

        // APP 推广码
        String promoterID = MyAppUtils.getPromoterID();
        publicStringMap.put("promoterId",promoterID);

        // 时间戳
        long timeStamp = MyUtils.getTimeStamp() - DataManager.getInstance().mTimeDifference;
        publicStringMap.put("timestamp",String.valueOf(timeStamp));

        // 每次请求的随机串
        String only = UUID.randomUUID().toString().replace("-", "");
        publicStringMap.put("only",only);

        // DeviceUniqueId
        String deviceId = SystemUtils.deviceUniqueId(MyApplication.getContext());
        publicStringMap.put("deviceId",deviceId);

        // IMEI
        String imei = SystemUtils.getImei(MyApplication.getContext());
        // Null identifiers become empty strings, so the map never holds null for imei, oaid or the
        // Android ID key.
        publicStringMap.put("imei",imei == null ? "" : imei);

        // OAID
        String oaid = DeviceIdentifier.getOAID(MyApplication.getContext());
        publicStringMap.put("oaid", oaid == null ? "" : oaid);

        // Android ID
        String androidID = DeviceIdentifier.getAndroidID(MyApplication.getContext());
        publicStringMap.put("andoirdid", androidID == null ? "" : androidID);

        return publicStringMap;
    }

    public static String getSignStr(SortedMap<String, String> signMap) {
        StringBuffer createSign = new StringBuffer();
        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                value = "";
            }

            // Entries named sign or key are skipped and null values count as empty. For example,
            // {a=1, b=null, sign=x} gives "a=1&b=&" before the key constant is added.
            if (key != null && !"sign".equals(key) && !"key".equals(key)) {
                createSign.append(key + "=" + value + "&");
            }
        }

        String appKey = "APP_SIGN_KEY_PLACEHOLDER";

        // 只记录参数部分，不把签名密钥写入日志
        LogUtil.d("createSign = " + createSign.toString());

        // The key constant is appended only after logging, directly after the last "&" with no
        // extra separator.
        createSign.append(appKey);

        return MD5Utils.getMD5(createSign.toString());
    }
}
