/*
 * Gathers device, network, display and installed-app details for ad requests, and reads and writes
 * small values in SharedPreferences and private files. The two DES key fields are filled in
 * getOffersAppId from the application meta-data, so code that encrypts with prefsKey relies on
 * that method having run first. An app ID saved by setOffersAppId in the "JDAppId" preferences
 * takes precedence over the JD_APPID meta-data value. The telephony and Wi-Fi lookups return an
 * empty string when they throw, instead of passing the exception on.
 */
package com.jd.integral;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.FileOutputStream;

/**
 * 工具类。两个DES密钥与应用ID一样来自AndroidManifest.xml中application的meta-data：
 * JD_REQUEST_KEY（请求）、JD_RESPONSE_KEY（应答）、JD_APPID（未调用setAPPID时）。
 */
class IntegralUtils {

	/**
	 * Request key from JD_REQUEST_KEY, which ScoreTask and ScoreConsumeThread pass to DesCipher;
	 * it stays null until getOffersAppId has loaded it.
	 */
	static String prefsKey;
	/**
	 * Response key from JD_RESPONSE_KEY, always loaded in the same step as prefsKey.
	 */
	static String fallbackKey;

	/**
	 * Returns an empty Bundle when the manifest has no meta-data or the lookup throws, so callers
	 * can call getString without a null check; missing keys then read as null.
	 */
	private static Bundle metaData(Context context) {
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return bundle != null ? bundle : new Bundle();
		} catch (Exception e) {
			return new Bundle();
		}
	}

	static String getOffersAppId(Context context) {
		Bundle meta = metaData(context);
		// The keys are loaded once per process, and both are set together, so checking prefsKey
		// alone is enough. If JD_REQUEST_KEY is absent, prefsKey stays null and the read repeats
		// on every call.
		if (prefsKey == null) {
			prefsKey = meta.getString("JD_REQUEST_KEY");
			fallbackKey = meta.getString("JD_RESPONSE_KEY");
		}
		// Mode 0 is MODE_PRIVATE; a null saved value falls through to the manifest's JD_APPID.
		String appId = context.getSharedPreferences("JDAppId", 0).getString("app_id", null);
		return appId != null ? appId : meta.getString("JD_APPID");
	}

	static void setOffersAppId(Context context, String appId) {
		// Storing null removes the key, so later calls fall back to the meta-data ID.
		putStringPref(context, "JDAppId", "app_id", appId);
	}

	static void putBoolPref(Context context, String file, String key, boolean value) {
		// commit() writes synchronously, so the calling thread waits for the disk write.
		context.getSharedPreferences(file, 0).edit().putBoolean(key, value).commit();
	}

	static int getIntPref(Context context, String file, String key) {
		// A key that was never written reads as 0.
		return context.getSharedPreferences(file, 0).getInt(key, 0);
	}

	static void putIntPref(Context context, String file, String key, int value) {
		context.getSharedPreferences(file, 0).edit().putInt(key, value).commit();
	}

	static void putStringPref(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, 0).edit().putString(key, value).commit();
	}

	static String getStringPref(Context context, String file, String key) {
		// A missing key reads as "" rather than null; LocationCache relies on this when it checks
		// length() == 0.
		return context.getSharedPreferences(file, 0).getString(key, "");
	}

	static void writeFileCache(Context context, String key, String value) {
		try {
			// The file is "jd_" plus the key in app-private storage, and mode 0 replaces earlier
			// content. String.valueOf writes a null value as the text "null".
			FileOutputStream out = context.openFileOutput("jd_" + key, 0);
			out.write(String.valueOf(value).getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String getDeviceId3(Context context) {
		try {
			// An exception such as a SecurityException for a missing permission gives ""; a null
			// from the service itself is passed through unchanged.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	static String getSubscriberId2(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	static String getMacAddress3(Context context) {
		try {
			// The application context is used to obtain WifiManager.
			return ((WifiManager) context.getApplicationContext().getSystemService(
					Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Raw pixels as width x height, e.g. "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	static String getScreenDiagonal(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Physical inches from pixels per axis: 1080/480 = 2.25 and 1920/480 = 4.0, so hypot gives
		// about 4.589.
		double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
		// Rounds to one decimal: 4.589 * 10 = 45.89, which rounds to 46 and gives "4.6".
		return String.valueOf(Math.round(inches * 10) / 10.0);
	}

	static String getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Any active network that is not Wi-Fi is reported as "mobile"; with no active network the
		// result is "".
		return info == null ? "" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	static String collectInstalledPackages(Context context) {
		StringBuilder packages = new StringBuilder();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// A comma is added only between names, e.g. "a,b,c"; an empty package list gives "".
			packages.append(packages.length() > 0 ? "," : "").append(info.packageName);
		}
		return packages.toString();
	}

}
