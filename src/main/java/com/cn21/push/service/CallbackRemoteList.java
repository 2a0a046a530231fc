/*
 * Keeps the remote callbacks registered with the push service and logs when a client process dies.
 * The platform list has already dropped the dead callback by the time either hook runs.
 */
package com.cn21.push.service;

import android.os.RemoteCallbackList;

class CallbackRemoteList extends RemoteCallbackList<IPushServiceCallback> {
	final PushService service;

	CallbackRemoteList(PushService s) {
		super();
		this.service = s;
	}

	@Override
	public void onCallbackDied(IPushServiceCallback callback) {
		super.onCallbackDied(callback);
		com.cn21.push.util.Logger2.debug("PushService_v2.0",
				"CusRemoteCallbackList onCallbackDied --" + callback.toString());
	}

	@Override
	public void onCallbackDied(IPushServiceCallback callback, Object cookie) {
		// The base two-argument hook forwards to the one-argument overload above, so each client
		// death writes both log lines.
		super.onCallbackDied(callback, cookie);
		com.cn21.push.util.Logger2.debug("PushService_v2.0",
				"onCallbackDied (callback, cookie)  --" + callback.toString());

	}

}
