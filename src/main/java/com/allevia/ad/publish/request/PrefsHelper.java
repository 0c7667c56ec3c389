/*
 * Process-wide wrapper over one private preferences file. The first caller's context is reduced to
 * its application context, so the singleton does not hold an activity. Every put commits
 * synchronously, so the value is on disk when the call returns, at the cost of blocking on disk
 * I/O.
 */
package com.allevia.ad.publish.request;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	private static PrefsHelper instance;
	private final SharedPreferences prefs;

	private PrefsHelper(Context context) {
		prefs = context.getSharedPreferences("allevia_offerwall", Context.MODE_PRIVATE);
	}

	public static synchronized PrefsHelper getInstance(Context context) {
		if (instance == null)
			instance = new PrefsHelper(context.getApplicationContext());
		return instance;
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
