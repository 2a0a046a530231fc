/*
 * Callback that receives the ListUploadTask response string, which may be null.
 */
package com.cn21.push.task;

public interface ListUploadListener {
	public abstract void onResult(String result);
}
