/*
 * Sends the body by POST, either straight to the URL or through the address ProxyResolver returns.
 * It reads the whole reply, then decrypts it with IntegralUtils.fallbackKey. A status other than
 * 200 throws IOException, and a reply that does not decrypt comes back as null. Once the exchange
 * has begun, the finally block disconnects on success or failure.
 */
package com.jd.integral;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST一个DES编码的请求体，返回解码后的应答
 */
class HttpPoster {

	static String post(Context context, String requestUrl, byte[] body) throws IOException {
		String[] proxies = ProxyResolver.resolveProxy(context, requestUrl);
		// When resolveProxy returns an array, its first element is the address connected to and
		// its second is sent as X-Online-Host.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				proxies != null ? proxies[0] : requestUrl).openConnection();
		if (proxies != null) {
			connection.setRequestProperty("X-Online-Host", proxies[1]);
		}
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try {
			OutputStream out = connection.getOutputStream();
			// A null body sends a POST with an empty body.
			if (body != null) {
				out.write(body);
			}
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int count; (count = in.read(buffer)) != -1;) {
				bout.write(buffer, 0, count);
			}
			in.close();
			return DesCipher.decrypt(bout.toByteArray(), IntegralUtils.fallbackKey);
		} finally {
			connection.disconnect();
		}
	}

}
