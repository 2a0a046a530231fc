/*
 * Performs the three smart-card network calls: set the reminder switch, read it, and look up
 * strangers by phone. Each method builds a JSON body with CardJsonParser using tag 1, logs it,
 * posts it with HttpUtil.postXmlWithHeaders to its endpoint with "1008" and jtId as header
 * arguments, logs the raw reply and hands it to the matching CardJsonParser parse method.
 */
package com.cyrovio.cloudcontacts.card;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/** 智能名片service*/
public class CardService {

	private static String TAG = CardService.class.getSimpleName();

	public static BaseResponse setReminderSwitch(String curAccountName, boolean status, String jtId) {
		// The parser never returns null, so null is replaced on every path: by the parsed reply,
		// or by a fresh response with result -1 and no error message when the request or parsing
		// throws.
		BaseResponse baseResponse = null;

		try {
			// (1)组装参数
			String params = CardJsonParser.buildStatusParams(curAccountName, (status ? 1 : 0), 1);

			DebugLog.info(TAG + "setReminderSwitchStatus", "params=" + params);

			// (2)http请求
			String resultJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/setCCardSwitchStatus.do?", params,
					"1008", jtId, null, null);

			DebugLog.info(TAG + "setReminderSwitchStatus", "resultJson=" + resultJson);

			// (3)解析返回值
			baseResponse = CardJsonParser.parseResponse(resultJson);

		} catch (Exception e) {
			e.printStackTrace();
			// 特定的错误码：-1
			baseResponse = new BaseResponse();
			baseResponse.setResult(-1);
		}

		return baseResponse;
	}

	/**
	 * Returns status -2, the ReminderSwitchResponse default, whenever the request throws, since
	 * the catch branch builds a new response without setting status.
	 */
	public static ReminderSwitchResponse getReminderSwitch(String curAccountName, String jtId) {
		ReminderSwitchResponse switchResponse = null;

		try {
			// (1)组装参数
			String params = CardJsonParser.buildParams(curAccountName, 1);

			DebugLog.info(TAG + "getReminderSwitchStatus", "params=" + params);

			// (2)http请求
			String resultJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/getCCardSwitchStatus.do?", params,
					"1008", jtId, null, null);

			DebugLog.info(TAG + "getReminderSwitchStatus", "resultJson=" + resultJson);

			// (3)解析返回值
			switchResponse = CardJsonParser.parseSwitchStatus(resultJson);

		} catch (Exception e) {
			e.printStackTrace();
			// 特定的错误码：-1
			switchResponse = new ReminderSwitchResponse();
			switchResponse.setResult(-1);
		}

		return switchResponse;
	}

	/**
	 * Wraps one number in a single-element list and delegates to queryStrangersByPhones; its own
	 * catch only covers failures outside that call.
	 */
	public static StrangerResponse queryStrangerByPhone(String curAccountName, String phone, String jtId) {
		StrangerResponse strangerResponse = null;

		try {
			List<String> phones = new ArrayList<String>();
			phones.add(phone);
			strangerResponse = queryStrangersByPhones(curAccountName, phones, jtId);
		} catch (Exception e) {
			e.printStackTrace();
			// 特定的错误码：-1
			strangerResponse = new StrangerResponse();
			strangerResponse.setResult(-1);
		}

		return strangerResponse;
	}

	/**
	 * phones may be null or empty; the body then carries an empty phones array.
	 */
	public static StrangerResponse queryStrangersByPhones(String curAccountName, List<String> phones, String jtId) {
		StrangerResponse strangerResponse = null;

		try {
			// (1)组装参数
			String params = CardJsonParser.buildStrangerParams(curAccountName, phones, 1);

			DebugLog.info(TAG + "getStrangerMessage", "params=" + params);

			// (2)http请求
			String resultJson = HttpUtil.postXmlWithHeaders("http://contacts-api.example/api/v25/queryStrangerByPhone.do?", params,
					"1008", jtId, null, null);

			DebugLog.info(TAG + "getStrangerMessage", "resultJson=" + resultJson);

			// (3)解析返回值
			strangerResponse = CardJsonParser.parseStrangers(resultJson);

		} catch (Exception e) {
			e.printStackTrace();
			// 特定的错误码：-1
			strangerResponse = new StrangerResponse();
			strangerResponse.setResult(-1);
		}

		return strangerResponse;
	}

}
