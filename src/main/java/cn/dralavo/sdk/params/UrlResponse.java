/*
 * Reads the url key from the response data into url; nothing else is parsed.
 */
package cn.dralavo.sdk.params;

import cn.dralavo.base.tools.JsonTool;
import cn.dralavo.sdk.api.request.JsonRequest;

public final class UrlResponse extends JsonRequest{
	// 服务器返回的URL字符串
	public String url = null;

	@Override
	public final void parseData() {
		url = JsonTool.optTrimmedString(takeData(), "url");
	}
}
