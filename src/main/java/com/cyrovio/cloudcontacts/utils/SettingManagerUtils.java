/*
 * Reads and writes typed settings in a private SharedPreferences file named "setting". Each getter
 * returns the stored value or the caller's default. Each save commits synchronously and returns
 * whether the write succeeded, and the saves are serialized on this instance.
 */
package com.cyrovio.cloudcontacts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/*
 *  用户设置参数管理：SP文件方式
 */
public class SettingManagerUtils {

	private final static String TAG = SettingManagerUtils.class.getSimpleName();
	private SharedPreferences mSettings;

	public SettingManagerUtils(Context context) {
		Log.i(TAG, "SettingManager()");
		// MODE_PRIVATE limits the file to this app; the same file name must be used wherever these
		// settings are read.
		mSettings = context.getSharedPreferences("setting",Context.MODE_PRIVATE);
	}

	/**
	 * Returns defaultValue when the key is absent; reading a key stored with another type throws
	 * ClassCastException.
	 */
	public boolean getParam(String key , boolean defaultValue) {
		Log.i(TAG, "getParam()");
		return this.mSettings.getBoolean(key,defaultValue);
	}

	public int getParam(String key , int defaultValue) {
		Log.i(TAG, "getParam()");
		return this.mSettings.getInt(key,defaultValue);
	}

	public long getParam(String key , long defaultValue) {
		Log.i(TAG, "getParam()");
		return this.mSettings.getLong(key,defaultValue);
	}

	public String getParam(String key , String defaultValue) {
		Log.i(TAG, "getParam()");
		return this.mSettings.getString(key,defaultValue);
	}

	/**
	 * commit() writes to disk before returning and reports success, unlike apply(); synchronized
	 * keeps the edits from concurrent saves on this instance apart.
	 */
	public synchronized boolean saveParam(String key , boolean value) {
		Log.i(TAG, "saveParam()");
		SharedPreferences.Editor editor = this.mSettings.edit();
		editor.putBoolean(key,value);
		return editor.commit();
	}

	public synchronized boolean saveParam(String key , int value) {
		Log.i(TAG, "saveParam()");
		SharedPreferences.Editor editor = this.mSettings.edit();
		editor.putInt(key,value);
		return editor.commit();
	}

	public synchronized boolean saveParam(String key , long value) {
		Log.i(TAG, "saveParam()");
		SharedPreferences.Editor editor = this.mSettings.edit();
		editor.putLong(key,value);
		return editor.commit();
	}

	public synchronized boolean saveParam(String key , String value) {
		Log.i(TAG, "saveParam()");
		SharedPreferences.Editor editor = this.mSettings.edit();
		editor.putString(key,value);
		return editor.commit();
	}

}
