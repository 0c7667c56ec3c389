/*
 * Routes requests through a carrier gateway on certain mobile access points, returning the URL
 * rewritten to the gateway address plus the original host, or null to connect directly.
 */
package com.jd.integral;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ProxyResolver {

	public static String[] resolveProxy(Context context, String url) {
		NetworkInfo networkinfo;
		try {
			networkinfo = ((ConnectivityManager) context
					.getSystemService("connectivity")).getActiveNetworkInfo();
			// Wi-Fi, and any access point other than the three listed, falls through to null; any
			// exception, such as no active network, also means a direct connection.
			if (!"wifi".equals(networkinfo.getTypeName().toLowerCase())) {
				String apn = networkinfo.getExtraInfo().toLowerCase();
				if ("cmwap".equalsIgnoreCase(apn)
						|| "uniwap".equalsIgnoreCase(apn))
					return replaceHost(url, "10.0.0.172:80");
				else if ("ctwap".equalsIgnoreCase(apn))
					return replaceHost(url, "10.0.0.200:80");
			}
		} catch (Exception exception) {
		}

		return null;
	}

	public static String[] replaceHost(String url, String proxyHost) {
		int hostStart = url.indexOf("//") + 2;
		int pathStart = url.indexOf('/', hostStart);
		if (pathStart != -1)
			return (new String[] {
					(new StringBuilder(String.valueOf(url.substring(0, hostStart))))
							.append(proxyHost).append(url.substring(pathStart)).toString(),
					url.substring(hostStart, pathStart) });
		else
			return null;
	}
}
