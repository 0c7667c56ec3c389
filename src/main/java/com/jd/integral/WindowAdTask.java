/*
 * Fetches one big-screen ad off the main thread: it builds the request parameters, sends them as a
 * GET query, tries up to three times, and parses the decrypted JSON reply. The background step
 * returns a code string, which the main thread passes, together with errorKey, to the response
 * callback. Parsing also stores two preferences from the reply: a filter switch, and a cache
 * version that decides whether the web cache should be cleared. Failures are reported to the
 * optional big-screen listener.
 */
package com.jd.integral;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.jd.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@SuppressLint("DefaultLocale")
class WindowAdTask extends AsyncTask {
	private Context context = null;
	private String requestUrl = null;
	private String requestParams = null;
	private ResponseCallback responseListener = null;
	private int lastErrorCode = -1;
	String extraParams = null;
	private String errorKey = "errorCode";
	private int adType = -1;
	/**
	 * Used as both the connect and the read timeout, 15 s each.
	 */
	private static int timeoutMs = 15000;
	private static String wallName = "score_wall";
	String adId = null;
	String statusMessage = "";
	JdAdBigScreenListener adListener = null;
	public WindowAdTask(Context content, View adView, String requestUrl,
			int adType, String adId,JdAdBigScreenListener listener) {
		this.context = content;
		this.requestUrl = requestUrl;
		this.adType = adType;
		this.adId = adId;
		this.adListener = listener;
	}

	/**
	 * Decrypts the stored reply and reads field a. Only "100000" counts as success, in which case
	 * field b is both returned as the code and parsed as the ad item. Otherwise the status itself
	 * is returned, or null when decryption gives an empty string.
	 */
	private String parseResponse(String responseString) {
		AdItem scoreInfo = null;
		String code = null;
		String status = null;
		String ww=null;
		String jj=null;
		responseString = DesCipher.decryptBase64(responseString,
				IntegralUtils.fallbackKey);
		if (StringUtil.isNotEmpty(responseString)) {
			status = AdJsonParser.optJsonString(responseString, "a");
			code = status;
			if ("100000".equals(status)) {
				code = AdJsonParser.optJsonString(responseString, "b");
				scoreInfo = AdJsonParser.parseAdInfoForPackage(
						AdJsonParser.optJsonString(responseString, "b"), context);
			}
			// errorKey becomes "filterPn" only for a parsed ad that has a source URL; otherwise it
			// holds the status, and the callback receives it alongside the code.
			if(null!=scoreInfo&&StringUtil.isNotEmpty(scoreInfo.getSourceUrl())){
				errorKey = "filterPn";
			}else{
				errorKey = status;
			}
			ww=AdJsonParser.optJsonString(responseString, "ww");
			// A ww of 0 turns the guolv preference off; any other number turns it on.
			if(StringUtil.isNotEmpty(ww)){
				int ww01=Integer.parseInt(ww);
				if(ww01==0){
					IntegralUtils.putBoolPref(context, "jdwebCache", "guolv", false);
				}else{
					IntegralUtils.putBoolPref(context, "jdwebCache", "guolv", true);
				}
			}
			jj=AdJsonParser.optJsonString(responseString, "jj");
			// jj is a cache version: it is always saved, and the clear flag is set when it is
			// newer than the saved value or is zero. E.g. with 3 saved, jj 5 gives true, jj 3
			// gives false and jj 0 gives true.
			if(StringUtil.isNotEmpty(jj)){
				int bvs=Integer.parseInt(jj);
				int bvs1=IntegralUtils.getIntPref(context, "jdwebCache", "cacheVersionBigScreen");
				IntegralUtils.putIntPref(context, "jdwebCache", "cacheVersionBigScreen", bvs);
				System.out.println("bvs: "+bvs+" "+bvs1);
				if(bvs>bvs1){
					IntegralUtils.putBoolPref(context, "jdwebCache", "isclearCacheBigscreen", true);
				}else{
					if(bvs==0){
						IntegralUtils.putBoolPref(context, "jdwebCache", "isclearCacheBigscreen", true);
					}else{
						IntegralUtils.putBoolPref(context, "jdwebCache", "isclearCacheBigscreen", false);
					}
				}
			}
		}
		return code;
	}

	/**
	 * The parameters are built once here and reused on each attempt. An IOException only ends the
	 * current attempt, and an empty body leads to a 5 s sleep before the next try, including after
	 * the third.
	 */
	protected Object fetchAdInBackground(String... requestUrl) {
		String responseString = null;
		String responseStringEncrypted = null;
		int retries = 0;
		InputStream is = null;
		ByteArrayOutputStream bout = null;
		this.requestParams = JdAdManager.buildRequestWindowAdParamString(
				this.context, this.adType, "0", adId, extraParams);
		while (retries < 3) {
			HttpURLConnection connection = null;
			try {
				// The whole parameter string is URL-encoded into a single s query parameter.
				String query = "?s="
						+ URLEncoder.encode(this.requestParams, "UTF-8");
				String[] proxies = ProxyResolver.resolveProxy(context,
						this.requestUrl + query);
				URL url = null;
				if (proxies != null) {
					url = new URL(proxies[0]);
				} else {
					url = new URL(this.requestUrl + query);
				}
				connection = (HttpURLConnection) url
						.openConnection();
				// Through a gateway, the request goes to the gateway address, and X-Online-Host
				// carries the real host.
				if (proxies != null) {
					connection.setRequestProperty("X-Online-Host", proxies[1]);
				}
				connection.setDoOutput(true);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-Type",
						"text/html; charset=UTF-8");
				connection.setConnectTimeout(timeoutMs);
				connection.setReadTimeout(timeoutMs);
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = connection.getInputStream();
					bout = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = is.read(buffer)) != -1) {
						bout.write(buffer, 0, count);
					}
					byte[] responseBytes = bout.toByteArray();
					// The body is decrypted and then encrypted again with the same key;
					// parseResponse starts from this re-encrypted form and calls decryptBase64 on
					// it.
					responseString = DesCipher.decrypt(responseBytes,
							IntegralUtils.fallbackKey);
					responseStringEncrypted = DesCipher.encrypt(
							responseString, IntegralUtils.fallbackKey);
					connection.disconnect();
				} else {
					// A non-200 status is reported with its code and ends the task without further
					// attempts.
					if (adListener != null) {
						adListener.onFailedToReceiveAdBigScreen(connection.getResponseCode()+"");
					}
					return (responseStringEncrypted != null) ? parseResponse(responseStringEncrypted)
							: null;
				}
			} catch (IOException e) {
			} finally {
				try {
					if (bout != null) {
						bout.close();
					}
				} catch (Exception e) {
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			if (StringUtil.isNotEmpty(responseString)) {
				break;
			} else {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			retries++;
		}
		// Every attempt failed to produce a reply, so the listener gets lastErrorCode as the
		// reason.
		if (responseStringEncrypted == null && adListener != null) {
			adListener.onFailedToReceiveAdBigScreen(String.valueOf(lastErrorCode));
		}
		return (responseStringEncrypted != null) ? parseResponse(responseStringEncrypted)
				: null;

	}

	protected void publishProgressValues(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	public void setResponseListener(ResponseCallback callback) {
		responseListener = callback;
	}

	/**
	 * Runs on the main thread; a null result skips the callback, and any other result needs
	 * setResponseListener to have been called first.
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (null != result) {
			responseListener.onResponseFinished(result.toString(), errorKey);
		}
	}

	/**
	 * Ignores its arguments; everything comes from fields set in the constructor or before
	 * execution.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchAdInBackground();
	}

	@Override
	protected void onProgressUpdate(Object[] progress) {
		publishProgressValues((Integer[]) progress);
	}
}
