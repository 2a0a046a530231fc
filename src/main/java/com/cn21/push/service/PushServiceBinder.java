/*
 * Serves the push service's remote interface. It stores the first pubId and appKey it is given and
 * starts the connection. It reports the device id and whether MQTT is online. It files client
 * callbacks into the app list or the message-center list according to the bundle's pub_type.
 * Registering a callback also records its pubId as a topic, which the connect listener subscribes
 * to after each successful connect.
 */
package com.cn21.push.service;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cn21.push.PushServiceManager;

class PushServiceBinder extends PushServiceStub {

	final PushService service;

	PushServiceBinder(PushService s) {
		this.service = s;
	}

	// Returns true only when the callback was newly registered; an already known pubId yields false.
	private synchronized boolean registerMsgCenterCallback(IPushServiceCallback cb) {
		boolean isRegisted = false;
		try {
			long pubID = cb.getPubId();
			// The topic is added before the duplicate check. It is therefore recorded even when
			// registration is refused or throws.
			service.subscribedTopics.add(String.valueOf(pubID));
			// beginBroadcast must always be paired with finishBroadcast, so it is called in a
			// finally block.
			int N = service.msgCenterCallbacks.beginBroadcast();
			try {
				// The scan does not stop at a match. Any earlier callback with the same pubId is
				// enough to skip registering, e.g. a second callback for pubId 1001 returns false.
				for (int i = 0; i < N; i++) {
					IPushServiceCallback callback = service.msgCenterCallbacks.getBroadcastItem(i);
					if (pubID == callback.getPubId()) {
						isRegisted = true;
					}
				}
			} finally {
				service.msgCenterCallbacks.finishBroadcast();
			}
			if (!isRegisted) {
				// RemoteCallbackList.register also returns false when the same binder is already
				// present or the list has been killed.
				return service.msgCenterCallbacks.register(cb);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// Returns true only when the callback was newly registered; an already known pubId yields false.
	private synchronized boolean registerAppCallback(IPushServiceCallback cb) {
		boolean isRegisted = false;
		try {
			long pubID = cb.getPubId();
			// The topic is recorded even when the registration below fails, for the same reason as
			// in registerMsgCenterCallback.
			service.subscribedTopics.add(String.valueOf(pubID));
			int N = service.appCallbacks.beginBroadcast();
			try {
				for (int i = 0; i < N; i++) {
					IPushServiceCallback callback = service.appCallbacks.getBroadcastItem(i);
					if (pubID == callback.getPubId()) {
						isRegisted = true;
					}
				}
			} finally {
				service.appCallbacks.finishBroadcast();
			}
			if (!isRegisted) {
				return service.appCallbacks.register(cb);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void connetMqtt(long pubId, String appKey) {
		// Zero and an empty appKey mean unset, so the first caller's values stick. A later call
		// with (2002, "b") after (1001, "a") only restarts the connection.
		if (PushService.pubId == 0) {
			PushService.pubId = pubId;
		}
		if (TextUtils.isEmpty(PushService.appKey)) {
			PushService.appKey = appKey;
		}
		service.start();
	}

	@Override
	public String getDeviceId() {
		return PushService.deviceId;
	}

	@Override
	public boolean isMqttOnline() {
		return (service.mqttClient != null && service.mqttClient.isConnected()) ? true
				: false;
	}

	@Override
	public void registerCallback(Bundle bundle, IPushServiceCallback cb) {
		service.log("registerCallback()");

		if (bundle != null && cb != null) {
			// A missing pub_type reads as 0. Every type other than TYPE_APP goes to the
			// message-center list.
			int type = bundle.getInt("pub_type");
			boolean rgisted = false;
			if (type == PushServiceManager.TYPE_APP) {
				rgisted = registerAppCallback(cb);
			} else {
				rgisted = registerMsgCenterCallback(cb);
			}
			service.log("registerCallback isRegistered:" + rgisted + ";"
					+ cb.toString());
		}
	}

	@Override
	public synchronized void unregisterCallback(Bundle bundle,
			IPushServiceCallback cb) {
		com.cn21.push.util.Logger2.debug("PushService_v2.0",
				"unregisterCallback()");

		if (bundle != null && cb != null) {
			int type = bundle.getInt("pub_type");

			boolean unregisted = false;
			if (type == PushServiceManager.TYPE_APP) {
				// Unregistering leaves the pubId in subscribedTopics, so that topic is still
				// subscribed on the next connect.
				unregisted = service.appCallbacks.unregister(cb);
			} else {
				unregisted = service.msgCenterCallbacks
						.unregister(cb);
			}

			com.cn21.push.util.Logger2.debug("PushService_v2.0",
					"unregisterCallback isUnregistered:" + unregisted);
		}
	}
}
