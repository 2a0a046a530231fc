/*
 * Base for classes that fill themselves from a JSONObject: subclasses implement parse and read
 * keys through the protected getters. Each getter reads one key, logs any exception through
 * Logger2 and returns a fallback instead of throwing. The fallback is null for arrays, objects and
 * strings, false for booleans and -1 for numbers, so callers must check for it.
 */
package cn.com.chinatelecom.account.lib.apk;

import cn.com.chinatelecom.account.util.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser {

	protected JSONArray getJsonArray(JSONObject jObject, String name) {
		JSONArray jArray = null;
		try {
			jArray = jObject.getJSONArray(name);
		} catch (JSONException e) {
			Logger2.logException(e);
		} catch (Exception e) {
			Logger2.logException(e);
		}
		return jArray;
	}
	
	protected boolean getJsonBoolean(JSONObject jObject, String name) {
		boolean falg = false;
		try {
			falg = jObject.getBoolean(name);
		} catch (JSONException e) {
			Logger2.logException(e);
		} catch (Exception e) {
			Logger2.logException(e);
		}
		return falg;
	}
	
	protected int getJsonInt(JSONObject jObject, String name) {
		// A stored value of -1 cannot be told apart from a missing or non-numeric key.
		int result = -1;
		try {
			result = jObject.getInt(name);
		} catch (JSONException e) {
			Logger2.logException(e);
		} catch (Exception e) {
			Logger2.logException(e);
		}
		return result;
	}
	
	protected long getJsonLong(JSONObject jObject, String name) {
		long result = -1L;
		try {
			result = jObject.getLong(name);
		} catch (JSONException e) {
			Logger2.logException(e);
		} catch (Exception e) {
			Logger2.logException(e);
		}
		return result;
	}
	
	protected JSONObject getJsonObject(JSONObject jObject, String name) {
		JSONObject jsonObject = null;
		try {
			jsonObject = jObject.getJSONObject(name);
		} catch (JSONException e) {
			Logger2.logException(e);
		} catch (Exception e) {
			Logger2.logException(e);
		}
		return jsonObject;
	}
	
	protected String getJsonString(JSONObject jObject, String name) {
		String result = null;
		try {
			// isNull is true both for a missing key and for JSON null, so either case returns null
			// without an exception being logged.
			if ( !jObject.isNull( name ) ) {
				result = jObject.getString( name );
			}
		} catch (JSONException e) {
			Logger2.logException(e);
		} catch (Exception e) {
			Logger2.logException(e);
		}
		return result;
	}


	public abstract void parse(JSONObject jObj);
	
}
