/*
 * Static device and app helpers whose only shared state is TaskPrefs: initSdk stores the keys and
 * ids there and buildAdUrl reads them back, so initSdk must have run in the process first or
 * TaskPrefs has no preferences to read.
 */
package com.solsatia.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solsatia.request.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

public class AndroidUtil {

	/** The offer wall's ad list page. */
	static final String WALL_URL = "http://wall.adserver.example/wall";

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 1.5 dp at density 3 is 4.5, plus 0.5
		// gives 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, read as not connected; a network that exists but is not
		// yet connected also gives false.
		return info != null && info.isConnected();
	}

	/**
	 * Keeps the app key, channel and device ids, and asks the user server for a uid if there is
	 * none yet.
	 * 
	 * @return false without an app key
	 */
	public static boolean initSdk(Context context, String appKey, String channel) {
		if (context == null || appKey == null || appKey.equals("")) {
			return false;
		}
		// init comes before the setters, which write through the preferences it opens.
		TaskPrefs.init(context);
		TaskPrefs.setAppKey(appKey);
		TaskPrefs.setChannel(channel == null ? "" : channel);
		// ANDROID_ID is the fallback kept as imei when the telephony device id is null or
		// unreadable; without phone-state permission imsi stays empty.
		String imei = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getDeviceId() != null) {
				imei = tm.getDeviceId();
			}
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			Logger2.logDebug("AndroidUtil", "no phone state access");
		}
		// Nulls are stored as empty strings, so the uid request body below gets a string, not
		// null, for each id.
		TaskPrefs.setImei(imei == null ? "" : imei);
		TaskPrefs.setImsi(imsi == null ? "" : imsi);
		// getUid reads 0 when none was ever saved, so any value below 1 counts as having no uid.
		if (TaskPrefs.getUid() < 1) {
			JSONObject body = new JSONObject();
			try {
				body.put("appKey", TaskPrefs.getAppKey());
				body.put("ch", TaskPrefs.getChannel());
				body.put("imei", TaskPrefs.getImei());
				body.put("imsi", TaskPrefs.getImsi());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body is sent even if a put failed, with whatever keys were added before it.
			RequestHelper.fetchAndSaveUid(body.toString());
		}
		return true;
	}

	/** The home page of the wall; it contains m=adList&adType=1. */
	public static String buildAdUrl(Context context) {
		// uid is an int and goes in as is; the string values are percent-encoded, so channel a b
		// becomes a%20b.
		return WALL_URL + "?m=adList&adType=1&uid=" + TaskPrefs.getUid()
				+ "&ak=" + Uri.encode(TaskPrefs.getAppKey())
				+ "&ch=" + Uri.encode(TaskPrefs.getChannel())
				+ "&userId=" + Uri.encode(TaskPrefs.getUserId());
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context, such as a service, start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isAppOnTop(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only a process whose name equals the package counts, and the first match
				// decides; other processes of the app, named package:suffix, are not checked.
				if (process.processName.equals(packageName)) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static boolean launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// No launch intent means the package is not installed or has no launcher activity.
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static Drawable getAppIcon(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (Exception e) {
			// Any failure, such as the package not being installed, gives null instead of an
			// exception.
			return null;
		}
	}

	public static CharSequence getAppLabel(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager());
	}

	/** Foreground use of the app over the last day in ms, 0 when unknown. Needs usage access. */
	public static long getAppUseTime(Context context, String packageName) {
		UsageStatsManager usm = (UsageStatsManager) context
				.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		// Asks for daily buckets over the last 24 hours, 86,400,000 ms, and sums the foreground
		// time of every bucket for the package.
		List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
				now - 24 * 3600 * 1000L, now);
		long time = 0;
		if (stats != null) {
			for (UsageStats stat : stats) {
				if (stat.getPackageName().equals(packageName)) {
					time += stat.getTotalTimeInForeground();
				}
			}
		}
		return time;
	}
}
