package cn.com.chinatelecom.account.lib.ct;

import org.json.JSONObject;

/**
 * Gets the data that the account web page hands back.
 */
public interface CtListener {
	void callBack(JSONObject data);
}
