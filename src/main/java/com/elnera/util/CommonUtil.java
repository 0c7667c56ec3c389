/*
 * Static helpers with no fields: manifest metadata, device and network facts, input format checks,
 * installed and running package queries, intent launches, date and balance formatting, and QR code
 * drawing. Several lookups catch failures and return "", so callers get an empty string rather
 * than an exception when a service, permission or value is missing. User ids come from
 * PreferenceUtil, which getLocaldeviceId also writes to when the system id is empty.
 */
package com.elnera.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elnera.ui.WebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts, formats and small actions the screens share. Balances are counted in units:
 * 10000 units make one coin (币), 100000 units one yuan.
 */
public class CommonUtil {

	/**
	 * Opens the shared WebActivity, which reads these two extras as its header title and its
	 * address.
	 */
	public static void ToWebActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static String getVersionName(Context context) {
		try {
			// Any failure, including an unknown package, yields "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reads one application meta-data entry as text: no bundle, no entry or any failure gives "",
	 * and non-string values such as numbers come back through toString.
	 */
	private static String getMetaData(Context context, String name) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = meta == null ? null : meta.get(name);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The distribution channel, the manifest's UMENG_CHANNEL. */
	public static String getChannelID(Context context) {
		return getMetaData(context, "UMENG_CHANNEL");
	}

	/** The inviting member a build is made for, the manifest's "member"; "" for none. */
	public static String getMemberID(Context context) {
		return getMetaData(context, "member");
	}

	/** The key under which the server's control file lists this build: its channel. */
	public static String getControlID(Context context) {
		return getChannelID(context);
	}

	/**
	 * The invite code and getIpUid both return the stored user id, so the two are always equal.
	 */
	public static String getInviteCode(Context context) {
		return PreferenceUtil.getInstance(context).getUid();
	}

	/** The user id that the offer walls and games know this user by. */
	public static String getIpUid(Context context) {
		return PreferenceUtil.getInstance(context).getUid();
	}

	public static String getLocaldeviceId(Context context) {
		// If ANDROID_ID is empty, a random UUID without dashes (32 hex characters) is made once
		// and stored under localDeviceId, so later calls return that same value.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			PreferenceUtil pref = PreferenceUtil.getInstance(context);
			id = pref.getString("localDeviceId", "");
			if (id.equals("")) {
				id = UUID.randomUUID().toString().replace("-", "");
				pref.setString("localDeviceId", id);
			}
		}
		return id;
	}

	/** A device id is right when it is not empty and not made of zeros only. */
	public static boolean isDevIdRight(String deviceId) {
		// matches needs the whole string to be zeros: "000" is rejected and "0a0" accepted.
		return !TextUtils.isEmpty(deviceId) && !deviceId.matches("0+");
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing connectivity service or no active network counts as disconnected.
		return info != null && info.isConnected();
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connected type that is not WiFi, such as ethernet, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getLocalPhoneNumber(Context context) {
		try {
			String number = telephony(context).getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getProvidersName(Context context) {
		try {
			String name = telephony(context).getSimOperatorName();
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** The SIM's operator code (MCC and MNC). */
	public static String getSimType(Context context) {
		try {
			String operator = telephony(context).getSimOperator();
			return operator == null ? "" : operator;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isMobileNO(String mobile) {
		// Eleven digits, a 1 then 3 to 9 then nine more: 13900000000 passes, 12900000000 fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isQQNO(String qq) {
		// Five to eleven digits with no leading zero: 10000 passes, 01234 and 1234 fail.
		return qq != null && qq.matches("[1-9]\\d{4,10}");
	}

	public static boolean isEmail(String email) {
		// The part after @ needs at least one dot followed by a label, so a domain without a dot
		// fails.
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean PackageIsExist(Context context, String packageName) {
		// Empty or null names are rejected before the package manager is asked.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Installed apps, package name to label. */
	public static HashMap<String, String> getSystemAppName(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		PackageManager pm = context.getPackageManager();
		// Package names are unique keys, so each app gives exactly one entry.
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			map.put(info.packageName, String.valueOf(info.loadLabel(pm)));
		}
		return map;
	}

	/** Labels of the installed apps that are not part of the system, comma separated. */
	public static String getThirdAppName(Context context) {
		StringBuilder sb = new StringBuilder();
		PackageManager pm = context.getPackageManager();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			// FLAG_SYSTEM unset means a user-installed app; updated system apps still carry the
			// flag and are left out.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(info.loadLabel(pm));
			}
		}
		return sb.toString();
	}

	public static boolean isRunApp(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Exact match on the process name, so an app running only in a named extra process
				// such as "pkg:remote" is not found.
				if (process.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets callers pass a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void ClipStr(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text doubles as the clip's label.
		cm.setPrimaryClip(ClipData.newPlainText(text, text));
	}

	public static String formatDate(Date date) {
		// Locale.US keeps the digits ASCII whatever the device locale.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/** When an exchange made now is paid out: tomorrow at 18:00. */
	public static String getExchangeDate() {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls over month and year ends.
		c.add(Calendar.DAY_OF_YEAR, 1);
		return formatDate(c.getTime()) + " 18:00";
	}

	private static long units(String num) {
		try {
			// Surrounding whitespace is ignored; null, empty, decimal or non-numeric input gives
			// 0, so display shows 0 rather than failing.
			return Long.parseLong(num.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String format(double value) {
		// At most two decimals, trailing zeros dropped, dot as separator: 1.5 stays 1.5 and 2.0
		// shows as 2.
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/** Units as coins, for display. */
	public static String NumTOBi(String num) {
		// Example: "12345" is 1.2345 coins, shown as 1.23.
		return format(units(num) / 10000.0);
	}

	/** Units as coins, as a plain number. */
	public static String NumTOBi1(String num) {
		// No rounding: "12345" gives "1.2345" and "20000" gives "2.0".
		return String.valueOf(units(num) / 10000.0);
	}

	/** Units as yuan. */
	public static String NumTORMB(String num) {
		// Example: "250000" gives 2.5 and "12345" gives 0.12.
		return format(units(num) / 100000.0);
	}

	public static Bitmap createQRImage(String content, int width, int height) {
		try {
			HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			// QRCodeWriter scales the code to the requested size, and a margin of one module keeps
			// the quiet zone small.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			// One opaque ARGB int per pixel, row by row: set modules black, the rest white.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			// Any encoding failure is logged and returns null, so callers must handle a null
			// bitmap.
			e.printStackTrace();
			return null;
		}
	}
}
