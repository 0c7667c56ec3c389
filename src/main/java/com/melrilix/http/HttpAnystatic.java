/*
 * Sends form-encoded POST requests on a shared pool of three threads and reports each outcome
 * through Callback. sendPost checks the URL, creates the pool on first use and queues a task. That
 * task turns the map into a body and calls post. post writes the body, reads the whole response
 * into one string, and calls onSuccess or onFailure on the pool thread.
 */
package com.melrilix.http;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpAnystatic {

	// 请求线程数
	private final static int poolSize = 3;
	private static ExecutorService es = null;

	/**
	 * Both methods run on a pool thread, so callers that touch Android views must hand the work to
	 * the main thread.
	 */
	public interface Callback {
		void onSuccess(String result);

		void onFailure(Exception ex, String msg);
	}

	/**
	 * 发送post请求
	 * 
	 * @param url
	 *            请求地址
	 * @param param
	 *            参数
	 * @param callback
	 *            形参回调
	 */
	public static void sendPost(final String url,
			final Map<String, String> param, final Callback callback) {
		// A null or empty url returns at once and neither callback is called.
		if (TextUtils.isEmpty(url))
			return;
		if (es == null) {
			es = Executors.newFixedThreadPool(poolSize);
		}
		// The Thread object is used only as a Runnable; the pool's own worker runs its run()
		// method.
		es.execute(new Thread() {

			@Override
			public void run() {
				String params = converParamToStr(param);
				post(url, params, callback);
			}
		});

	}

	// 把请求的map参数格式化成字符串
	private static String converParamToStr(Map<String, String> param) {
		if (param == null || param.size() == 0)
			return "";
		else {
			StringBuilder sb = new StringBuilder();
			Set<String> keys = param.keySet();
			for (String key : keys) {
				// For example, {"name":"a b"} gives "name=a%20b&". Only values are encoded, a
				// trailing '&' remains, and pair order follows the map's key iteration.
				sb.append(key).append("=").append(Uri.encode(param.get(key))).append("&");
			}
			return sb.toString();
		}
	}

	/**
	 * 
	 * @param url
	 *            url
	 * @param param
	 *            此处必须是字符串
	 * @param callback
	 *            回调
	 */
	private static void post(String url, String param, Callback callback) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			//使用post请求
			URLConnection conn = realUrl.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// On an HTTP connection, enabling output turns the request from GET into POST.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			out = new PrintWriter(conn.getOutputStream());
			out.print(param);
			out.flush();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// readLine strips line breaks, so a response of "a\nb" is passed on as "ab".
			while ((line = in.readLine()) != null) {
				result += line;
			}
			callback.onSuccess(result);
		} catch (Exception e) {
			// This also catches exceptions thrown by onSuccess itself, so onFailure can follow a
			// success call; msg may be null.
			callback.onFailure(e, e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

}
