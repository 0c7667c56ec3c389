/*
 * Sends one report body on its own thread up to RequestHelper.RETRY_COUNT times, stopping at the
 * first success res_code; an unparsable reply counts as failure, each failed try, the last too,
 * sleeps RETRY_DELAY_MS, and then the report is dropped.
 */
package com.solsatia.request;

import org.json.JSONException;
import org.json.JSONObject;

class AdStatusUploadTask extends Thread {

	private final String body;

	AdStatusUploadTask(String body) {
		super();

		this.body = body;
	}

	@Override
	public void run() {
		for (int i = 0; i < RequestHelper.RETRY_COUNT; i++) {
			RequestClient client = new RequestClient("report.adserver.example", 6602, 3);
			String response = client.send(body);

			try {
				JSONObject jo = new JSONObject(response);
				if (jo.getInt(ResponseCodes.KEY_RES_CODE) == ResponseCodes.RES_SUCCESS) {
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
