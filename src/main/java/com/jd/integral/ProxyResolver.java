/*
 * Decides whether an HTTP request must go through a fixed carrier proxy address, chosen from the
 * active network's APN name. replaceHost rewrites the URL to that proxy and returns the original
 * host, which WindowAdTask sends as the X-Online-Host header.
 */
package com.jd.integral;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ProxyResolver {

	/**
	 * Returns null on wifi, for other APN names, or when any exception occurs, such as when there
	 * is no active network.
	 */
	public static String[] resolveProxy(Context context, String str) {
		NetworkInfo networkinfo;
		String as[] = null;
		try {
			networkinfo = ((ConnectivityManager) context
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if (!"wifi".equals(networkinfo.getTypeName().toLowerCase())) {
				String apn = networkinfo.getExtraInfo().toLowerCase();
				if ("cmwap".equalsIgnoreCase(apn)
						|| "uniwap".equalsIgnoreCase(apn))
					return replaceHost(str, "10.0.0.172:80");
				else if ("ctwap".equalsIgnoreCase(apn))
					return replaceHost(str, "10.0.0.200:80");
			}
		} catch (Exception exception) {
		}

		return as;
	}

	public static String[] replaceHost(String str, String str1) {
		int i = str.indexOf("//") + 2;
		int j = str.indexOf('/', i);
		if (j != -1)
			return (new String[] {
					(new StringBuilder(String.valueOf(str.substring(0, i))))
							.append(str1).append(str.substring(j)).toString(),
					str.substring(i, j) });
		else
			return null;
	}
}
