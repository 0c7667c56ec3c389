/*
 * Parses everything AppConfigResponse does, then reads url_show from the same retained json
 * object.
 */
package cn.dralavo.sdk.params;

import cn.dralavo.base.tools.JsonTool;

public final class AppDetailResponse extends AppConfigResponse {
	
	// 广告详情URL
	public String urlShow;
	
	@Override
	public final void parseData() {
		super.parseData();
	    urlShow = JsonTool.optTrimmedString(json, "url_show");
	}

}
