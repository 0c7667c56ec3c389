package com.allevia.ad.publish;

import java.util.TimerTask;

/**
 * Each tick asks the service's handler to check the foreground app on the main thread.
 */
class PollTask extends TimerTask {
	private final TaskService service;

	PollTask(TaskService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.handler.sendEmptyMessage(TaskHandler.POLL);
	}
}
