/*
 * Thin wrapper over one SharedPreferences file chosen at construction. The one-argument
 * constructor opens a fixed private file, and the two-argument one opens the named file in
 * multi-process mode. Getters return the given default for absent keys, and each put commits
 * before returning.
 */
package com.cn21.push.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	private SharedPreferences preferences;
	private Context context = null;

	public PreferenceHelper(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("cn21_push_prefernce",
				Context.MODE_PRIVATE);
	}
	
	public PreferenceHelper(Context context , String sharedKey) {
		this.context = context;
		// MODE_MULTI_PROCESS makes the file reload when another process has changed it; Android
		// has deprecated this mode in later releases.
		preferences = context.getSharedPreferences(sharedKey , 
				Context.MODE_MULTI_PROCESS);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		// commit() writes on the calling thread, and its boolean result is ignored.
		editor.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
