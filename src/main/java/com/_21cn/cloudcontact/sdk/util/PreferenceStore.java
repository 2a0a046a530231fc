/*
 * Typed access to the app-private shared preferences file named "setting". Reads pass a caller
 * default straight through, and each write commits synchronously and returns whether the commit
 * succeeded.
 */
package com._21cn.cloudcontact.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public int getInt(String name, int defaultValue) {
        return prefs.getInt(name, defaultValue);
    }

    public long getLong(String name, long defaultValue) {
        return prefs.getLong(name, defaultValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * synchronized only orders writes made through this instance. commit blocks until the value is
     * stored and returns false if writing fails.
     */
    public synchronized boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public synchronized boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }


    public synchronized boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

}
