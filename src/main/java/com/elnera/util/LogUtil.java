/*
 * Wraps android.util.Log with one fixed tag and one global switch: each method checks isDebug and,
 * only when it is true, forwards the message and the optional Throwable to the Log call of the
 * same level letter.
 */
package com.elnera.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "LeZhuan";
	/**
	 * Defaults to true and is public and static, so one assignment anywhere silences or enables
	 * all ten methods for the whole process.
	 */
	public static boolean isDebug = true;

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void d(String msg, Throwable tr) {
		if (isDebug) {
			Log.d(TAG, msg, tr);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String msg, Throwable tr) {
		if (isDebug) {
			Log.e(TAG, msg, tr);
		}
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String msg, Throwable tr) {
		if (isDebug) {
			Log.i(TAG, msg, tr);
		}
	}

	public static void v(String msg) {
		if (isDebug) {
			Log.v(TAG, msg);
		}
	}

	public static void v(String msg, Throwable tr) {
		if (isDebug) {
			Log.v(TAG, msg, tr);
		}
	}

	public static void w(String msg) {
		if (isDebug) {
			Log.w(TAG, msg);
		}
	}

	public static void w(String msg, Throwable tr) {
		if (isDebug) {
			Log.w(TAG, msg, tr);
		}
	}
}
