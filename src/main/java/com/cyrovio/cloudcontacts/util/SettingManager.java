/*
 * Reads and writes typed values in the SharedPreferences file named "setting", opened once per
 * instance in the constructor. Each getter returns the stored value, or the given default when the
 * key is absent; each setter opens its own editor and commits it. Logging runs only while
 * ThreadPools.debug is set.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 配置管理器
 */
public class SettingManager{
	
	private static final String TAG = SettingManager.class.getSimpleName();
	
	private SharedPreferences preferences;
	
	public SettingManager(Context context){
		if (ThreadPools.debug) {
			Log.i(TAG,"SettingManager()");
		}
		
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = context.getSharedPreferences("setting", 0);
	}
	
	public int getIntParam(String key, int defValue) {
		if (ThreadPools.debug) {
			Log.i(TAG,"getParam()");
		}
		
		// SharedPreferences throws ClassCastException if the key holds a value of another type.
		return preferences.getInt(key, defValue);
	}
	
	public long getLongParam(String key, long defValue) {
		if (ThreadPools.debug) {
			Log.i(TAG,"getParam()");
		}
		
		return preferences.getLong(key, defValue);
	}
	
	public String getStringParam(String key, String defValue) {
		if (ThreadPools.debug) {
			Log.i(TAG,"getParam()");
		}
		
		return preferences.getString(key, defValue);
	}
	
	public boolean getBooleanParam(String key, boolean defValue) {
		if (ThreadPools.debug) {
			Log.i(TAG,"getParam()");
		}
		
		return preferences.getBoolean(key, defValue);
	}
	
	public synchronized boolean saveIntParam(String key, int value) {
		if (ThreadPools.debug) {
			Log.i(TAG,"saveParam()");
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		// commit writes synchronously and returns whether the write succeeded; synchronized
		// serializes saves only within this instance.
		return editor.commit();
	}
	
	public synchronized boolean saveLongParam(String key, long value) {
		if (ThreadPools.debug) {
			Log.i(TAG,"saveParam()");
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		return editor.commit();
	}
	
	public synchronized boolean saveStringParam(String key, String value) {
		if (ThreadPools.debug) {
			Log.i(TAG,"saveParam()");
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		return editor.commit();
	}
	
	public synchronized boolean saveBooleanParam(String key, boolean value) {
		if (ThreadPools.debug) {
			Log.i(TAG,"saveParam()");
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}
}
