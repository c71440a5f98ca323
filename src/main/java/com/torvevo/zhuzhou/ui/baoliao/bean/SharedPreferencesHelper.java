/*
 * Wraps one private SharedPreferences file named at construction, reading and writing int values
 * by key.
 */
package com.torvevo.zhuzhou.ui.baoliao.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写一个 SharedPreferences 文件（如字体大小 "font"）
 */
public class SharedPreferencesHelper {

    private final SharedPreferences prefs;

    public SharedPreferencesHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putIntValue(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().putInt(key, value).apply();
    }
}
