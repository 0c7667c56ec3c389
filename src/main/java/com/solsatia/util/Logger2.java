/*
 * Passes the tag and message straight to android.util.Log at debug level.
 */
package com.solsatia.util;

import android.util.Log;

public class Logger2 {

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
