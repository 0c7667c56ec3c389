/*
 * Gives each helper its own DefaultHttpClient, and DownloadTask makes a new helper on every run,
 * so downloads share no connections. The interceptor is given this helper so it can reach the
 * logger field. requestToString writes the kept headers and the quoted URI as one curl command
 * line.
 */
package com.allevia.ad.publish.download;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP client of the downloads; requests are logged as curl commands when a logger is set.
 */
public class HttpClientHelper {
	TagLogger logger;
	private final DefaultHttpClient client = new DefaultHttpClient();

	public HttpClientHelper() {
		client.addRequestInterceptor(new LogRequestInterceptor(this));
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	static String requestToString(HttpUriRequest request, boolean logAuthToken) {
		StringBuilder sb = new StringBuilder("curl ");
		for (Header header : request.getAllHeaders()) {
			// Unless logAuthToken is true, Authorization and Cookie headers are left out; the name
			// match is case-sensitive.
			if (!logAuthToken && (header.getName().equals("Authorization") || header.getName().equals("Cookie"))) {
				continue;
			}
			sb.append("--header \"").append(header.toString().trim()).append("\" ");
		}
		return sb.append('"').append(request.getURI()).append('"').toString();
	}
}
