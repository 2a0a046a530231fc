package com.cyrovio.cloudcontacts.share;

/**
 * 传输进度更新接口
 * */
public interface ProgressListener {

	/**
	 * 
	 * @param progress 当前进度
	 * @param max 总进度
	 * */
	void onProgress(int progress, int max);
}
