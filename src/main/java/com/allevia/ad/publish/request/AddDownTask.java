package com.allevia.ad.publish.request;

import android.os.Message;

import com.allevia.ad.publish.model.DownloadRecord;
import com.allevia.ad.publish.storage.DownDao;

import java.util.Calendar;

import org.apache.http.message.BasicNameValuePair;

/**
 * Reports a finished download of an ad's app and, once accepted, keeps it in DownDao; posts
 * message 3 with the code.
 */
class AddDownTask implements Runnable {
	private final OfferTaskManager manager;
	private final int adid;

	AddDownTask(OfferTaskManager manager, int adid) {
		this.manager = manager;
		this.adid = adid;
	}

	@Override
	public void run() {
		String code = AppOpenTask.errorCode(HttpUtil2.request(manager, "adddown",
				new BasicNameValuePair("adid", String.valueOf(adid))));
		if (code.equals("200")) {
			DownDao.getInstance(manager.context).insert(
					new DownloadRecord(adid, DeviceHelper.formatTime(Calendar.getInstance())));
		}
		Message m = new Message();
		m.what = 3;
		m.obj = code;
		manager.handler.sendMessage(m);
	}
}
