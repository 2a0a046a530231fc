/*
 * Callback receiving a progress value and a status on each update.
 */
package com.cyrovio.cloudcontacts.mms;

public interface ProgressListener {
	
	/**
	 * 更新进度
	 */
	public void onProgress(int p,int status);
}
