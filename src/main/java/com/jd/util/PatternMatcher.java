/*
 * Tests whether a whole input string matches a regular expression, printing "pp" or "npp" to
 * standard output.
 */
package com.jd.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternMatcher {

	public static boolean matches2(String pattern, String input) {

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(input); 

		// matches() requires the entire input to match, not just a part of it.
		if (m.matches()) {
			System.out.println("pp");
			
			return true;
		} else {
			System.out.println("npp");
			return false;
		}
	}

}
