/*
 * Builds query strings and performs the signed GET calls to the server. request adds device and
 * OfferWall identifiers ahead of any extra pairs, signs them with an MD5 that also covers a secret
 * key, and reads the whole body as UTF-8. It blocks for up to the connect and read timeouts, and
 * Android rejects network calls on the main thread, so it must run elsewhere.
 */
package com.allevia.ad.publish.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.allevia.ad.publish.OfferWall;

import org.apache.http.message.BasicNameValuePair;

public class HttpUtil2 {

	/**
	 * The url must already end in '?' or '&', because the first pair gets no separator. Names are
	 * not encoded, values are, and a null value becomes empty: (a, "x y"), (b, null) appends
	 * a=x+y&b=.
	 */
	public static String buildUrl(String url, BasicNameValuePair... params) {
		StringBuilder sb = new StringBuilder(url);
		try {
			for (int i = 0; i < params.length; i++) {
				String value = params[i].getValue() == null ? "" : params[i].getValue();
				sb.append(i == 0 ? "" : "&").append(params[i].getName()).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Signed GET of http://adserver.example:8080/jfinal/<action>; returns the body, or null when
	 * the server can't be reached.
	 */
	static String request(OfferTaskManager manager, String action, BasicNameValuePair... extra) {
		OfferWall offerWall = manager.offerWall;
		String device = DeviceHelper.getImei(manager.context);
		String ts = String.valueOf(System.currentTimeMillis());
		// The sign covers action, device, app id, user id, the "1.0" version, apid, ts and the
		// key, in that order. The key is hashed but never sent, and changing the order or any
		// value changes the sign.
		String sign = Md5Util.md5(action + device + offerWall.getAppid() + offerWall.getUserid()
				+ "1.0" + offerWall.getApid() + ts + offerWall.getSkey());
		// The seven fixed pairs come first and the extras are copied from index 7 on, so one extra
		// gives an array of 8.
		BasicNameValuePair[] params = new BasicNameValuePair[7 + extra.length];
		params[0] = new BasicNameValuePair("device", device);
		params[1] = new BasicNameValuePair("app_id", offerWall.getAppid());
		params[2] = new BasicNameValuePair("user_id", offerWall.getUserid());
		params[3] = new BasicNameValuePair("sdk_version", "1.0");
		params[4] = new BasicNameValuePair("apid", offerWall.getApid());
		params[5] = new BasicNameValuePair("ts", ts);
		params[6] = new BasicNameValuePair("sign", sign);
		System.arraycopy(extra, 0, params, 7, extra.length);
		String url = buildUrl("http://adserver.example:8080/jfinal/" + action + "?", params);
		Logger2.d(url);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reading stops when read returns -1 or 0. An HTTP error status makes getInputStream
			// throw IOException, which also ends in null.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Logger2.error(action + ": " + e);
			// Null means no body: an unreachable server, a timeout after 15 s or an error status.
			// AppOpenTask.errorCode maps null to 199.
			return null;
		}
	}
}
