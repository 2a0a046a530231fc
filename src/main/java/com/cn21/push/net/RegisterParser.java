/*
 * Converts a register or server-lookup JSON reply into a ResRegister, including the nested server
 * connection fields.
 */
package com.cn21.push.net;

import com.cn21.push.entity.ResRegister;
import com.cn21.push.entity.ResRegister.ServerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParser {

	public static ResRegister parseRegister(String resultStr) {
		try {
			JSONObject jObj = new JSONObject(resultStr);
			if (jObj != null) {
				ResRegister mqttInfo = new ResRegister();
				mqttInfo.errorCode = jObj.optInt("errorCode");
				mqttInfo.errorMsg = jObj.optString("errorMsg");
				mqttInfo.deviceId = jObj.optString("deviceId");
				mqttInfo.keepalive = jObj.optInt("keepalive");

				// Missing top-level fields become 0 or an empty string, but a missing or
				// non-object server makes getJSONObject throw, so the method returns null.
				JSONObject serverObj = jObj.getJSONObject("server");
				if (serverObj != null) {
					mqttInfo.server = new ServerInfo();
					mqttInfo.server.ip = serverObj.optString("ip");
					mqttInfo.server.port = serverObj.optString("port");
					mqttInfo.server.user = serverObj.optString("user");
					mqttInfo.server.passwd = serverObj.optString("passwd");
				}

				return mqttInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Text that is not valid JSON also ends here with null.
		return null;
	}

}
