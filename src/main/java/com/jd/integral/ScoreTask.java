/*
 * Reports one ad event per thread. The request JSON holds the event type, the ad's identifier and
 * the package name; it is encrypted with IntegralUtils.prefsKey and posted to REPORT. The response
 * goes to deliver, on the Handler's thread when one is given and otherwise on this worker thread,
 * so callbacks run wherever that is.
 */
package com.jd.integral;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上报广告事件（展示、点击、下载、安装、激活）；服务器加分时回调JdAddScoreListener
 */
class ScoreTask extends Thread {

	/**
	 * Path appended to ApiConfig.baseUrl.
	 */
	static final String REPORT = "adreq/a/h/report.action";
	private final AdItem item;
	private final String type;
	private final Context context;
	private final String packageName;
	private final StringCallback callback;
	private final Handler handler;

	ScoreTask(AdItem item, String type, Context context, String packageName,
			StringCallback callback, Handler handler) {
		this.item = item;
		this.type = type;
		this.context = context;
		this.packageName = packageName;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public void run() {
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("type", type);
		extra.put("identifier", item.getIdentifier());
		extra.put("packname", packageName);
		String result;
		try {
			String params = AdRequestBuilder.buildRequestJson(context, extra);
			result = HttpPoster.post(context, ApiConfig.baseUrl + REPORT,
					DesCipher.encryptBytes(params, IntegralUtils.prefsKey));
		} catch (Exception e) {
			e.printStackTrace();
			// A failed post leaves result null, which deliver then treats as status "000000".
			result = null;
		}
		final String response = result;
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				deliver(response);
			}
		};
		// When the handler is null, both callbacks run on this background thread.
		if (handler != null) {
			handler.post(deliver);
		} else {
			deliver.run();
		}
	}

	private void deliver(String result) {
		JSONObject answer;
		try {
			// Null or malformed JSON becomes an empty object, so the defaults below apply.
			answer = new JSONObject(result);
		} catch (Exception e) {
			answer = new JSONObject();
		}
		String status = answer.optString("a", "000000");
		if (callback != null) {
			// The StringCallback receives the status for every outcome, before the score listener
			// is checked.
			callback.onUrlReceived(status);
		}
		JdAddScoreListener listener = ScoreRequester.scoreListener;
		if (listener == null) {
			return;
		}
		if (!"100000".equals(status)) {
			listener.jdAddScoreFaild(status, answer.optString("m"));
		} else if (answer.optInt("d") > 0) {
			listener.jdAddScoreSucceed(answer.optInt("c"), answer.optInt("d"),
					answer.optString("ret"), answer.optString("unit"));
		}
	}

}
