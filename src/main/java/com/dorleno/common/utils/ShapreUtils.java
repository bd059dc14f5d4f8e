/*
 * Reads and writes strings in one private SharedPreferences file shared by all keys.
 */
package com.dorleno.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用 SharedPreferences 存取字符串，没存过的 key 取出来是 null
 */
public class ShapreUtils {

    private static final String NAME = "dorleno_share";

    public static void Showshare(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background but updates memory at once, so an immediate
        // getShare sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public static String getShare(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }
}
