/*
 * Passes the name to the platform's hidden android.os.ServiceManager and returns the binder it
 * gives.
 */
package com.cn21.dualsim.common;

import android.os.IBinder;

/**
 * 系统服务获取
 */
public class ServiceManager {
	public static IBinder getService(String name) {
		return android.os.ServiceManager.getService(name);
	}
}
