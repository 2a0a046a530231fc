/*
 * Receives MQTT client events for the push service. Lost connections and completed deliveries are
 * only logged, while each arriving message is decoded and handed to the service.
 */
package com.cn21.push.service;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

class MqttMessageHandler implements MqttCallback {

	final PushService service;

	MqttMessageHandler(PushService s) {
		super();
		this.service = s;
	}

	@Override
	public void connectionLost(Throwable cause) {
		service.log("connectionLost() -->  与Mqtt服务器链接丢失---"
				+ cause.toString() + "---Log--->\n" + Log.getStackTraceString(cause));
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		int messageId = token.getMessageId();
		service.log("deliveryComplete() --> " + messageId);
	}

	@Override
	public void messageArrived(String topic, MqttMessage message)
			throws UnsupportedEncodingException {
		// The topic is the decimal pubId that the service subscribed with. A non-numeric topic
		// makes parseLong throw NumberFormatException out of this callback before anything is
		// delivered.
		long pubId = Long.parseLong(topic);
		String msg = new String(message.getPayload(), "utf-8");
		service.log("--------------有推送消息到达-------------");
		service.log("messageArrived() -->pubId--" + pubId + "\n msg-->"
				+ msg);

		service.handlePushMessage(pubId, msg);
	}

}
