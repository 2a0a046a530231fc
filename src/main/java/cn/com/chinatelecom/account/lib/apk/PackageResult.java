/*
 * Reads result, msg and the raw items array from a JSON object; items stays unparsed JSON and is
 * null when absent.
 */
package cn.com.chinatelecom.account.lib.apk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's telecom packages.
 */
public class PackageResult extends JsonParser {
	public int result;
	public String msg;
	public JSONArray items;

	@Override
	public void parse(JSONObject jObj) {
		result = getJsonInt(jObj, "result");
		msg = getJsonString(jObj, "msg");
		items = jObj.optJSONArray("items");
	}
}
