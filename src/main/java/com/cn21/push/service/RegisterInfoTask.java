/*
 * Fetches the MQTT server settings off the main thread, then stores them on the service and
 * connects. A cached encrypted JSON in multi-process preferences is tried first, and it is
 * discarded when updateImsi reports a change. A device without a deviceId is registered with the
 * server. A registered device whose cached info is missing or unusable asks the server for it.
 * Each failure path afterwards clears connecting instead of connecting.
 */
package com.cn21.push.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;
import com.cn21.push.net.RegisterParser;
import com.cn21.push.entity.ResRegister;
import com.cn21.push.util.PreferenceHelper;

class RegisterInfoTask extends AsyncTask<Void, Void, ResRegister> {

	final PushService service;

	RegisterInfoTask(PushService s) {
		super();
		this.service = s;
	}

	protected ResRegister loadRegisterInfo(Void... params) {
		ResRegister rll = null;

		PreferenceHelper helper = new PreferenceHelper(
				service, "cn21_push_prefernce_multi_process");
		String storedInfoJson = null;
		if (com.cn21.push.util.DeviceUtils.updateImsi(service)) {
			service.log("getMqttInfo()...  > IMSI code has changed ");
			// Blanking the cache leaves storedInfoJson null, so the server is always asked below.
			helper.putString("KEY_MQTT_INFO_JSON", "");
		} else {
			storedInfoJson = helper.getString(
					"KEY_MQTT_INFO_JSON", "");
		}

		if (!TextUtils.isEmpty(storedInfoJson)) {
			String locationJson = com.cn21.push.util.CryptoUtils
					.decrypt(
							storedInfoJson,
							"DECRYPT_KEY_REGISTER_INFO_JSON");
			rll = RegisterParser.parseRegister(locationJson);
			service.log("getMqttInfo()...  > location json :  "
					+ locationJson);
		}
		// With no deviceId, any cached info is replaced by a fresh registration result.
		if (TextUtils.isEmpty(PushService.deviceId)) {// 需要向服务器注册
			rll = NetAccessor.registerDevice(service,
					PushService.pubId, PushService.appKey);
		} else {
			// 已经注册过 ，但还没有获取到rl，则去获取 rl
			if (rll == null || rll.errorCode != 0 || rll.server == null) {
				rll = NetAccessor.getMqttInfo(service,
						PushService.pubId, PushService.deviceId,
						PushService.appKey, service.subscribedTopics);
			}
		}

		return rll;
	}

	protected void applyRegisterInfo(ResRegister result) {
		super.onPostExecute(result);

		if (result != null && result.errorCode == 0 && result.server != null) {

			try {

				if (!TextUtils.isEmpty(result.deviceId)) {
					// The deviceId is replaced only when the response carries one, so a reply
					// without it keeps the current id.
					PushService.deviceId = result.deviceId;
				}
				service.serverUri = "tcp://" + result.server.ip + ":"
						+ result.server.port;
				service.userName = result.server.user;
				// The server password is decrypted with the appKey as key. If decryption throws,
				// the catch below clears connecting.
				service.password = com.cn21.push.util.CryptoUtils
						.decrypt(result.server.passwd, PushService.appKey);
				service.keepAliveInterval = result.keepalive;

				com.cn21.push.util.Logger2
						.debug("PushService_v2.0", "Mqtt服务器信息   >  SERVER_URI : "
								+ service.serverUri
								+ " , USER_NAME : "
								+ service.userName
								+ " , USER_PWD : ***"
								+ " ,keepalive : " + service.keepAliveInterval);

				if (!service.isParamsEmpty()) {
					service.connect();
				} else {
					service.connecting = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				com.cn21.push.util.Logger2.debug("PushService_v2.0",
						"解析Mqtt服务器信息出现异常 >  "
								+ com.cn21.push.util.Logger2
										.getStackTrace(e));
				service.connecting = false;
			}
		} else {
			com.cn21.push.util.Logger2.debug("PushService_v2.0",
					"获取Mqtt服务器信息为null ");
			service.connecting = false;
		}
	}

	@Override
	protected ResRegister doInBackground(Void... params) {
		return loadRegisterInfo(params);
	}

	@Override
	protected void onPostExecute(ResRegister result) {
		applyRegisterInfo(result);
	}
}
