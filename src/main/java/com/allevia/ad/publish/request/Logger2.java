/*
 * Sends every message to android.util.Log under the tag OfferWall. d and log both write at debug
 * level, while info, error and verbose use their own levels.
 */
package com.allevia.ad.publish.request;

import android.util.Log;

public class Logger2 {

	private static final String TAG = "OfferWall";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void verbose(String msg) {
		Log.v(TAG, msg);
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
