package com.solsatia.request;

import com.solsatia.util.Logger2;
import com.solsatia.util.TaskPrefs;

import org.json.JSONException;
import org.json.JSONObject;

class InstalledAppReportTask extends Thread {

	private final JSONObject payload;
	private final String packageName;
	
	InstalledAppReportTask(JSONObject json, String packageName) {
		super();
		
		this.payload = json;
		this.packageName = packageName;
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

			//处理返回结果
			try {
				JSONObject jo = new JSONObject(response);
				if (jo.getInt(ResponseCodes.KEY_RES_CODE) == ResponseCodes.RES_SUCCESS) {
					TaskPrefs.markAppReported(packageName);
					Logger2.logDebug(RequestHelper.TAG, "reportUserInallApp packageName="+packageName +"#SUCCESS");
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
