/*
 * Reads connectivity and device facts from Android system services: whether wifi or mobile data is
 * connected, and the subscriber ID, device ID and line number from TelephonyManager. Each method
 * looks up its service from the given Context on every call and keeps no state. A null Context
 * throws NullPointerException, and the telephony getters need the phone-state permission at
 * runtime.
 */
package com.hy114.SDK.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 封装网络状态的工具类
 * 
 */
public final class NetworkUtils
{

	/**
	 * 根据网络返回值检查网络
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {

		boolean available = false;
		// get ConnectivityManager and Network info
		ConnectivityManager cManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which is reported as unavailable.
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info == null) {
			Log.i("NetUtils", "当前网络连接不可用");
			available = false;
		} else if (info.isAvailable()) {
			NetworkInfo wifiNetworkInfo = cManager
			.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetworkInfo = cManager
			.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// 首选wifi
			State wifi = wifiNetworkInfo == null ? null : wifiNetworkInfo.getState();
			State mobile = mobileNetworkInfo == null ? null : mobileNetworkInfo.getState();

			// Returns true only if the wifi or mobile network reports CONNECTED. An active network
			// that is not available, or one of another type, leaves the result false.
			if (State.CONNECTED == wifi) {
				available = true;
			} else if (State.CONNECTED == mobile) {

				available = true;
			} else {
				available = false;
			}
		}
		return available;
	}

	/**
	 * 获取用户识别码
	 * @param context
	 * @return
	 */
	public static String getImsi(Context context){
		TelephonyManager tManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tManager.getSubscriberId();
		// A missing subscriber ID becomes an empty string, unlike getImei and getPhoneNumber,
		// which pass null through.
		if(imsi==null){
			imsi = "";
		}else{
			System.out.println("imsi:-->obtained");
		}
		return imsi;         
	}
	/**
	 * 获取手机序列号
	 * @param context
	 * @return
	 */
	public static String getImei(Context context){
		TelephonyManager tManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tManager.getDeviceId();
		System.out.println("imei:-->"+(imei != null ? "obtained" : "null"));
		return imei;
	}
	/**
	 * 获取本机电话
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context){
		TelephonyManager tManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getLine1Number();
	}
}
