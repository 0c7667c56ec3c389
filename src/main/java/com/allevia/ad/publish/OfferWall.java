/*
 * Holds the offer wall's process-wide settings (app id, user id, apid, app params, key) in one
 * lazily created instance, opens OfferActivity and forwards point queries to OfferTaskManager.
 * OfferActivity reads app id, user id, apid and key from it to sign the feedback request, so the
 * setters need to run before openWall.
 */
package com.allevia.ad.publish;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.allevia.ad.publish.interf.onPointCheckListener;
import com.allevia.ad.publish.interf.onPointCostListener;
import com.allevia.ad.publish.request.LocationHelper;
import com.allevia.ad.publish.request.Logger2;
import com.allevia.ad.publish.request.OfferTaskManager;

/**
 * 积分墙入口
 */
public class OfferWall {

	private static OfferWall mInstance;
	private LocationHelper locutil;
	private String app_id;
	private String user_id;
	private Context context;
	/**
	 * Default apid unless setApid is called; it is sent and signed in the feedback URL.
	 */
	private String apid="31";
	private String app_params="";
	private String skey="";
	/**
	 * Keeps the context of the first caller for the life of the process; later calls ignore their
	 * argument.
	 */
	public static synchronized OfferWall getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new OfferWall(context);
		}
		return mInstance;
	}

	public String getApid(){
		return apid;
	}
	public String getAppid(){
		return app_id;
	}
	public String getAppparams(){
		return app_params;
	}
	public String getSkey(){
		return skey;
	}
	/**
	 * Returns empty until openWall has created the location helper.
	 */
	public String getLocationMsg(){
		if (locutil!=null){
			return locutil.getLocation();
		}
			return "";
	}
	public void setAppid(String appid) {
		this.app_id = appid;
	}
	public void setApid(String apid) {
		this.apid = apid;
	}
	public String getUserid() {
		return user_id;
	}
	public void setUserid(String user_id) {
		this.user_id = user_id;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}

	public void setAppParams(String app_params) {
		this.app_params = app_params;
	}
	
	public OfferWall(Context context) {
		this.context = context;
	}

	/**
	 * app_id is checked before user_id, so only the first missing value is reported; the location
	 * lookup starts before the activity opens.
	 */
	public void openWall() {
		if (TextUtils.isEmpty(this.app_id)) {
			Toast.makeText(this.context, "请填写用户app_id", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(this.user_id)) {
			Toast.makeText(this.context, "请填写user_id", Toast.LENGTH_LONG).show();
		} else {
			Logger2.d("openWall");
			locutil = new LocationHelper(context);
			locutil.getLocation();
			this.context.startActivity(new Intent(this.context,
					OfferActivity.class));
		}
	}
	
	public void getTotalPoint(onPointCheckListener pointlistener) {
		OfferTaskManager taskManager = OfferTaskManager.getInstance(context);
		taskManager.checkPoints(pointlistener);
	}
	
	/**
	 * A non-positive adid returns without a query, so the listener is not called.
	 */
	public void getPointCost(long adid, onPointCostListener costlistener) {
		if (adid>0){
		OfferTaskManager taskManager = OfferTaskManager.getInstance(context);
		taskManager.queryCost(adid, costlistener);
		}
	}

}
