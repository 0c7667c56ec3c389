package com.solsatia.request;

import com.solsatia.util.TaskPrefs;

import org.json.JSONException;
import org.json.JSONObject;

class StoredReportResendTask extends Thread {

	private final String body;
	
	StoredReportResendTask(String reportSetp) {
		super();
		
		this.body = reportSetp;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < RequestHelper.RETRY_COUNT; i++) {
			RequestClient client = new RequestClient("report.adserver.example", 6602, 4);
			String response = client.send(body);

			try {
				JSONObject jo = new JSONObject(response);
				if (jo.getInt(ResponseCodes.KEY_RES_CODE) == ResponseCodes.RES_SUCCESS) {
					TaskPrefs.removeReportTaskSetp(body);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				Thread.sleep(RequestHelper.RETRY_DELAY_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
