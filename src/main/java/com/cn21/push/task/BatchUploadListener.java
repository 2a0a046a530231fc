/*
 * Callback that receives the BatchUploadTask response string, which may be null.
 */
package com.cn21.push.task;

public interface BatchUploadListener {
	public abstract void onResult(String result);
}
