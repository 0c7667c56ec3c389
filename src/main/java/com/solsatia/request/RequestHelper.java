package com.solsatia.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.solsatia.util.InstalledAppUtil;
import com.solsatia.util.Logger2;
import com.solsatia.util.TaskPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

	static String TAG="RequestHelper";
	
	static int RETRY_COUNT = 3;
	static int RETRY_DELAY_MS = 6000;
	
	/**
	 * 上传任务详细信息
	 * @param handler
	 * @param adId
	 * @param step
	 * @param status
	 * @return 成功返回0，否则返回1
	 */
	public synchronized static int reportAdStatus(Handler handler, int adId,int step,int status) {
		int result = 1;
		
		int uid = TaskPrefs.getUid();
		String imei  = TaskPrefs.getImei();
		String imsi = TaskPrefs.getImsi();
		String appKey = TaskPrefs.getAppKey();
		String userId = TaskPrefs.getUserId();
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("uid", uid);
			reqJson.put("imei", imei);
			reqJson.put("imsi", imsi);
			reqJson.put("ad_id", adId);
			reqJson.put("setp", step);
			reqJson.put("status", status);
			reqJson.put("appKey", appKey);
			reqJson.put("userId", userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < RETRY_COUNT; i++) {
			//发送请求
			String host = "report.adserver.example";
	        int port = 6602;
	        int type = 4;
			RequestClient client = new RequestClient(host, port,type);
			String response = client.send(reqJson.toString());
			
			//处理返回结果
			try {
				JSONObject resJson = new JSONObject(response);
				if(resJson.getInt(ResponseCodes.KEY_RES_CODE) == ResponseCodes.RES_SUCCESS) {
					result = 0;
					
					if(handler != null) {
						int taskPoints = resJson.getInt("points");
						Message msg = new Message();
						msg.what = 4;
						msg.arg1 = adId;
						msg.arg2 = taskPoints;
						handler.sendMessage(msg);
					}
					return result;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				Thread.sleep(RETRY_DELAY_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		//如果是完成状态并且提交失败，缓存
		if(status == 2){
			TaskPrefs.addReportTaskSetp(reqJson.toString());
		}
		
		return result;
	}
	
	/**
	 * 尝试重新发送所有缓存，发送成功后清除缓存
	 */
	public static void resendStoredReports(){
		String reportSetp = TaskPrefs.getReportTaskSetp();
		if(!reportSetp.equals("")){
			for (String report : reportSetp.split("\n")) {
				StoredReportResendTask task = new StoredReportResendTask(report);
				task.start();
			}
		}
	}
	
	/**
	 * 上报广告相关步骤信息
	 * @param adId
	 * @param step
	 */
	public synchronized static void reportAdStepStatus(int adId, int step) {
		
		int uid = TaskPrefs.getUid();
		String imei  = TaskPrefs.getImei();
		String imsi = TaskPrefs.getImsi();
		String appKey = TaskPrefs.getAppKey();
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("uid", uid);
			reqJson.put("appKey", appKey);
			reqJson.put("imei", imei);
			reqJson.put("imsi", imsi);
			//values
			JSONArray valuesJa = new JSONArray();
			JSONObject valueJo = new JSONObject();
			//status
			JSONArray statusJa = new JSONArray();
			statusJa.put(step);
			valueJo.put("ad_id", adId);
			valueJo.put("status", statusJa);
			valuesJa.put(valueJo);
			reqJson.put("values", valuesJa);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String reqText = reqJson.toString();
		
		AdStatusUploadTask task = new AdStatusUploadTask(reqText);
		task.start();

	}
	
	/**
	 * 增加积分
	 * @param points
	 * @param handler
	 */
	public static void addUserPoints(int points, Handler handler) {
		RequestClient client = new RequestClient("user.adserver.example", 6601, 3);
		
		//组装send json
		JSONObject jo = new JSONObject();
		try {
			jo.put("uid", TaskPrefs.getUid());
			jo.put("appKey", TaskPrefs.getAppKey());
			jo.put("imei", TaskPrefs.getImei());
			jo.put("points", points);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PointsAddTask task = new PointsAddTask( client, jo, handler);
		task.start();
	}
	
	/**
	 * 上报推广应用版本
	 * @param adId 广告ID
	 * @param pageName: 包名
	 */
	public synchronized static void reportPageVersion(int adId, String pageName, String version) {

		int uid = TaskPrefs.getUid();
		String imei  = TaskPrefs.getImei();
		String imsi = TaskPrefs.getImsi();
		String appKey = TaskPrefs.getAppKey();
		String ch = TaskPrefs.getChannel();
		JSONObject reqJson = new JSONObject();
		
		try {
			reqJson.put("uid", uid);
			reqJson.put("imei", imei);
			reqJson.put("imsi", imsi);
			reqJson.put("ch", ch);
			reqJson.put("ak", appKey);
			reqJson.put("ad_id", adId);
			reqJson.put("v", version);
			reqJson.put("pg", pageName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		StatusReportTask task = new StatusReportTask(reqJson, pageName);

		task.start();
		
		return;
	}
	
	/**
	 * 上传任务应用列表
	 * @param activity
	 * @param systemAppReport
	 * @param handler
	 */
	public synchronized static void reportPageVersions(Context activity, boolean systemAppReport, Handler handler)
	{
		int uid        = TaskPrefs.getUid();
		String imei    = TaskPrefs.getImei();
		String imsi    = TaskPrefs.getImsi();
		String appKey  = TaskPrefs.getAppKey();
		String ch 	   = TaskPrefs.getChannel();

		//取当前手机已安装的应用列表
		List pageList = InstalledAppUtil.getAppList(activity, systemAppReport);
		
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("uid", uid);
			reqJson.put("imei", imei);
			reqJson.put("imsi", imsi);
			reqJson.put("ch", ch);
			reqJson.put("ak", appKey);
			JSONArray valuesJa = new JSONArray();
			for(int index=0; index<pageList.size(); index++){
				String[] packageInfo = (String[])pageList.get(index);
				String  packageName = packageInfo[0];
				//如果已经报告成功，则忽略
				if(TaskPrefs.isAppReported(packageName)){
					continue;
				}
				JSONObject valueJo = new JSONObject();
				valueJo.put("pg", packageName);
				valueJo.put("v", packageInfo[1]);
				valuesJa.put(valueJo);
			}
			
			if(valuesJa.length()<1){
				return;
			}
			
			reqJson.put("values", valuesJa);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		PageVersionReportTask task = new PageVersionReportTask( reqJson, handler, pageList);
		
		task.start();
		
		return;
	}
	
	/**
	 * 拉取用户积分
	 * @param handler
	 */
	public static void fetchUserInfo(Handler handler) {
		RequestClient client = new RequestClient("user.adserver.example", 6601, 2);
		
		//组装send json
		JSONObject jo = new JSONObject();
		try {
			jo.put("uid", TaskPrefs.getUid());
			jo.put("appKey", TaskPrefs.getAppKey());
			jo.put("imei", TaskPrefs.getImei());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		UserInfoFetchTask task = new UserInfoFetchTask( client, jo, handler);
		task.start();
	}
	
	/**
	 * 消费积分
	 * @param handler
	 */
	public static void spendUserPoints(Handler handler, int points) {
		RequestClient client = new RequestClient("user.adserver.example", 6601, 4);
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("uid", TaskPrefs.getUid());
			jo.put("appKey", TaskPrefs.getAppKey());
			jo.put("imei", TaskPrefs.getImei());
			jo.put("points", points);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PointsSpendTask task = new PointsSpendTask( client, jo, handler);
		task.start();
	}
	

	/**
	 * 
	 * 获取并保存uid
	 */
	public static void fetchAndSaveUid(String body) {
		RequestClient client = new RequestClient("user.adserver.example", 6601, 1);
		
		UidFetchTask task = new UidFetchTask(client, body);
		task.start();
	}

	/**
	 * 
	 * 上报用户设备即安装app列表
	 */
	public synchronized static void reportInstalledApp(String packageName, String version) {
		Logger2.logDebug(TAG, "reportUserInallApp packageName="+packageName);
		int uid = TaskPrefs.getUid();
		String imei  = TaskPrefs.getImei();
		String imsi = TaskPrefs.getImsi();
		String appKey = TaskPrefs.getAppKey();
		String ch = TaskPrefs.getChannel();

		JSONObject  reqJson = new JSONObject();
		try {
			reqJson.put("uid", uid);
			reqJson.put("imei", imei);
			reqJson.put("imsi", imsi);
			reqJson.put("ch", ch);
			reqJson.put("ak", appKey);
			JSONArray valuesJa = new JSONArray();
			JSONObject valueJo = new JSONObject();
			valueJo.put("pg", packageName);
			valueJo.put("v", version);
			valuesJa.put(valueJo);
			reqJson.put("values", valuesJa);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if(TaskPrefs.isAppReported(packageName)){
			return;
		}
		
		InstalledAppReportTask task = new InstalledAppReportTask(reqJson, packageName);
		task.start();
		
		return;
	}

	
}
