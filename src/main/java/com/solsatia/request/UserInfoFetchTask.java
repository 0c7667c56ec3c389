package com.solsatia.request;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a points request to the user server. The handler gets what 0 on success, what 1 on failure,
 * with the user's total points in arg1 when the server told them.
 */
class UserInfoFetchTask extends Thread {

	private final RequestClient client;
	private final JSONObject payload;
	private final Handler handler;

	UserInfoFetchTask(RequestClient client, JSONObject json, Handler handler) {
		super();

		this.client = client;
		this.payload = json;
		this.handler = handler;
	}

	@Override
	public void run() {
		int points = 0;
		for (int i = 0; i < RequestHelper.RETRY_COUNT; i++) {
			String response = client.send(payload.toString());

			try {
				JSONObject jo = new JSONObject(response);
				if (jo.getInt(ResponseCodes.KEY_RES_CODE) == ResponseCodes.RES_SUCCESS) {
					handler.obtainMessage(0, jo.getInt("points"), 0).sendToTarget();
					return;
				}
				if (jo.has("points")) {
					// The server answered and refused: no retry.
					points = jo.getInt("points");
					break;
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
		handler.obtainMessage(1, points, 0).sendToTarget();
	}

}
