package com.solsatia.request;

import com.solsatia.util.TaskPrefs;

import org.json.JSONException;
import org.json.JSONObject;

class StatusReportTask extends Thread {

	private final JSONObject payload;
	private final String pageName;
	
	StatusReportTask(JSONObject json, String pageName) {
		super();
		
		payload = json;
		this.pageName = pageName;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < RequestHelper.RETRY_COUNT; i++) {
			//发送请求
			String host = "report.adserver.example";
	        int port = 6602;
	        int type = 2;
			RequestClient client = new RequestClient(host, port,type);
			String response = client.send(payload.toString());

			try {
				JSONObject jo = new JSONObject(response);
				if (jo.getInt(ResponseCodes.KEY_RES_CODE) == ResponseCodes.RES_SUCCESS) {
					TaskPrefs.markAppReported(pageName);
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
