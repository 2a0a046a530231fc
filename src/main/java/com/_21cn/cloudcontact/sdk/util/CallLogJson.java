/*
 * Converts between the device call log and the JSON exchanged with the cloud contact service, in
 * both directions. One method reads every call-log row through the content resolver and builds an
 * upload document. The others parse server replies into response objects, using Gson for the SMS
 * restore reply and org.json for the rest. Every parse failure is logged and rethrown as a
 * ContactException with code 13, so callers handle one error type.
 */
package com._21cn.cloudcontact.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.DebugLog;
import com._21cn.cloudcontact.sdk.model.CallLog2;
import com._21cn.cloudcontact.sdk.response.BackupResponse;
import com._21cn.cloudcontact.sdk.response.CallLogResponse;
import com._21cn.cloudcontact.sdk.response.ContactResponse;
import com._21cn.cloudcontact.sdk.response.ContactVersionResponse;
import com._21cn.cloudcontact.sdk.response.SMSRestoreResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLogJson {

	private static final String LOG_TAG = CallLogJson.class.getSimpleName();

	/**
	 * Null or empty input skips parsing and returns null rather than an empty response, so callers
	 * must null-check the result.
	 */
	public static SMSRestoreResponse parseSmsRestoreResponse(String json) throws ContactException {
		SMSRestoreResponse response = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				Gson gson = new Gson();
				response = gson.fromJson(json, SMSRestoreResponse.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				DebugLog.logFailure(LOG_TAG, e.getMessage());
				throw new ContactException(13, "Json字符串解析错误");
			}
		}
		return response;
	}

	/**
	 * All rows go into one JSON string in memory. The operate argument becomes the top-level
	 * "tag", while each entry's own "operate" is always 1. The same cardSlot and localMobile are
	 * stamped on every entry.
	 */
	public static String buildCallLogJson(Context context, String account, int operate, int cardSlot, String localMobile) throws ContactException {

		JSONObject root = new JSONObject();
		Cursor cursor = null;
		try {
			// Default-locale pattern, so a call at 14:05:09 on a given day becomes "yyyy-MM-dd
			// 14:05:09". parseCallLogResponse turns this text back into milliseconds.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			root.put("accountName", account);
			root.put("tag", operate);
			JSONArray calls = new JSONArray();
			// A null projection returns all columns, and "date desc" puts the newest calls first
			// in the array.
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date desc");
			while (cursor.moveToNext()) {
				// id

				String cid = cursor.getString(cursor.getColumnIndex("_id"));
				// 来电类型
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				// 日期

				long dateLong = cursor.getLong(cursor.getColumnIndex("date"));
				// 通话时间

				long duration = cursor.getLong(cursor.getColumnIndex("duration"));
				// 号码

				String number = cursor.getString(cursor.getColumnIndex("number"));
				String callTime = simpleDateFormat.format(dateLong);

				JSONObject jsonCallLog = new JSONObject();
				jsonCallLog.put("operate", 1);
				jsonCallLog.put("mobile", number);
				// The duration is sent as text, so a 65-second call becomes "65" rather than the
				// number 65.
				jsonCallLog.put("callDuration", String.valueOf(duration));
				jsonCallLog.put("callTime", callTime);
				jsonCallLog.put("cid", cid);
				jsonCallLog.put("callType", type);
				jsonCallLog.put("cardSlot", cardSlot);
				jsonCallLog.put("localMobile", localMobile);

				// The entry is built before this check, but rows with a null or empty number are
				// never added to the array.
				if (!TextUtils.isEmpty(number)) {
					calls.put(jsonCallLog);
				}
			}
			root.put("calls", calls);

		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.logFailure(LOG_TAG, e.getMessage());
			throw new ContactException(13, "Json字符串解析错误");
		} finally {
			// Closing in finally releases the cursor even when a JSONException aborts the loop.
			if (cursor != null) {
				cursor.close();
			}
		}
		return root.toString();

	}

	/**
	 * Each field is read with opt*, so a missing key gives 0 or an empty string instead of
	 * failing. Only text that is not a JSON object raises the error.
	 */
	public static ContactVersionResponse parseContactVersionResponse(String json) throws ContactException {
		ContactVersionResponse response = new ContactVersionResponse();
		try {
			JSONObject jsonObject = new JSONObject(json);

			response.setResult(jsonObject.optInt("result"));
			response.setErrorMsg(jsonObject.optString("errorMsg"));

			response.setCount(jsonObject.optInt("count"));
			response.setVersionNo(jsonObject.optInt("versionNo"));
			response.setVersionTime(jsonObject.optString("versionTime"));
			response.setLastVcardTime(jsonObject.optString("lastVcardTime"));

		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.logFailure(LOG_TAG, e.getMessage());
			throw new ContactException(13, "Json字符串解析错误");
		}
		return response;
	}

	/**
	 * The cloud status answer: the version fields and the status.
	 */
	public static ContactVersionResponse parseStatusResponse(String json) throws ContactException {
		// The shared version fields are filled first. The text is then parsed again only to read
		// "status", which defaults to 0 when absent.
		ContactVersionResponse response = parseContactVersionResponse(json);
		try {
			response.setStatus(new JSONObject(json).optInt("status"));
		} catch (JSONException e) {
			throw new ContactException(13, "Json字符串解析错误");
		}
		return response;
	}

	public static CallLogResponse parseCallLogResponse(String json) throws ContactException {
		CallLogResponse response = new CallLogResponse();
		List<CallLog2> logs = new ArrayList<CallLog2>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			response.setResult(jsonObject.optInt("result"));
			response.setErrorMsg(jsonObject.optString("errorMsg"));

			response.setCount(jsonObject.optLong("count"));
			response.setVersionNo(jsonObject.optInt("versionNo"));
			response.setVersionTime(jsonObject.optString("versionTime"));

			// A missing or null "calls" leaves setCalls uncalled, so the response keeps whatever
			// its constructor gave it. A present but empty array sets an empty list.
			if (!jsonObject.isNull("calls")) {
				// getJSONArray throws when "calls" is not an array, and that surfaces as error 13.
				JSONArray jsonArray = jsonObject.getJSONArray("calls");
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jcall = jsonArray.optJSONObject(j);
					CallLog2 l = new CallLog2();
					l.setId(jcall.optString("cid"));
					l.setNumber(jcall.optString("mobile"));
					l.setDate(CommonUtils.parseTimeMillis(String.valueOf(jcall.optString("callTime"))));

					// optLong also accepts the string form, so "65" from buildCallLogJson reads
					// back as 65.
					l.setDuration(jcall.optLong("callDuration"));
					l.setType(jcall.optInt("callType"));
					l.setCardSlot(jcall.optInt("cardSlot"));
					logs.add(l);
				}
				response.setCalls(logs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.logFailure(LOG_TAG, e.getMessage());
			throw new ContactException(13, "Json字符串解析错误");
		}
		return response;
	}

	public static BackupResponse parseCallStatusResponse(String json) throws ContactException {
		BackupResponse response = new BackupResponse();

		try {
			JSONObject jsonObject = new JSONObject(json);
			response.setResult(jsonObject.optInt("result"));
			response.setErrorMsg(jsonObject.optString("errorMsg"));
			response.setCount(jsonObject.optLong("count"));
			response.setVersionNo(jsonObject.optInt("versionNo"));
			response.setVersionTime(jsonObject.optString("versionTime"));

		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(LOG_TAG, e.getMessage());
			throw new ContactException(13, "Json字符串解析错误");
		}
		return response;
	}

	/**
	 * Reads the same five fields as parseCallStatusResponse into a ContactResponse. Missing keys
	 * fall back to 0 or an empty string.
	 */
	public static ContactResponse parseSyncStatusResponse(String json) throws ContactException {

		ContactResponse response = new ContactResponse();

		try {
			JSONObject jsonObject = new JSONObject(json);

			response.setResult(jsonObject.optInt("result"));
			response.setErrorMsg(jsonObject.optString("errorMsg"));
			response.setCount(jsonObject.optLong("count"));
			response.setVersionNo(jsonObject.optInt("versionNo"));
			response.setVersionTime(jsonObject.optString("versionTime"));

		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logFailure(LOG_TAG, e.getMessage());
			throw new ContactException(13, "Json字符串解析错误");
		}
		return response;
	}
}
