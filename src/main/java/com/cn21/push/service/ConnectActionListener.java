package com.cn21.push.service;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

class ConnectActionListener implements IMqttActionListener {

	final PushService service;

	ConnectActionListener(PushService s) {
		super();
		this.service = s;
	}

	@Override
	public void onFailure(IMqttToken tok, Throwable ex) {
		// The flag is cleared before start so that the retry is not blocked as an attempt already
		// in progress.
		service.connecting = false;
		service.log("connect onFailure");
		// A failure always starts a new attempt at once, with no delay or limit in this method.
		service.start();
	}

	@Override
	public void onSuccess(IMqttToken tok) {
		service.log("connect onSuccess");

		service.connecting = false;
		// The reconnect count goes back to zero only on a successful connect.
		service.reconnectCount = 0;
		// Messages arrive on the topics named by the registered callbacks' pubIds.
		try {
			for (Object topic : service.subscribedTopics) {
				service.mqttClient.subscribe((String) topic, 1);
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}

		service.notifyConnected();
	}
}
