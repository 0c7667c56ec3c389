/*
 * Reads and writes the app's values in a private SharedPreferences file named "config". Each
 * getInstance call builds a new wrapper, and each accessor fetches the preferences anew before
 * reading or writing. The typed getters and setters take any key, while the named ones fix both
 * the key and its default. Setters use commit, so the write finishes before the call returns.
 */
package com.elnera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values. String getters return "" while nothing is stored, the balance
 * (exchange) "0", since it is parsed as a number. The preferences are
 * looked up on each call, so a context that is not attached yet may be handed in.
 */
public class PreferenceUtil {
	private static final String NAME = "config";
	/**
	 * Kept only so the preferences can be looked up on each call; no SharedPreferences object is
	 * cached here.
	 */
	private final Context context;

	private PreferenceUtil(Context context) {
		this.context = context;
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes synchronously and its boolean result is ignored, so a failed write goes
		// unnoticed by the caller.
		prefs().edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	/**
	 * Reads the int under "times" with default 0; this class has no setter for that key.
	 */
	public int getTimes() {
		return prefs().getInt("times", 0);
	}

	public String getUid() {
		return getString("uid", "");
	}

	public void setUid(String uid) {
		setString("uid", uid);
	}

	public String getDeviceId() {
		return getString("deviceId", "");
	}

	public void setDeviceId(String deviceId) {
		setString("deviceId", deviceId);
	}

	public String getUserName() {
		return getString("userName", "");
	}

	public void setUserName(String userName) {
		setString("userName", userName);
	}

	public String getQq() {
		return getString("qq", "");
	}

	public void setQq(String qq) {
		setString("qq", qq);
	}

	public String getAlipay() {
		return getString("alipay", "");
	}

	public void setAlipay(String alipay) {
		setString("alipay", alipay);
	}

	public String getWechat() {
		return getString("wechat", "");
	}

	public String getMobile() {
		return getString("mobile", "");
	}

	public void setMobile(String mobile) {
		setString("mobile", mobile);
	}

	public String getTotal() {
		return getString("total", "");
	}

	public void setTotal(String total) {
		setString("total", total);
	}

	public String getExchange() {
		return getString("exchange", "0");
	}

	public void setExchange(String exchange) {
		setString("exchange", exchange);
	}
}
