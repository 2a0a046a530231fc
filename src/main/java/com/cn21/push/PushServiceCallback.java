/*
 * Receives calls from the remote push service. A connection event tells the manager the user is
 * online, and a response Bundle is unpacked into a topic id and payload for the manager.
 */
package com.cn21.push;

import android.os.Bundle;

import com.cn21.push.service.PushServiceCallbackStub;
import com.cn21.push.util.Logger2;

class PushServiceCallback extends PushServiceCallbackStub {
	final PushServiceManager manager;
	/**
	 * Set by PushServiceConnection before registration so the service can read it through
	 * getPubId.
	 */
	private long pubId = 0;

	@Override
	public long getPubId() {
		return pubId;
	}
	PushServiceCallback(PushServiceManager manager) {
		this.manager = manager;
	}
	@Override
	public void mqttConnected() {
		Logger2.debug(PushServiceManager.TAG, "mqttConnected");
		manager.notifyUserOnline();
	}
	@Override
	public void response(Bundle data) {
		Logger2.debug(PushServiceManager.TAG, "IPushServiceCallback  ----->  response()");
		// Any failure here is printed and swallowed, including a null Bundle, so it never reaches
		// the remote caller.
		try {
			long pushId = data.getLong("TOPIC");
			manager.setDataResponse(pushId, data.getString("EXTRA_DATA"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setPubId(long pubId) {
		this.pubId = pubId;
	}

}
