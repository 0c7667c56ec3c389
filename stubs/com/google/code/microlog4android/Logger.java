package com.google.code.microlog4android;

import android.util.Log;

/**
 * Stand-in for microlog4android's Logger: writes to android.util.Log under the class's simple name.
 */
public class Logger
{
	private final String tag;

	Logger(String tag)
	{
		this.tag = tag;
	}

	public void debug(Object message)
	{
		Log.d(tag, String.valueOf(message));
	}

	public void error(Object message)
	{
		Log.e(tag, String.valueOf(message));
	}
}
