/*
 * Starts one download as soon as a bound service hands over its binder, using the account, type
 * and key given at construction. The binder reference is dropped when the service disconnects.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 
 * 功能：文件下载的ServiceConnection类
 * 
 */
public class BackupServiceConnection implements ServiceConnection {

	private int type;
	private String key;
	private String account;
	private DownloadBinder downloadBinder;

	public BackupServiceConnection(String account, int type, String key) {
		this.account = account;
		this.type = type;
		this.key = key;
	}

	/**
	 * 绑定服务
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
	
		// The bound service must return a DownloadBinder, or this cast throws ClassCastException.
		downloadBinder = (DownloadBinder) binder;

		downloadBinder.startDownload(account, "", 2013L, 0, type, key);
	}

	/**
	 * 服务失效
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		downloadBinder = null;

	}

}
