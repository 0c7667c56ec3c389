package com.allevia.ad.publish.request;

import com.allevia.ad.publish.interf.OnItemsListener;

/**
 * Fetches the task list; OfferTaskManager parses and stores it and posts message 1.
 */
class AdPositionTask implements Runnable {
	private final OfferTaskManager manager;
	private final OnItemsListener listener;

	AdPositionTask(OfferTaskManager manager, OnItemsListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void run() {
		manager.parseTaskResponse(listener, HttpUtil2.request(manager, "adlist"));
	}
}
