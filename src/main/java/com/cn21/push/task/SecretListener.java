/*
 * Callback that receives the SecretTask search response, which may be null.
 */
package com.cn21.push.task;

public interface SecretListener {
	public abstract void onResult(String result);
}
