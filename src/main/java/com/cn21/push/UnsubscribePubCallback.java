/*
 * Hands each BatchUploadListener result on to the caller's ResponeListener without change.
 */
package com.cn21.push;

import com.cn21.push.inter.ResponeListener;
import com.cn21.push.task.BatchUploadListener;

class UnsubscribePubCallback implements BatchUploadListener {
	final PushServiceManager manager;
	private final ResponeListener listener;
	UnsubscribePubCallback(PushServiceManager manager, ResponeListener listener) {
		this.manager = manager;
		this.listener = listener;
	}
	@Override
	public void onResult(String data) {
		// The null check lets callers pass no listener.
		if (listener != null) {
			listener.onCallBack(data);
		}
	}

}
