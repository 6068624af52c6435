/*
 * Collects device information: brand and model, OS release, an IMEI, a persistent device id, and
 * an emulator check through EmulatorCheckUtil. deviceUniqueId takes the first usable source among
 * the IMEI from getImei, an OAID, and a fallback string of serial numbers and Build fields. It
 * then hashes that with getHashByString and bytesToHex into upper-case hex. The IMEI and the
 * device id are cached through SharedPerferenceModul under "sybox_imei" and "sybox_deviceid", so
 * once stored they are returned without asking the device again.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.valrevo.box.modul.SharedPerferenceModul;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * 系统相关工具类
 */

public class SystemUtils {


    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getModel() {
        return Build.BRAND + "+" + Build.MODEL;
    }

    /**
     * 获取系统版本号
     *
     * @return
     */
    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机IMEI号
     */
    public static String getImei(Context context) {
        String imei = "";

        // A null default separates "never stored" from a stored value; only non-empty IMEIs are
        // stored below, so an empty result is looked up again on every call.
        if (SharedPerferenceModul.getString("sybox_imei", null) != null) {
            return SharedPerferenceModul.getString("sybox_imei", "");
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // getDeviceId throws SecurityException when the phone-state permission is missing,
                // and that case is treated the same as having no IMEI.
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                imei = "";
            }
        }

        //imei太长就不是正常手机
        if (imei == null || imei.length() > 42) {
            imei = "";
        }

        if (!TextUtils.isEmpty(imei)) {
            SharedPerferenceModul.putString("sybox_imei", imei);
        }
        return imei;
    }

    private static String getSERIAL() {
        try {
            return Build.SERIAL;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 返回deviceId
     */
    public static String deviceUniqueId(Context context) {
        // Once an id is stored it is returned unchanged, even if an IMEI or OAID becomes available
        // later.
        if (SharedPerferenceModul.getString("sybox_deviceid", null) != null) {
            return SharedPerferenceModul.getString("sybox_deviceid", "");
        }

        StringBuilder deviceUniqueId = new StringBuilder();
        /* IMEI */
        if (!TextUtils.isEmpty(SystemUtils.getImei(context))) {
            deviceUniqueId.append(SystemUtils.getImei(context));
        } else if (!TextUtils.isEmpty(DeviceIdentifier.getOAID(context)) && !DeviceIdentifier.getOAID(context).startsWith("0000")) { //oaid作为备用标识

            // An OAID is used only when it is non-empty and does not start with "0000"; like the
            // IMEI, it is hashed below rather than stored raw.
            deviceUniqueId.append(DeviceIdentifier.getOAID(context));
        } else { //降级使用其他方式生成标识
            String serial = getSERIAL();
            if (!TextUtils.isEmpty(serial)) {
                deviceUniqueId.append(serial).append("|");
            }

            /* 获取硬件序列号 */
            String serialnoSystemProperites = null;
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                // Reads the ro.serialno property through reflection; the default Build.UNKNOWN is
                // non-empty, so it is appended when the property has no value, while any
                // reflection failure leaves null and nothing is appended.
                serialnoSystemProperites = (String) systemProperties.getMethod("get", new Class[]{String.class, String.class}).invoke(systemProperties, new Object[]{"ro.serialno", Build.UNKNOWN});
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(serialnoSystemProperites)) {
                deviceUniqueId.append(serialnoSystemProperites).append("|");
            }

            /* 获取系统信息 */
            String systemMsg = "shuiyu" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.ID + Build.MODEL + Build.PRODUCT; //增加一些附加字段
            deviceUniqueId.append(systemMsg);

            Log.d("SYBoxLog", "生成deviceId");
        }

        String deviceId = "";
        try {
            deviceId = bytesToHex(getHashByString(deviceUniqueId.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed digest gives an empty array and so an empty hex string, and then a random
        // 32-character UUID without hyphens is stored instead, stable only from then on.
        if (TextUtils.isEmpty(deviceId)) { //无法从硬件标识生成串，临时随机生成个串存一下
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPerferenceModul.putString("sybox_deviceid", deviceId);
        return deviceId;
    }

    /**
     * 根据一个字符串生成SHA1信息摘要
     */
    public static byte[] getHashByString(String info) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.reset();
            messageDigest.update(info.getBytes("UTF-8"));
            // A SHA1 digest is 20 bytes, which bytesToHex turns into 40 hex characters; on any
            // failure an empty array is returned instead of throwing.
            return messageDigest.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * 字符序列转换为16进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5StrBuff = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes into 0..255, and single digits get a leading
            // zero: byte 0x0A gives "a", padded to "0a", upper-cased to "0A"; byte -1 gives "ff",
            // then "FF".
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return md5StrBuff.toString().toUpperCase(Locale.CHINA);
    }

    public static boolean isEmulator(Context context) {
        // The callback does nothing; only the boolean returned by CheckEmulator decides the
        // result.
        if (EmulatorCheckUtil.CheckEmulator(context, new EmulatorCheckUtil.CheckCallback() {
            @Override
            public void findEmulator(String deviceName) {
            }
        })) {
            return true;
        }
        return false;
    }
}
