/*
 * Runs one download off the calling thread. It shows the task's notification and downloads through
 * the service. It then sets the service's running flag and marks the task finished in the shared
 * static map.
 */
package com.cyrovio.cloudcontacts.service;

import com.cyrovio.cloudcontacts.model.DownloadTask;

/**
 * 
 * @ClassName: com.cyrovio.cloudcontacts.service.DownloadThread
 * @Description: 下载线程
 */
class DownloadThread extends Thread {

	DownloadThread(DownloadBinder owner,DownloadTask task,String url ,String appName, int notifyId) {
		super();
		this.owner =owner;
		this.task = task;
		this.url =url;
		this.appName = appName;
		this.notifyId = notifyId;
	}

	@Override
	public void run() {
		// An exception from either step is caught and ignored, which skips both flag updates.
		try {
			owner.service.showDownloadNotification(task);
			owner.service.downloadFile(url, appName, notifyId);
			owner.service.running = true;
			DownloadService.downloadTasks.get(notifyId+"").setFinished(true);
		} catch (Exception e) {
		}
	}
	
	/** 所属绑定器 */
	final DownloadBinder owner;
		
	/** 应用名称*/
	final String appName;
	
	/** 应用下载地址*/
	final String url;
	
	/** 通知id */
	final int notifyId;

	/** 下载任务*/
	final DownloadTask task;
}
