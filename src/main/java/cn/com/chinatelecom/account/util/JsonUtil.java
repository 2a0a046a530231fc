/*
 * Creates the instance through its no-argument constructor, then sets each public non-static field
 * that has a JSON member of the same name, choosing the setter by the field's declared type.
 * Fields of any other type, and fields whose member is absent, keep their defaults.
 */
package cn.com.chinatelecom.account.util;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills a result object's public fields from the JSON members of the same names.
 */
public class JsonUtil {

	public static Object fromJson(JSONObject json, Class<?> type) throws Exception {
		if (json == null) {
			return null;
		}
		// Needs an accessible no-argument constructor; otherwise newInstance throws and the
		// exception goes to the caller.
		Object result = type.newInstance();
		for (Field f : type.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
				continue;
			}
			Class<?> t = f.getType();
			String name = f.getName();
			if (t == int.class) {
				f.setInt(result, json.optInt(name));
			} else if (t == long.class) {
				f.setLong(result, json.optLong(name));
			} else if (t == boolean.class) {
				f.setBoolean(result, json.optBoolean(name));
			} else if (t == double.class) {
				f.setDouble(result, json.optDouble(name));
			} else if (t == String.class) {
				f.set(result, json.optString(name));
			}
		}
		return result;
	}
}
