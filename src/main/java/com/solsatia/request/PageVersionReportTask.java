package com.solsatia.request;

import android.os.Handler;

import java.util.List;

import com.solsatia.util.TaskPrefs;

import org.json.JSONException;
import org.json.JSONObject;

class PageVersionReportTask extends Thread {

	private final JSONObject payload;
	private final Handler handler;
	private final List pageList;
	
	PageVersionReportTask(JSONObject json, Handler forHandler, List list) {
		super();
		
		payload = json;
		this.handler = forHandler;
		this.pageList = list;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < RequestHelper.RETRY_COUNT; i++) {
			//发送请求
			String host = "report.adserver.example";
	        int port = 6602;
	        int type = 1;
			RequestClient client = new RequestClient(host, port,type);
			String response = client.sendPacket(payload.toString(), true, false);

			try {
				JSONObject jo = new JSONObject(response);
				if (jo.getInt(ResponseCodes.KEY_RES_CODE) == ResponseCodes.RES_SUCCESS) {
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
					TaskPrefs.markReportedApps(pageList);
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
