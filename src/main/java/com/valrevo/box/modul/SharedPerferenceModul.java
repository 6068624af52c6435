/*
 * Stores strings, booleans and Gson-serialized objects in one private preferences file, fetched
 * from the application context on every call. Objects are keyed by their class's fully qualified
 * name, so putObject, getObject and removeObject given the same class address the same entry, and
 * one object per class can be kept.
 */
package com.valrevo.box.modul;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valrevo.box.MyApplication;

public class SharedPerferenceModul {

    private static final String SP_NAME = "sybox_sp_default_key";
    public static final String SP_IMEI = "sybox_imei";
    public static final String SP_DEVICEID = "sybox_deviceid";
    public static final String SP_FIRST_RUN = "sybox_first_run";
    public static final String SP_PRIVACY_AGREEMENT = "sybox_privacy_agreement";
    public static final String SP_ACCOUNT = "sybox_login_account";
    public static final String SP_PHONE = "sybox_login_phone";

    private static SharedPreferences getSharedPreferences() {
        return MyApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key);
        // commit writes to disk before returning, so a value written here is already stored when
        // the method returns; each put method does the same.
        editor.commit();
    }

    public static void removeObject(Class<?> cls) {
        remove(getKey(cls));
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key, String defaultVal) {
        return getSharedPreferences().getString(key, defaultVal);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
        return getSharedPreferences().getBoolean(key, defaultVal);
    }

    public static void putObject(Object obj) {
        // The key comes from the runtime class, so an instance of a subclass is stored under the
        // subclass name and getObject with the parent class will not find it.
        putString(getKey(obj.getClass()), new Gson().toJson(obj));
    }

    public static <T> T getObject(Class<T> cls) {
        String json = getString(getKey(cls), null);
        // A missing entry and an empty string both give null, and JSON that Gson cannot parse into
        // cls is also turned into null rather than thrown.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getKey(Class<?> cls) {
        return cls.getName();
    }
}
