package com.elnera.util.duiba;

import com.elnera.util.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the signed auto-login address of the credits mall. The address carries the caller's
 * params plus appKey and timestamp; sign is the MD5 of the values of all of them and appSecret,
 * taken in the order of their names. The secret itself is not sent.
 */
public class CreditTool {

	private String appKey;
	private String appSecret;

	public CreditTool(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public String buildUrlWithSign(String url, Map<String, String> params) {
		Map<String, String> signed = new HashMap<String, String>(params);
		signed.put("appKey", appKey);
		signed.put("timestamp", String.valueOf(System.currentTimeMillis()));
		signed.put("sign", sign(signed));
		StringBuilder sb = new StringBuilder(url);
		if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append(url.contains("?") ? "&" : "?");
		}
		List<String> keys = new ArrayList<String>(signed.keySet());
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			String value = signed.get(keys.get(i));
			if (i > 0) {
				sb.append("&");
			}
			sb.append(keys.get(i)).append("=").append(value == null ? "" : value);
		}
		return sb.toString();
	}

	private String sign(Map<String, String> params) {
		Map<String, String> all = new HashMap<String, String>(params);
		all.put("appSecret", appSecret);
		List<String> keys = new ArrayList<String>(all.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = all.get(key);
			sb.append(value == null ? "" : value);
		}
		return MD5.md5(sb.toString());
	}
}
