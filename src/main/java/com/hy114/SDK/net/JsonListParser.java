package com.hy114.SDK.net;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the data array of a directory answer into model objects: each member of an entry goes
 * to the model's setter of the same name (first letter upper-cased), as text.
 */
public class JsonListParser<T> {
	private final Class<T> type;

	protected JsonListParser(Class<T> type) {
		this.type = type;
	}

	public List<T> parse(JSONArray data) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject entry = data.getJSONObject(i);
			try {
				// type needs a public no-argument constructor. Failures to create it or to call a
				// setter are rethrown as JSONException.
				T item = type.newInstance();
				for (Iterator<String> keys = entry.keys(); keys.hasNext();) {
					String key = keys.next();
					Method setter = setter(key);
					// JSON nulls and members without a String setter are skipped. Numbers arrive
					// as text through getString.
					if (setter != null && !entry.isNull(key)) {
						setter.invoke(item, entry.getString(key));
					}
				}
				list.add(item);
			} catch (JSONException e) {
				throw e;
			} catch (Exception e) {
				throw new JSONException(e.toString());
			}
		}
		return list;
	}

	private Method setter(String key) {
		// E.g. "custName" looks for setCustName(String). An empty key throws here, and the error
		// surfaces as JSONException.
		String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
		try {
			return type.getMethod(name, String.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
