/*
 * Null-safe checks for a non-empty string and for one holding non-whitespace.
 */
package com.jd.util;

public class StringUtil {

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	public static boolean hasText(String str) {
		// A string such as "   " trims to length 0 and counts as having no text.
		return str != null && str.trim().length() > 0;
	}

}
