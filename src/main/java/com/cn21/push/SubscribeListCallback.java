/*
 * Sends the data a DeviceIdListener gets on to the ResponeListener given by the caller.
 */
package com.cn21.push;

import com.cn21.push.inter.ResponeListener;
import com.cn21.push.task.DeviceIdListener;

class SubscribeListCallback implements DeviceIdListener {
	final PushServiceManager manager;
	private final ResponeListener listener;

	SubscribeListCallback(PushServiceManager manager, ResponeListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onResult(String data) {
		// A null listener makes this a no-op.
		if (listener != null) {
			listener.onCallBack(data);
		}
	}

}
