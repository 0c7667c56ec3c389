/*
 * Parses a service tag, a list of reward records and three client settings from the response, then
 * in saveToDb stores the settings as a map through SiteConfig.saveSettings along with the tag.
 * Each element of the records array becomes one AppRecord in records.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dralavo.base.tools.JsonTool;
import cn.dralavo.sdk.SiteConfig;
import cn.dralavo.sdk.api.request.JsonRequest;

public final class ServiceRecordsResponse extends JsonRequest {
	
	public String serviceTag = null;
	public ArrayList records;
	
	public int clientDuration = 0;
	public int clientOrientation = 0;
	public boolean clientNotify;

	@Override
	public final void parseData() throws JSONException{
		
		JSONObject json = takeData();
		serviceTag = JsonTool.optTrimmedString(json, "service_tag");
		
		JSONArray jsonArr = (json == null ? null : json.optJSONArray("records"));
		
		// A fresh list on every parse, so a second parse replaces earlier records rather than
		// appending; a missing records array leaves it empty.
		records = new ArrayList();
		records.removeAll(records);
		
		for (int j = 0; jsonArr != null && j < jsonArr.length(); j++) {
			
			AppRecord record = new AppRecord();
			// getJSONObject throws JSONException for a non-object element, which ends parseData
			// with records only partly filled and the client fields not read.
			JSONObject jnObject = jsonArr.getJSONObject(j);
			
			record.id = JsonTool.optTrimmedString(jnObject, "_id");
			record.msg = JsonTool.optTrimmedString(jnObject, "msg");
			record.isMoney = JsonTool.optBooleanValue(jnObject, "is_money");
			
			// Both fields are overwritten from JSON for every record, so the -1 defaults in
			// AppRecord never survive parsing.
			record.score = JsonTool.optIntValue(jnObject,"score");
			record.money = JsonTool.optIntValue(jnObject,"money");
			
			
			Log.d("mytest", "score======="+JsonTool.optIntValue(jnObject,"score")+"money======="+JsonTool.optIntValue(jnObject,"money"));
			records.add(record);
		}
		
		clientDuration = JsonTool.optIntValue(json, "client_duration");
		Log.d("mytest", "getduration"+clientDuration);
		clientOrientation = JsonTool.optIntValue(json, "client_orientation");
		clientNotify = JsonTool.optBooleanValue(json, "client_notify");
	}

	@Override
	public final void saveToDb(String jsonResult, Bundle extra) {
		super.saveToDb(jsonResult, extra);
		Log.d("mytest", "setduration"+clientDuration);

		HashMap map = new HashMap();
		
		map.put("client_duration", clientDuration);
		map.put("client_orientation", clientOrientation);
		map.put("client_notify", clientNotify);
		
		SiteConfig.saveSettings(map);
		SiteConfig.saveServiceTag(serviceTag);
	}
	
}
