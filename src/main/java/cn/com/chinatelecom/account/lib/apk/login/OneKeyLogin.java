/*
 * Runs a one-tap login: it asks a gateway for a login command, sends that command by SMS, waits
 * briefly for SMS broadcasts, then polls a login endpoint for an access token. getAccessToken
 * drives the sequence getLoginCmd, registerReceiver, sendSms, loginWithRetry. getLoginCmd sets
 * loginCmdMsg and timeOffset, which sendSms and each later signed request reuse. A successful
 * token response also writes an encrypted user token and user record to system settings, under
 * keys derived from the device salt in the constructor.
 */
package cn.com.chinatelecom.account.lib.apk.login;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.chinatelecom.account.crypto.AesUtil;
import cn.com.chinatelecom.account.util.Logger2;
import cn.com.chinatelecom.account.util.UrlHelper;
import cn.com.chinatelecom.account.lib.apk.AccessTokenResult;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLogin {
	private Context context;

	private Reporter reporter;

	/**
	 * Static, so one receiver is shared by every instance; registerReceiver skips registration
	 * while any instance holds it.
	 */
	private static SmsReceiver receiver = null;
	private static IntentFilter filter = null;

	private String appId;

	private String secret;

	private String clientIp;

	private String clientAgent;

	private String tokenKey = "";

	private String userInfoKey = "";

	// local clock minus server clock, in milliseconds
	private long timeOffset = 0;

	private String loginCmdMsg;

	/**
	 * Package-visible flags polled by getAccessToken's wait loop; sendSms clears sendSuccess on
	 * failure, and the receiver is built with this instance.
	 */
	boolean sendSuccess = true, loginReady = false;

	public OneKeyLogin(final Context context, final String appId, final String secret, final String clientIp,
			final String clientAgent) {
		this.appId = appId;
		this.secret = secret;
		this.clientIp = clientIp;
		this.clientAgent = clientAgent;
		this.reporter = new Reporter(context);
		this.context = context;
		// storage keys are built around the device salt and cut to 32 characters
		String key = Logger2.getSalt(context);
		tokenKey = "le4rJ3jU34" + key + "fIJ4D5IbF3DvJ3v9DF4D3d";
		if (tokenKey.length() != 32) {
			tokenKey = tokenKey.substring(0, 32);
		}
		userInfoKey = "Userinfoi2" + key + "kehy804YTA8k88MGe3m3dd";
		if (userInfoKey.length() != 32) {
			userInfoKey = userInfoKey.substring(0, 32);
		}
	}

	private String parseGateway(JSONObject json) {
		if (json == null) {
			return null;
		}
		// Returns the gateway's command text, which becomes the SMS body; loginCmdMsg is kept for
		// the SMS call and the later login requests.
		String loginCmd = json.optString("gateway");
		loginCmdMsg = json.optString("loginCmdMsg", "");

		return loginCmd;
	}

	private void sendSms(String smsContent) {
		try {
			Intent intent = new Intent("DELIVER_SMS_SUCCESS");
			// The broadcast action matches one registered in registerReceiver, and FLAG_ONE_SHOT
			// lets the PendingIntent fire only once.
			PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
					PendingIntent.FLAG_ONE_SHOT);
			SmsSender.send(smsContent, null, loginCmdMsg, null, pi);

		} catch (Exception ex) {

			Logger2.logException( ex );

			// Any failure here, including one inside SmsSender, makes getAccessToken stop waiting
			// and return the send-failure code.
			sendSuccess = false;
		}
	}

	private void saveEncrypted(final String rawData, final String key, final String name) {
		if (!TextUtils.isEmpty(rawData)) {
			String encryptData = "";
			try {
				encryptData = AesUtil.encrypt(rawData, key);
			} catch (Exception ex) {
				Logger2.logException("EAccount_SDK_DEBUG_TAG",ex);
			}
			// If encryption throws, an empty string is still written, replacing the stored value;
			// empty rawData writes nothing.
			Settings.System.putString(context.getContentResolver(), name, encryptData);
		}
	}

	private void saveUserInfo(String userId, String userName, String openId, String mobile, String email) {
		JSONObject oldjsonObject = null;
		JSONObject jsonObject = new JSONObject();
		try {
			String name = Logger2
					.decrypt(
							"87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0",
							"cn.com.chinatelecom.account");
			String oldDataStr = Settings.System.getString(context.getContentResolver(), name);
			// A missing or undecryptable old record leaves oldjsonObject null, so the new record
			// uses only the arguments.
			if (!TextUtils.isEmpty(oldDataStr)) {
				try {
					String oldData = AesUtil.decrypt(oldDataStr, userInfoKey);
					oldjsonObject = new JSONObject(oldData);
				} catch (Exception ex) {
					Logger2.logException("EAccount_SDK_DEBUG_TAG",ex);
				}
			}
			jsonObject.put("userId", userId == null ? "" : userId);
			jsonObject.put("userName", userName == null ? "" : userName);
			jsonObject.put("openId", openId == null ? "" : openId);
			// for the same user, keep the stored mobile and email when none are given
			if (oldjsonObject != null && userId != null && userId.equals(oldjsonObject.optString("userId"))) {
				if (mobile == null) {
					jsonObject.put("mobileName", oldjsonObject.optString("mobileName") == null ? "" : oldjsonObject.optString("mobileName"));
				} else {
					jsonObject.put("mobileName", mobile);
				}
			} else {
				jsonObject.put("mobileName", mobile == null ? "" : mobile);
			}
			if (oldjsonObject != null && userId != null && userId.equals(oldjsonObject.optString("userId"))) {
				if (email == null) {
					jsonObject.put("emailName", oldjsonObject.optString("emailName") == null ? "" : oldjsonObject.optString("emailName"));
				} else {
					jsonObject.put("emailName", email);
				}
			} else {
				jsonObject.put("emailName", email == null ? "" : email);
			}

			saveEncrypted(jsonObject.toString(), userInfoKey, name);
		} catch (JSONException ex) {
			Logger2.logException("EAccount_SDK_DEBUG_TAG",ex);
		}
	}

	private AccessTokenResult parseTokenResult(JSONObject jObject) {
		AccessTokenResult result = new AccessTokenResult();
		// A null response maps to the generic one-key-login failure code 28676.
		if (jObject == null) {
			result.result = 28676;
			result.msg = "一键登录失败";
			return result;
		}
		// A missing "result" field reads as 0, so it counts as success.
		if (jObject.optInt("result") == 0) {
			result.accessToken = jObject.optString("accessToken");
			if (result.accessToken == null) {
				result.result = 28676;
				String errorMsg = jObject.optString("msg");
				if (errorMsg == null || errorMsg.equals("")) {
					errorMsg = "一键登录失败";
				}
				result.msg = errorMsg;
			} else {
				result.atExpiresIn = jObject.optString("expiresTime");
				result.msg = jObject.optString("msg");
				result.openId = jObject.optString("userId");
				result.result = jObject.optInt("result");
				String userToken = jObject.optString("userToken");
				long userTokenExpiresIn = jObject.optLong("userTokenExpiresIn", 0L);
				// The token is stored only when it is non-empty and has a positive lifetime; the
				// user record then gets just the userId, keeping mobile and email only if the
				// stored record has the same userId.
				if (userToken != null && !"".equals(userToken) && userTokenExpiresIn > 0) {
					String name = Logger2.decrypt(
							"6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F",
							"cn.com.chinatelecom.account");
					saveEncrypted(userToken, tokenKey, name);
					saveUserInfo(result.openId, null, null, null, null);
				}
				if (!TextUtils.isEmpty(jObject.optString("newAccount"))) {
					// The value is URL-decoded before parsing, so "1" gives 1; a non-numeric value
					// throws, which loginWithRetry catches and treats as a failed attempt.
					result.newAccount = Integer.parseInt(URLDecoder.decode( jObject.optString("newAccount")));
				} else {
					result.newAccount = 0;
				}
			}
		} else {
			result.msg = jObject.optString("msg");
			result.result = jObject.optInt("result");
		}
		return result;
	}

	private String getLoginCmd() {
		String loginCmd;
		// The inner signature covers timeStamp, sp, clientIp and clientAgent; the outer one covers
		// the fixed client fields plus that signature, so the constants below must match the ones
		// passed to buildSign.
		Map params = new HashMap();
		params.put("timeStamp", getElapsed() + "");
		String sp = getOperatorType();
		// No known operator means no request is made; getAccessToken then reports the format error
		// code.
		if ("".equals(sp)) {
			return null;
		}
		params.put("sp", sp);
		params.put("clientIp", clientIp);
		params.put("clientAgent", clientAgent);
		String paras = Logger2.buildSign(params, secret);
		String sign = Logger2.buildSign(appId, "30020", "json", "v1.3", paras,
				secret);
		params.put("appId", appId);
		params.put("clientType", "30020");
		params.put("format", "json");
		params.put("version", "v1.3");
		params.put("paras", paras);
		params.put("sign", sign);
		JSONObject json;
		try {
			json = HttpUtil.requestJson("https://login-gateway.example/api/oneKeyLogin/getLoginCmd.do", params);
			loginCmd = parseGateway(json);
			// A null response makes this dereference throw, landing in the catch and returning
			// null. A missing timeStamp gives an offset near zero.
			long timestamp = json.optLong("timeStamp", System.currentTimeMillis());
			// Example: local clock 1000, server 400 gives offset 600; a later local 1500 makes
			// getElapsed return 900, the server's time.
			timeOffset = System.currentTimeMillis() - timestamp;

			reporter.report( UrlHelper.encode( "http://login-gateway.example/api/oneKeyLogin/getLoginCmd.do" ), 2, null, null, null,
					appId, null, null, json.optString("msg"),
					json.optString("result") + "", secret);
		} catch (ClientProtocolException e) {
			Logger2.logException( e );
			return null;
		} catch (Exception e) {
			Logger2.logException( e );
			return null;
		}
		if (loginCmd == null || "".equals(loginCmd.trim())) {
			return null;
		}
		return loginCmd;
	}

	private String getOperatorType() {
		String sp = "";
		String operator = Logger2.getOperatorCode( context );
		if (operator == null) {
			return sp;
		} else if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
			sp = "cm";
		} else if (operator.startsWith("46001") || operator.startsWith("46006")) {
			sp = "cu";
		} else if (operator.startsWith("46003") || operator.startsWith("46011")) {
			sp = "ct";
		}
		return sp;
	}

	private long getElapsed() {
		return System.currentTimeMillis() - timeOffset;
	}

	private AccessTokenResult loginWithRetry() {
		// Up to three attempts with a 2-second pause after each failed one; the first attempt with
		// result 0 returns at once.
		for (int i = 0; i < 3; i++) {
			Map params = new HashMap();
			params.put("timeStamp", getElapsed() + "");
			params.put("loginCmdMsg", loginCmdMsg);
			params.put("clientIp", clientIp);
			params.put("clientAgent", clientAgent);
			String paras = Logger2.buildSign(params, secret);
			String sign = Logger2.buildSign(appId, "30020", "json", "v1.3", paras,
					secret);
			params.put("appId", appId);
			params.put("clientType", "30020");
			params.put("format", "json");
			params.put("version", "v1.3");
			params.put("paras", paras);
			params.put("sign", sign);
			JSONObject json;
			AccessTokenResult result = null;
			try {
				json = HttpUtil.requestJson("https://login-gateway.example/api/oneKeyLogin/login.do", params);
				result = parseTokenResult(json);

				if (result != null) {
					reporter.report( UrlHelper.encode( "http://login-gateway.example/api/oneKeyLogin/getLoginCmd.do" ), 2, result.openId,
							null, result.openId, appId, null, null, json.optString("msg"), json.optString("result") + "", secret);
				} else {
					reporter.report( UrlHelper.encode( "http://login-gateway.example/api/oneKeyLogin/getLoginCmd.do" ), 2, null, null, null,
							appId, null, null, json.optString("msg"), json.optString("result") + "", secret);
				}
				if (result != null && result.result == 0) {
					return result;
				}
				// The third attempt returns whatever was parsed, even a failure, so the final
				// failure result below is reached only when every attempt threw.
				if (i == 2) {
					return result;
				}
			} catch (ClientProtocolException e) {
				Logger2.logException( e );
			} catch (Exception e) {
				Logger2.logException( e );
			}
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				Logger2.logException( e );
			} catch (Exception e){
				Logger2.logException( e );
			}
		}
		AccessTokenResult result = new AccessTokenResult();
		result.result = 28676;
		result.msg = "一键登录失败";
		return result;
	}

	/**
	 * Both actions are listened for, though sendSms only attaches a PendingIntent for the delivery
	 * action.
	 */
	private synchronized void registerReceiver() {
		if (receiver != null) {
			return;
		}
		receiver = new SmsReceiver(this);
		filter = new IntentFilter();
		filter.addAction("SEND_SMS_SUCCESS");
		filter.addAction("DELIVER_SMS_SUCCESS");
		try {
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void unregisterReceiver() {
		if (receiver == null) {
			return;
		}
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing the static fields lets the next getAccessToken register afresh.
		receiver = null;
		filter = null;
	}

	public AccessTokenResult getAccessToken() {
		AccessTokenResult result = new AccessTokenResult();
		result.result = 65535;
		result.msg = "未知错误";
		String smsContent = getLoginCmd();
		if (smsContent == null || "".equals(smsContent)) {
			// getOperatorType is checked again to tell a missing operator from a failed gateway
			// call, giving code 28673 or 28674.
			if ("".equals(getOperatorType())) {
				result.result = 28673;
				result.msg = "获取Imsi码格式错误";
			} else {
				result.result = 28674;
				result.msg = "获取注册接口失败";
			}
			return result;
		}
		registerReceiver();
		sendSms(smsContent);

		// wait up to four seconds for the SMS broadcast, then try to log in anyway
		for (int i = 0; i < 5; i++) {
			if (!sendSuccess) {
				result.result = 28675;
				result.msg = "发送注册登录短信失败";
				unregisterReceiver();
				return result;
			} else if (loginReady || i == 4) {
				AccessTokenResult loginRet = loginWithRetry();
				if (loginRet == null) {
					break;
				} else {
					result = loginRet;
					unregisterReceiver();
					return loginRet;
				}
			} else {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					Logger2.logException( e );
				}
			}
		}

		// Reached only by the break, with result still the unknown-error code 65535.
		unregisterReceiver();

		return result;
	}
}
