/*
 * Passes each DeviceRequestListener result string straight through to the ResponeListener supplied
 * at construction.
 */
package com.cn21.push;

import com.cn21.push.inter.ResponeListener;
import com.cn21.push.task.DeviceRequestListener;

class PubAccountInfoCallback implements DeviceRequestListener {

	final PushServiceManager manager;
	private final ResponeListener listener;
	PubAccountInfoCallback(PushServiceManager manager, ResponeListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onResult(String data) {
		// A null listener is allowed and causes the result to be ignored.
		if (listener != null) {
			listener.onCallBack(data);
		}
	}

}
