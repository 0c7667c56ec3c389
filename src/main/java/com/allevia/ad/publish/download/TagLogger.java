/*
 * Writes messages through android.util.Log under one stored tag and level, and reports whether
 * that pair is loggable.
 */
package com.allevia.ad.publish.download;

import android.util.Log;

class TagLogger {
    
	private String tag;
	private int level;

    final void log(String message) {
        android.util.Log.println(level, tag, message);
    }

    final boolean isLoggable() {
        return Log.isLoggable(tag, level);
    }
}
