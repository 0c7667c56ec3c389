/*
 * Turns the site configuration JSON into public fields in parseData, then in saveToDb hands this
 * whole object to SiteConfig.saveSiteInfo after the base class has done its own storage. The
 * parsed JSONObject stays in json so subclasses such as AppDetailResponse can read further keys
 * after calling super.parseData().
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import org.json.JSONObject;

import cn.dralavo.base.tools.JsonTool;
import cn.dralavo.sdk.SiteConfig;
import cn.dralavo.sdk.api.request.JsonRequest;

public class AppConfigResponse extends JsonRequest{
	
	// _id
	public String id = null;
	// 名称
	public String name = null;
	// 原始域名
	public String domainOriginal = null;
	// 域名
	public String domain = null;
	// 标题
	public String title = null;
	// logo的URL
	public String logoUrl = null;
	// 背景颜色渐变开始色、结束色
	public String colorStart = null, colorEnd = null;
	public int clientDuration = 0;
	public int clientOrientation = 0;
	public boolean clientNotifyFlag;
	// 当前是否为模拟器
	public boolean isSimulator = false;
	// QQ号
	public String qq = null;
	public String apis = null;

	/**
	 * Set by parseData and null until then, so subclasses can read it only after super.parseData()
	 * has run.
	 */
	protected JSONObject json;
	
	@Override
	public void parseData() {
		json = takeData();
		
		id = JsonTool.optTrimmedString(json, "_id");
		name = JsonTool.optTrimmedString(json, "name");
		domainOriginal = JsonTool.optTrimmedString(json, "domain_original");
		domain = JsonTool.optTrimmedString(json, "domain");
		title = JsonTool.optTrimmedString(json, "title");
		colorStart = JsonTool.optTrimmedString(json, "color_start");
		colorEnd = JsonTool.optTrimmedString(json, "color_end");
		
		// The logo URL sits one level down, under the original key of the nested logo object.
		logoUrl = JsonTool.optTrimmedString(JsonTool.optJsonObject(json, "logo"), "original");
		
		isSimulator = JsonTool.optBooleanValue(json, "is_simulator");
		
		qq = JsonTool.optTrimmedString(json, "qq");
		
		apis = JsonTool.optTrimmedString(json, "apis");
		
		clientDuration = JsonTool.optIntValue(json, "client_duration");
		clientOrientation = JsonTool.optIntValue(json, "client_orientation");
		clientNotifyFlag = JsonTool.optBooleanValue(json, "client_notify");
	}

	@Override
	public final void saveToDb(String jsonResult, Bundle extra) {
		super.saveToDb(jsonResult, extra);
		
		// Passes this object itself, so whatever parseData has filled in by now is what gets
		// stored.
		SiteConfig.saveSiteInfo(this);
	}
	
}
