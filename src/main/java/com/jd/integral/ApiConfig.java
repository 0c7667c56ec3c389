/*
 * Holds the ad server base URL in a public static non-final field that any caller can reassign.
 */
package com.jd.integral;

public class ApiConfig {
	public static String baseUrl = "http://api.adserver.example/";
}
