/*
 * Holds the plugin settings once loaded. LoadConfigJs reads the whole asset, cuts the text from
 * the first "{" to the last "}", parses it as JSON, and stores one ConfigInfo per top-level key.
 * getJsInfo returns null for names that were not loaded, including after a failed load. Loading
 * again adds entries or replaces those with the same name.
 */
package com.minovan.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the plugins' download settings from a JS asset that assigns one object literal, keyed by
 * plugin name.
 */
public class JsConfig {
	private static JsConfig _instance;
	private final Map<String, ConfigInfo> m_infos = new HashMap<String, ConfigInfo>();

	public static class ConfigInfo {
		public String pluginName;
		public String initJar;
		public String loadingInfo;
		public String reflectClass;
		public String versionUrl;
		/**
		 * Names listed under "fileList"; empty rather than null when that field is absent.
		 */
		public String[] fileList;
	}

	public static JsConfig getInstance() {
		// Created on the first call and shared after that.
		if (_instance == null)
			_instance = new JsConfig();
		return _instance;
	}

	public void LoadConfigJs(Context context, String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			String js = out.toString("UTF-8");
			// E.g. "var cfg = {...};" becomes "{...}". Text with no braces makes substring throw,
			// which is logged below.
			JSONObject all = new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
			for (Iterator<String> keys = all.keys(); keys.hasNext();) {
				String name = keys.next();
				JSONObject item = all.getJSONObject(name);
				ConfigInfo info = new ConfigInfo();
				info.pluginName = name;
				// optString gives "" for a missing field.
				info.initJar = item.optString("initJar");
				info.loadingInfo = item.optString("loadingInfo");
				info.reflectClass = item.optString("reflectClass");
				info.versionUrl = item.optString("versionUrl");
				JSONArray files = item.optJSONArray("fileList");
				info.fileList = new String[files == null ? 0 : files.length()];
				for (int i = 0; i < info.fileList.length; i++) {
					info.fileList[i] = files.getString(i);
				}
				m_infos.put(name, info);
			}
		} catch (Exception e) {
			// Any failure is only logged; entries parsed before it stay in the map.
			Log.d("JsConfig", "LoadConfigJs failed: " + e);
		}
	}

	public ConfigInfo getJsInfo(String pluginName) {
		return m_infos.get(pluginName);
	}
}
