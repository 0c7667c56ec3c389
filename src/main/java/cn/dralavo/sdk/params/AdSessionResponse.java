/*
 * Reads pid, token and duration from the response JSON. In saveToDb it runs the base storage
 * first, then persists pid and token through SiteConfig; duration is kept only on this object.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import org.json.JSONObject;

import cn.dralavo.base.tools.JsonTool;
import cn.dralavo.sdk.SiteConfig;
import cn.dralavo.sdk.api.request.JsonRequest;

public final class AdSessionResponse extends JsonRequest{
	
	// 服务器返回的pid
	public String pid;
	// 服务器返回的token
	public String token;
	// 服务器返回的时长
	public int duration;

	@Override
	public final void parseData() {
		JSONObject json = takeData();
		
		pid = JsonTool.optTrimmedString(json, "pid");
		token = JsonTool.optTrimmedString(json, "token");
		duration = JsonTool.optIntValue(json, "duration");
    }

	@Override
	public final void saveToDb(String jsonResult, Bundle extra) {
		super.saveToDb(jsonResult, extra);
		SiteConfig.savePidAndToken(pid, token);
	}
	

}
