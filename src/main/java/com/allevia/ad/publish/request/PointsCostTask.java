package com.allevia.ad.publish.request;

import org.apache.http.message.BasicNameValuePair;

/**
 * Spends points (the number passed as adid); posts message 8 with the total and the balance left.
 */
class PointsCostTask implements Runnable {
	private final OfferTaskManager manager;
	private final long adid;

	PointsCostTask(OfferTaskManager manager, long adid) {
		this.manager = manager;
		this.adid = adid;
	}

	@Override
	public void run() {
		manager.handler.sendMessage(PointsCheckTask.pointsMessage(8, HttpUtil2.request(manager,
				"pointcost", new BasicNameValuePair("adid", String.valueOf(adid)))));
	}
}
