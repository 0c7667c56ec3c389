package org.egret.egretruntimelauncher.utils;

import org.json.JSONObject;

/**
 * Reaches the Egret runtime's Nest proxy by reflection: its getParam() gives the pay request as
 * JSON text, its callback(String) takes the result.
 */
public class EgretReflectUtils {

	public static JSONObject getNestProxyParam(Object proxy) {
		try {
			Object param = proxy.getClass().getMethod("getParam").invoke(proxy);
			return new JSONObject(String.valueOf(param));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	public static void invokeNestProxyCallback(Object proxy, JSONObject result) {
		try {
			proxy.getClass().getMethod("callback", String.class).invoke(proxy, result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
