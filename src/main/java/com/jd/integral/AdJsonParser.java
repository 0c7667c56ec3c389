/*
 * Reads ad data from JSON strings without throwing: malformed input gives "" or an AdItem with
 * empty fields.
 */
package com.jd.integral;

import android.content.Context;

import org.json.JSONObject;

class AdJsonParser {

	static String optJsonString(String json, String key) {
		try {
			return new JSONObject(json).optString(key);
		} catch (Exception e) {
			return "";
		}
	}

	static AdItem parseAdInfoForPackage(String json, Context context) {
		JSONObject object;
		try {
			object = new JSONObject(json);
		} catch (Exception e) {
			// Falls back to an empty object, so every string field becomes "" and status becomes 0
			// instead of parsing failing.
			object = new JSONObject();
		}
		AdItem item = new AdItem();
		item.identifier = object.optString("identifier");
		item.name = object.optString("name");
		item.title = object.optString("title");
		item.packageName = object.optString("packageName");
		item.downloadUrl = object.optString("downloadUrl");
		item.action = object.optString("action");
		item.sourceUrl = object.optString("sourceUrl");
		item.status = object.optInt("status");
		return item;
	}

}
