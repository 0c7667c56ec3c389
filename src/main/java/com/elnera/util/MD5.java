package com.elnera.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Signs the requests. APP_KEY is the key shared with the server; it is read from the manifest's
 * meta-data "APP_KEY", so each build sets its own.
 */
public class MD5 {
	public static final String APP_KEY = readAppKey();

	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String readAppKey() {
		try {
			Application app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(
					app.getPackageName(), PackageManager.GET_META_DATA);
			String key = info.metaData == null ? null : info.metaData.getString("APP_KEY");
			return key == null ? "" : key;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
