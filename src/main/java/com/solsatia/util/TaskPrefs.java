package com.solsatia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * The wall's settings and report state, kept in SharedPreferences "jwall".
 */
public class TaskPrefs {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("jwall",
				Context.MODE_PRIVATE);
	}

	private static String getString(String key) {
		return prefs.getString(key, "");
	}

	private static void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public static int getUid() {
		return prefs.getInt("uid", 0);
	}

	public static void setUid(int uid) {
		prefs.edit().putInt("uid", uid).commit();
	}

	public static String getImei() {
		return getString("imei");
	}

	public static void setImei(String imei) {
		putString("imei", imei);
	}

	public static String getImsi() {
		return getString("imsi");
	}

	public static void setImsi(String imsi) {
		putString("imsi", imsi);
	}

	public static String getAppKey() {
		return getString("appKey");
	}

	public static void setAppKey(String appKey) {
		putString("appKey", appKey);
	}

	public static String getChannel() {
		return getString("channel");
	}

	public static void setChannel(String channel) {
		putString("channel", channel);
	}

	public static String getUserId() {
		return getString("userId");
	}

	public static void setUserId(String userId) {
		putString("userId", userId);
	}

	/** A finished-task report that failed to send, as its JSON; "" when none. */
	public static String getReportTaskSetp() {
		return getString("reportTaskSetp");
	}

	public static void setReportTaskSetp(String json) {
		putString("reportTaskSetp", json);
	}

	public static void clearReportTaskSetp() {
		setReportTaskSetp("");
	}

	/** Failed reports are kept one a line, so a later failure doesn't replace an earlier one. */
	public static synchronized void addReportTaskSetp(String json) {
		String stored = getReportTaskSetp();
		setReportTaskSetp(stored.equals("") ? json : stored + "\n" + json);
	}

	public static synchronized void removeReportTaskSetp(String json) {
		setReportTaskSetp(("\n" + getReportTaskSetp() + "\n").replace("\n" + json + "\n", "\n").trim());
	}

	public static boolean isAppReported(String packageName) {
		return prefs.getBoolean("reported_" + packageName, false);
	}

	public static void markAppReported(String packageName) {
		prefs.edit().putBoolean("reported_" + packageName, true).commit();
	}

	/** @param apps String[]{packageName, version} items */
	public static void markReportedApps(List apps) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Object app : apps) {
			editor.putBoolean("reported_" + ((String[]) app)[0], true);
		}
		editor.commit();
	}

	public static void removeTaskInfo(int adId) {
		prefs.edit().remove("task_" + adId).commit();
	}
}
