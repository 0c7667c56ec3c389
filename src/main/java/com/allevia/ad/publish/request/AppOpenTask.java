package com.allevia.ad.publish.request;

import android.os.Message;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports that the app of an ad was opened for the first time; posts message 4 with the code.
 */
class AppOpenTask implements Runnable {
	private final OfferTaskManager manager;
	private final int adid;

	AppOpenTask(OfferTaskManager manager, int adid) {
		this.manager = manager;
		this.adid = adid;
	}

	@Override
	public void run() {
		Message m = new Message();
		m.what = 4;
		m.obj = errorCode(HttpUtil2.request(manager, "appopen",
				new BasicNameValuePair("adid", String.valueOf(adid))));
		manager.handler.sendMessage(m);
	}

	static String errorCode(String content) {
		try {
			return content == null ? "199" : new JSONObject(content).getString("errorCode");
		} catch (JSONException e) {
			return "199";
		}
	}
}
