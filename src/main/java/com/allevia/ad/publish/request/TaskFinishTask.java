package com.allevia.ad.publish.request;

import android.os.Message;

import com.allevia.ad.publish.model.AppTaskInfo;

import org.apache.http.message.BasicNameValuePair;

/**
 * Reports that the play time of an ad's current step is reached; posts message 5 with the code.
 */
class TaskFinishTask implements Runnable {
	private final OfferTaskManager manager;
	private final AppTaskInfo task;

	TaskFinishTask(OfferTaskManager manager, AppTaskInfo task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public void run() {
		Message m = new Message();
		m.what = 5;
		m.obj = AppOpenTask.errorCode(HttpUtil2.request(manager, "taskfinish",
				new BasicNameValuePair("adid", String.valueOf(task.getAdId())),
				new BasicNameValuePair("pkg_name", task.getPackageName()),
				new BasicNameValuePair("seconds", String.valueOf(task.getProgress()))));
		manager.handler.sendMessage(m);
	}
}
