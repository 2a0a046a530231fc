/*
 * Callback that receives the TokenTask mark-read response, which may be null.
 */
package com.cn21.push.task;

public interface TokenListener {
	public abstract void onResult(String result);
}
