/*
 * Answers through the manager's handler with the final code. A parse failure after a 200 turns the
 * code into 199, but records inserted before the failure stay stored.
 */
package com.allevia.ad.publish.request;

import android.os.Message;

import com.allevia.ad.publish.model.DownloadRecord;
import com.allevia.ad.publish.storage.DownDao;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the ads this device has already downloaded into DownDao and marks the list as fetched
 * ("getdownlist"); posts message 6 with the code.
 */
class DeviceTaskCheckTask implements Runnable {
	private final OfferTaskManager manager;

	DeviceTaskCheckTask(OfferTaskManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		String content = HttpUtil2.request(manager, "devicetaskcheck");
		String code = AppOpenTask.errorCode(content);
		// Only a 200 answer is parsed; any other code, including 199 for no answer, is posted as
		// is.
		if (code.equals("200")) {
			try {
				JSONArray downs = new JSONObject(content).getJSONArray("down");
				DownDao dao = DownDao.getInstance(manager.context);
				for (int i = 0; i < downs.length(); i++) {
					JSONObject d = downs.getJSONObject(i);
					dao.insert(new DownloadRecord(d.getInt("adid"), d.getString("add_time")));
				}
				// Set only after every record is inserted, so a parse failure leaves the flag
				// unset.
				PrefsHelper.getInstance(manager.context).putBoolean("getdownlist", true);
			} catch (Exception e) {
				e.printStackTrace();
				code = "199";
			}
		}
		Message m = new Message();
		m.what = 6;
		m.obj = code;
		manager.handler.sendMessage(m);
	}
}
