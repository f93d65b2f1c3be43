/*
 * Reads and writes SDK settings as strings, booleans and ints in one private SharedPreferences
 * file. Each call looks the file up by name through the given context. Writes use commit, so they
 * are stored before the call returns.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences读写，所有键值存放在同一个文件中
 */
public final class SharedPreferenceHelper {

    /** SharedPreferences文件名 */
    private static final String PREFS_NAME = "snail_sdk_prefs";

    private SharedPreferenceHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String read(Context context, String key, String defValue) {
        // The typed getters throw ClassCastException when the key holds another type, e.g. reading
        // an int entry as a string.
        return prefs(context).getString(key, defValue);
    }

    public static boolean read(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int read(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void save(Context context, String key, String value) {
        // commit blocks the calling thread until the write finishes.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    /**
     * 删除某个键值
     */
    public static void clear(Context context, String key) {
        // Removing a key that is absent changes nothing.
        prefs(context).edit().remove(key).commit();
    }
}
