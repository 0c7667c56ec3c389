/*
 * Reads JSON values without throwing. A missing key gives "", 0 or 0L, and getLong boxes its
 * result.
 */
package com.allevia.ad.publish.request;

import org.json.JSONObject;

public class JsonUtil2 {

	public static String getString(JSONObject json, String key) {
		return json.optString(key, "");
	}

	public static Long getLong(JSONObject json, String key) {
		return Long.valueOf(json.optLong(key, 0L));
	}

	public static int getInt(JSONObject json, String key) {
		return json.optInt(key, 0);
	}
}
