package cn.dralavo.sdk.version;

import cn.dralavo.base.tools.AppVersionTool;
import cn.dralavo.base.tools.JsonTool;

import org.json.JSONObject;

public final class VersionInfo {
    /**
     * 版本号
     */
    public long latestVersion;
    /**
     * 版本描述
     */
    public String latestDescription;
    /**
     * 最旧版本号
     */
    public long oldestVersion;
    /**
     * 最旧版本失效时间
     */
    public long oldestExpireTime;
    /**
     * 平台
     */
    public String os;
    public String downloadUrl;

    private static long parseVersion(JSONObject jsonObject, String name) {
        String versionText;
        long version;

        versionText = JsonTool.optTrimmedString(jsonObject, name);
        if (versionText == null || versionText.indexOf(".") < 0) {
            version = JsonTool.optLongValue(jsonObject, name);
        } else {
            version = AppVersionTool.parseVersionCode(versionText);
        }

        return version;
    }

    /**
     * 从版本检测的响应中提取需要的信息
     *
     * @param response API服务器返回的原始JSON对象
     */
    public final void parse(final JSONObject response) {
        os = JsonTool.optTrimmedString(response, "os");
        latestVersion = parseVersion(response, "latest_version");
        latestDescription = JsonTool.optTrimmedString(response, "latest_version_description");
        oldestVersion = parseVersion(response, "oldest_version");
        oldestExpireTime = JsonTool.optLongValue(response, "oldest_expire_timestamp");
        if (("android".equals(os))) {
            downloadUrl = JsonTool.optTrimmedString(response, "download_url");
        }
    }
}
