/*
 * Builds the reply message: obj holds the server code and, on 200, the data bundle holds total and
 * balance. pointsMessage is shared with PointsCostTask, which differs only in using 8 for what.
 */
package com.allevia.ad.publish.request;

import android.os.Message;

import org.json.JSONObject;

/**
 * Asks for the user's points total and balance; posts message 7.
 */
class PointsCheckTask implements Runnable {
	private final OfferTaskManager manager;

	PointsCheckTask(OfferTaskManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.handler.sendMessage(pointsMessage(7, HttpUtil2.request(manager, "pointcheck")));
	}

	static Message pointsMessage(int what, String content) {
		Message m = new Message();
		m.what = what;
		m.obj = AppOpenTask.errorCode(content);
		// obj is an Object, so equals compares the string code; null content has already become
		// 199 here.
		if (m.obj.equals("200")) {
			try {
				JSONObject json = new JSONObject(content);
				m.getData().putLong("total", json.getLong("total"));
				m.getData().putLong("balance", json.getLong("balance"));
			} catch (Exception e) {
				// A 200 answer without both numbers is downgraded to 199, but a total already put
				// stays in the bundle.
				m.obj = "199";
			}
		}
		return m;
	}
}
