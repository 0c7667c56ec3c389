package com.solsatia.request;

import com.solsatia.util.TaskPrefs;

import org.json.JSONException;
import org.json.JSONObject;

class UidFetchTask extends Thread {

	private final RequestClient client;
	private final String requestBody;
	
	UidFetchTask(RequestClient client, String body) {
		super();
		
		this.client = client;
		this.requestBody = body;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < RequestHelper.RETRY_COUNT; i++) {
			String response = client.send(requestBody);

			try {
				JSONObject jo = new JSONObject(response);
				if (jo.getInt(ResponseCodes.KEY_RES_CODE) == ResponseCodes.RES_SUCCESS) {
					int uid = jo.getInt("uid");
					TaskPrefs.setUid(uid);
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
