/*
 * Decides whether the app runs on an emulator in two stages. Build property patterns are checked
 * first, and a fixed list of file paths is probed only when no property matched. The first hit
 * becomes a short description; it is logged, passed to the optional callback and makes the result
 * true. With no hit the method returns false without calling back.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 模拟器检测工具类：检查系统 Build 信息和模拟器特有的文件
 */
public class EmulatorCheckUtil {

    /**
     * 模拟器特有的文件
     */
    private static final String[] EMULATOR_FILES = {
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/system/bin/nox-prop",
            "/system/bin/ttVM-prop",
            "/system/bin/microvirt-prop",
            "/system/bin/androVM-prop",
            "/system/lib/libdroid4x.so",
            "/system/bin/windroyed"
    };

    /**
     * 硬件名称中出现即认为是模拟器
     */
    private static final String[] EMULATOR_HARDWARE = {
            "goldfish", "ranchu", "vbox86", "nox", "ttvm_x86", "android_x86"
    };

    public interface CheckCallback {
        /**
         * 发现模拟器时回调
         *
         * @param emulatorInfo 判断为模拟器的依据
         */
        void findEmulator(String emulatorInfo);
    }

    /**
     * 检测当前设备是否为模拟器
     *
     * @return true 是模拟器
     */
    public static boolean CheckEmulator(Context context, CheckCallback callback) {
        String result = checkBuildInfo();
        // Files are probed only when Build matched nothing, so whenever a Build field matches it
        // is the reported reason.
        if (result == null) {
            result = checkEmulatorFiles();
        }
        if (result == null) {
            return false;
        }
        LogUtil.d("检测到模拟器：" + result);
        // The callback is optional; with null the method still logs the hit and returns true.
        if (callback != null) {
            callback.findEmulator(result);
        }
        return true;
    }

    /**
     * 检查 Build 信息，返回命中的字段，未命中返回 null
     */
    private static String checkBuildInfo() {
        // valueOf turns a null Build field into an empty string, so the startsWith and contains
        // checks below cannot throw.
        String fingerprint = valueOf(Build.FINGERPRINT);
        String model = valueOf(Build.MODEL);
        String manufacturer = valueOf(Build.MANUFACTURER);
        String brand = valueOf(Build.BRAND);
        String device = valueOf(Build.DEVICE);
        String product = valueOf(Build.PRODUCT);
        // Only hardware is lower-cased, so the hardware list matches regardless of case while the
        // other checks are case-sensitive. For example, model "Emulator" matches but "emulator"
        // does not.
        String hardware = valueOf(Build.HARDWARE).toLowerCase();

        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || fingerprint.contains("vbox")) {
            return "fingerprint = " + fingerprint;
        }
        if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")) {
            return "model = " + model;
        }
        if (manufacturer.contains("Genymotion")) {
            return "manufacturer = " + manufacturer;
        }
        // brand and device must both start with generic; either one alone does not count.
        if (brand.startsWith("generic") && device.startsWith("generic")) {
            return "brand = " + brand + ", device = " + device;
        }
        // product matches "sdk" or "google_sdk" exactly, or any name starting with sdk_ such as
        // sdk_gphone_x86, or any name containing vbox86p.
        if ("google_sdk".equals(product) || "sdk".equals(product) || product.startsWith("sdk_")
                || product.contains("vbox86p")) {
            return "product = " + product;
        }
        // The hardware names are substring matches, so a value such as ranchu64 still hits
        // "ranchu"; the first match in array order ends the search.
        for (String name : EMULATOR_HARDWARE) {
            if (hardware.contains(name)) {
                return "hardware = " + hardware;
            }
        }
        return null;
    }

    /**
     * 检查模拟器特有文件，返回第一个存在的文件路径，都不存在返回 null
     */
    private static String checkEmulatorFiles() {
        // Paths are tried in array order and only the first existing one is reported.
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return "file = " + path;
            }
        }
        return null;
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
