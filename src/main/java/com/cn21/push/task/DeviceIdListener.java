/*
 * Callback that receives the DeviceIdTask result string, which may be null.
 */
package com.cn21.push.task;

public interface DeviceIdListener {
	public abstract void onResult(String result);
}
