/*
 * Builds JSON request bodies for the smart-card endpoints and turns their JSON replies into
 * response objects. Every build method starts with putAccountAndTag and returns the object as a
 * string even when a put failed. Every parse method returns a non-null response: it sets result -1
 * on empty input or any exception, and otherwise copies result and errorMsg through fillResponse
 * before reading its own fields. CardService calls a build and a parse method around each HTTP
 * request.
 */
package com.cyrovio.cloudcontacts.card;

import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardJsonParser {

	/**
	 * Empty or null text gives result -1 with no message, and malformed JSON gives -1 with the
	 * exception message.
	 */
	public static BaseResponse parseResponse(String resultJson) {
		BaseResponse baseResponse = new BaseResponse();

		try {
			if (!TextUtils.isEmpty(resultJson)) {
				// 创建对象
				JSONObject jsonObject = new JSONObject(resultJson);
				fillResponse(baseResponse, jsonObject);
			} else {
				// 特定的错误码：-1
				baseResponse.setResult(-1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 特定的错误码：-1
			baseResponse.setResult(-1);
			baseResponse.setErrorMsg(e.getMessage());
		}

		return baseResponse;
	}

	/**
	 * 上传参数：
	 * 
	 * a) 用户账号accountName
	 * 
	 * b) 标签tag
	 */
	public static String buildParams(String curAccountName, int tag) {
		// Produces a body with accountName and tag, e.g. ("user", 1) gives
		// {"accountName":"user","tag":1}; a null account name leaves that key out, because
		// JSONObject.put drops null values.
		JSONObject jsonObject = new JSONObject();
		try {
			putAccountAndTag(jsonObject, curAccountName, tag);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/***
	 * 
	 * 上传参数：
	 * 
	 * @param curAccountName
	 *            用户账号accountName
	 * @param status
	 *            用户状态
	 * @param tag
	 *            标签tag
	 */
	public static String buildStatusParams(String curAccountName, int status, int tag) {
		JSONObject jsonObject = new JSONObject();

		try {
			putAccountAndTag(jsonObject, curAccountName, tag);
			jsonObject.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * 
	 * 批量查询陌生人详细信息
	 * 
	 * 上传参数：
	 * 
	 * a) 用户账号accountName
	 * 
	 * b) 标签tag
	 * 
	 * c) 陌生人手机列表
	 */
	public static String buildStrangerParams(String curAccountName, List<String> phones, int tag) {

		JSONObject jsonObject = new JSONObject();

		try {
			// (1)填充账户信息
			putAccountAndTag(jsonObject, curAccountName, tag);

			// (2)组装手机号码数据
			JSONArray jsonArray = new JSONArray();

			// A null or empty list still yields an empty "phones" array rather than omitting the
			// key.
			if (phones != null && !phones.isEmpty()) {
				for (String phone : phones) {
					jsonArray.put(phone);
				}
			}

			jsonObject.put("phones", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Missing keys fall back to optInt's 0 and optString's empty string, so a reply without a
	 * result key reads as result 0.
	 */
	private static void fillResponse(BaseResponse response, JSONObject jsonObject) {
		// 结果码
		response.setResult(jsonObject.optInt("result"));
		// 错误信息
		response.setErrorMsg(jsonObject.optString("errorMsg"));
	}

	private static void putAccountAndTag(JSONObject jsonObject, String curAccountName, int tag) throws JSONException {
		jsonObject.put("accountName", curAccountName);
		jsonObject.put("tag", tag);
	}

	public static ReminderSwitchResponse parseSwitchStatus(String resultJson) {
		ReminderSwitchResponse switchResponse = new ReminderSwitchResponse();

		try {
			if (!TextUtils.isEmpty(resultJson)) {
				// 创建对象
				JSONObject jsonObject = new JSONObject(resultJson);
				// status is read only from parsed JSON; on empty input or an exception it keeps
				// the -2 set in ReminderSwitchResponse, and a missing status key gives 0.
				fillResponse(switchResponse, jsonObject);

				// 用户状态
				switchResponse.setStatus(jsonObject.optInt("status"));
			} else {
				// 特定的错误码：-1
				switchResponse.setResult(-1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 特定的错误码：-1
			switchResponse.setResult(-1);
			switchResponse.setErrorMsg(e.getMessage());
		}

		return switchResponse;
	}

	public static StrangerResponse parseStrangers(String resultJson) {
		StrangerResponse strangerResponse = new StrangerResponse();

		try {
			if (!TextUtils.isEmpty(resultJson)) {
				// 创建对象
				JSONObject jsonObject = new JSONObject(resultJson);
				fillResponse(strangerResponse, jsonObject);
				
				// The stranger list is attached only when result is 0; for any other code
				// getStrangers stays null.
				if (strangerResponse.getResult() ==0){
					JSONArray jsonArray = jsonObject.optJSONArray("strangerInfos");
					List<StrangerCard> strangersList = new ArrayList<StrangerCard>();
					strangerResponse.setStrangers(strangersList); 
					
					// A missing or non-array strangerInfos leaves the attached list empty rather
					// than null.
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// optJSONObject returns null for a non-object element, the next field
							// read then throws, and the whole reply falls to the -1 branch with
							// earlier cards left in the list.
							JSONObject jsonCard = jsonArray.optJSONObject(i);

							StrangerCard strangerCard = new StrangerCard();
							strangersList.add(strangerCard);

							strangerCard.setCloudCardId(jsonCard.optLong("cloudCardId"));
							strangerCard.setOrigin(jsonCard.optInt("origin"));
							strangerCard.setName(jsonCard.optString("name"));

							strangerCard.setPhone(jsonCard.optString("phone"));
							strangerCard.setCloudCardIconUrl(jsonCard.optString("cloudCardIconUrl"));
							strangerCard.setCompany(jsonCard.optString("company"));

							strangerCard.setDepartment(jsonCard.optString("department"));
							strangerCard.setPosition(jsonCard.optString("position"));
							strangerCard.setQueryResult(jsonCard.optInt("queryResult"));

						}
					}
				}
				 
			} else {
				// 特定的错误码：-1
				strangerResponse.setResult(-1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 特定的错误码：-1
			strangerResponse.setResult(-1);
			strangerResponse.setErrorMsg(e.getMessage());
		}

		return strangerResponse;
	}

}
