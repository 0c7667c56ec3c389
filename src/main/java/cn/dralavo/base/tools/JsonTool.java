/*
 * Null-tolerant wrappers over JSONObject opt methods: each returns a marker value instead of
 * throwing when the object or key is missing, namely null, Integer.MIN_VALUE, Long.MIN_VALUE or
 * false.
 */
package cn.dralavo.base.tools;

import org.json.JSONObject;

public final class JsonTool {
	public static JSONObject optJsonObject(JSONObject o, String name) {
		JSONObject subObj = null;
		if (o != null) {
			subObj = o.optJSONObject(name);
		}
		return subObj;
	}

	//字符串 "null" 视为 null
	public static String optTrimmedString(JSONObject o, String name) {
		String value = null;
		if (o != null) {
			value = o.optString(name, null);
			if (value != null && value.equals("null")) {
				value = null;
			}
		}
		return value;
	}
	
	public static int optIntValue(JSONObject o, String name) {
		// MIN_VALUE marks a missing object, key or non-numeric value, so callers must compare
		// against it rather than against 0.
		return o == null ? Integer.MIN_VALUE : o.optInt(name, Integer.MIN_VALUE);
	}
	
	public static long optLongValue(JSONObject o, String name) {
		return o == null ? Long.MIN_VALUE : o.optLong(name, Long.MIN_VALUE);
	}
	
	public static boolean optBooleanValue(JSONObject o, String name) {
		return o == null ? false : o.optBoolean(name);
	}
}
