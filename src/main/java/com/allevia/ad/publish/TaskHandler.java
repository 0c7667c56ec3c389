/*
 * Runs TaskService's work on the thread that created the handler, dispatching on msg.what. Poll
 * ticks check the foreground app. A finished step is dropped from the in-memory list and from the
 * store before it is submitted, and a first open triggers a recommend fetch, both through
 * OfferTaskManager. The server's answers come back to onUrl and onStatus, which both log. onUrl
 * also broadcasts finishchange when the code is 200.
 */
package com.allevia.ad.publish;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.allevia.ad.publish.interf.OnStatusListener;
import com.allevia.ad.publish.interf.OnUrlListener;
import com.allevia.ad.publish.model.AppTaskInfo;
import com.allevia.ad.publish.request.Logger2;
import com.allevia.ad.publish.request.OfferTaskManager;

/**
 * TaskService's handler: 1 polls the foreground app, 3 reports a step whose play time is reached,
 * 4 reports the first open of a task's app.
 */
class TaskHandler extends Handler implements OnUrlListener, OnStatusListener {
	static final int POLL = 1;
	private final TaskService service;

	TaskHandler(TaskService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == POLL) {
			service.checkForegroundApp();
		} else if (msg.what == 3) {
			AppTaskInfo task = (AppTaskInfo) msg.obj;
			// The task leaves both the list and the store before the report is sent, so later
			// polls neither count it nor report it again, even if the report fails.
			service.tasks.remove(task);
			service.taskStore.removeById(task.getAdId(), task.getPackageName());
			OfferTaskManager.getInstance(service).submitPoint(task, this);
		} else if (msg.what == 4) {
			OfferTaskManager.getInstance(service).fetchRecommend(((AppTaskInfo) msg.obj).getAdId(), this);
		}
	}

	@Override
	public void onUrl(String code) {
		Logger2.info("taskfinish=" + code);
		// Only code 200 broadcasts finishchange; any other code is only logged.
		if (code.equals("200")) {
			service.sendBroadcast(new Intent("finishchange"));
		}
	}

	@Override
	public void onStatus(String status) {
		Logger2.info("openapp=" + status);
	}
}
