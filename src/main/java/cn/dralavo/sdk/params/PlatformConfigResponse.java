/*
 * Storage happens inside parseData itself rather than in saveToDb: once the android block parses,
 * its latest and oldest versions, download URL, oldest expire time and latest description go to
 * AppVersionTool.
 */
package cn.dralavo.sdk.params;

import org.json.JSONObject;

import cn.dralavo.base.tools.AppVersionTool;
import cn.dralavo.base.tools.JsonTool;
import cn.dralavo.sdk.api.request.JsonRequest;
import cn.dralavo.sdk.version.VersionInfo;

/*
 * 解析各平台的版本信息，并保存android平台的版本信息
 * */

public final class PlatformConfigResponse extends JsonRequest{
	
	public VersionInfo iosConfig, androidConfig;

	@Override
	public final void parseData() {
		
		JSONObject json = takeData();
		// With no data, both configs stay null and nothing is stored.
		if (json != null) {
			
			JSONObject ios = JsonTool.optJsonObject(json, "ios");
			JSONObject android = JsonTool.optJsonObject(json, "android");
			
			// A missing platform block leaves its VersionInfo null instead of an empty one, which
			// the androidConfig check below depends on.
			if (!(ios == null)) {
				iosConfig = new VersionInfo();
				iosConfig.parse(ios);
			}
			
			if (!(android == null)) {
				androidConfig = new VersionInfo();
				androidConfig.parse(android);
			}
			
			if (androidConfig != null) {
				AppVersionTool.saveVersionInfo(androidConfig.latestVersion,
						androidConfig.oldestVersion,
						androidConfig.downloadUrl,
						androidConfig.oldestExpireTime);
				AppVersionTool.saveLatestDescription(androidConfig.latestDescription);
			}
			
		}
    }
}
