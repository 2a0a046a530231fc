/*
 * Callback that receives the DeviceRequestTask response string, which may be null.
 */
package com.cn21.push.task;

public interface DeviceRequestListener {
	public abstract void onResult(String result);
}
