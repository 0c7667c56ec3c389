/*
 * Stores and reads site settings, user identity and display options through one shared cache
 * instance constructed with the name "myaccounts". Every static method goes through that instance.
 * Server configuration arrives through saveSettings or saveSiteInfo. Getters fall back to manifest
 * values from SiteParams, to the static default fields, or to built-in colours when a key is
 * absent. buildFullUrl joins the stored domain with a relative path and appends query parameters,
 * so the domain keys should be saved before URLs are built from them.
 */
package cn.dralavo.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.http.HttpHelper;
import cn.dralavo.base.tools.PrimarySlotConfig;
import cn.dralavo.base.tools.SystemUtil;
import cn.dralavo.base.tools.JsonTool;
import cn.dralavo.base.tools.cache.SharedPrefsCache;
import cn.dralavo.sdk.activity.MainActivity;
import cn.dralavo.sdk.params.AppConfigResponse;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class SiteConfig extends SharedPrefsCache {
    /**
     * The single cache that every static accessor reads and writes; it is created eagerly when the
     * class loads.
     */
    private static SiteConfig instance = new SiteConfig();

    /**
     * Used as fallbacks by getSiteName and getSiteTitle; while these are null, those getters
     * return null for missing keys.
     */
    public static String defaultSiteName;
    public static String defaultSiteTitle;
    public static String defaultSiteDomain;
    public static Bitmap siteLogoBitmap;

    /**
     * Empty by default, so SiteParams.getInviteShortUrl turns it into null when the manifest has
     * no value.
     */
    public static String inviteShortUrl = "";

    public SiteConfig() {
        super("myaccounts");
    }


    /**
     * Puts the map into the cache and then calls saveAll on the same map; only the saveAll result
     * is logged.
     */
    public static void saveSettings(HashMap m) {
        instance.putAll(m);
        Log.d("mytest", "setis suecces" + instance.saveAll(m));
    }

    public static int getClientDuration() {
        return instance.getInt2("client_duration");
    }

    public static int getClientOrientation() {
        return instance.getInt2("client_orientation");
    }

    public final static boolean isApiEnabled(String apiName) {
        // 获取接口的开启状态

        String strApis = instance.getString2("site_apis");
        JSONObject objApis = null;
        try {
            objApis = new JSONObject(strApis);
        } catch (Exception e) {
        }
        HashMap<String, Boolean> mapApis = new HashMap<String, Boolean>();
        if (objApis != null) {
            for (final Iterator<String> iterator = objApis.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                mapApis.put(key, JsonTool.optBooleanValue(objApis, key));
            }
        }
        Boolean found = mapApis.get(apiName);
        return found == null ? true : found;
    }

    public final static boolean savePidAndToken(String pid, String token) {
        Boolean hPid = instance.putString("pid", pid);
        Boolean hToken = instance.putString("token", token);
        Boolean hStoreTimestamp = instance.putLong(
                "store_timestamp",
                PrimarySlotConfig.currentTimeMillis()
        );
        // Each of the three writes runs before this check, so all are attempted; the result is
        // true only when every write reported success. The timestamp is what getStoreTimestamp
        // later returns.
        return hPid && hToken && hStoreTimestamp;
    }

    public static String getColorEnd() {

        String color_str = instance.getString2("color_end");
        // An empty stored value is treated like a missing one. The fallback depends on sub_system:
        // "baopin" gives #fbfbfb, "baopinqiang" gives #d61e80, and anything else gives #ff4400.
        if (color_str == null || color_str.equals("")) {
            if ("baopin".equals(SiteConfig.getSubSystem()))
                color_str = "#fbfbfb";
            else if ("baopinqiang".equals(SiteConfig.getSubSystem()))
                color_str = "#d61e80";
            else
                color_str = "#ff4400";

        }
        return color_str;
    }

    public static String getColorStart() {

        String color_str = instance.getString2("color_start");
        // Same fallback rule as getColorEnd, with #fbfbfb, #f33399 and #fd6832 for the three
        // sub_system cases.
        if (color_str == null || color_str.equals("")) {
            if ("baopin".equals(SiteConfig.getSubSystem()))
                color_str = "#fbfbfb";
            else if ("baopinqiang".equals(SiteConfig.getSubSystem()))
                color_str = "#f33399";
            else
                color_str = "#fd6832";
        }
        return color_str;
    }

    public final static boolean saveServiceTag(String tag) {
        return instance.putString("service_tag", tag);
    }

    public static String getServiceTag() {
        return instance.getString2("service_tag");
    }

    public final static boolean saveSiteUserId(String siteUserId) {
        return instance.putString("site_user_id", siteUserId);
    }

    public final static String getSiteUserId() {
        return instance.getString2("site_user_id");
    }

    public final static boolean saveSiteCredentials(String id, String secret, String sysName) {
        Boolean result1 = instance.putString("site_id", id);
        Boolean result2 = instance.putString("site_secret", secret);
        Boolean result3 = instance.putString("sub_system", sysName);
        // All three keys are written even if an earlier write fails; the result is true only when
        // all succeed.
        return result1 && result2 && result3;
    }

    public final static void saveSiteInfo(AppConfigResponse data) {
        // Null fields are skipped, so values stored earlier survive a partial response. Only
        // putAll is called here, whereas saveSettings also calls saveAll.
        if (data == null) return;
        HashMap<String, Object> w = new HashMap<String, Object>();
        if (data.id != null) w.put("site_id", data.id);
        if (data.name != null) w.put("site_name", data.name);
        if (data.domainOriginal != null)
            w.put("site_domain_original", data.domainOriginal);
        if (data.domain != null) w.put("site_domain", data.domain);
        if (data.title != null) w.put("site_title", data.title);
        if (data.logoUrl != null) w.put("site_logo", data.logoUrl);
        if (data.colorStart != null) w.put("color_start", data.colorStart);
        if (data.colorEnd != null) w.put("color_end", data.colorEnd);
        if (data.qq != null) w.put("site_qq", data.qq);
        if (data.apis != null) w.put("site_apis", data.apis);
        //客户端使用
        w.put("client_duration", data.clientDuration);
        w.put("client_orientation", data.clientOrientation);
        w.put("client_notify", data.clientNotifyFlag);

        instance.putAll(w);
    }

    /**
     * 获取站点ID
     */
    public final static String getSiteId() {
        String result = instance.getString2("site_id");
        // A stored id wins. Otherwise the manifest site_id is used, and SiteParams maps
        // placeholders to null, so the result can still be null.
        if (result == null) {
            result = cn.dralavo.sdk.SiteParams.getSiteId(AppContext.context);
        }
        return result;
    }

    public final static String getSiteSecret() {
        return instance.getString2("site_secret");
    }

    public final static String getSubSystem() {
        return instance.getString2("sub_system");
    }

    public final static String getSiteTitle() {
        String result = instance.getString2("site_title");
        // The stored title is used first, then defaultSiteTitle. When both are null, the result is
        // null.
        if (result == null && defaultSiteTitle != null) {
            result = defaultSiteTitle;
            if (result == null) {
                result = "刷刷积分墙 轻松赚现金";
            }
        }
        return result;
    }

    public final static String getSiteLogo() {
        return instance.getString2("site_logo");
    }


    public static boolean isShortcutAdded() {
        return instance.getBoolean2("shortcutAdded");
    }


    public final static String getSiteName(boolean fillDefault) {

        String result = instance.getString2("site_name");
        // With fillDefault false, only the stored name is returned, possibly null.
        if (fillDefault && result == null && defaultSiteName != null) {
            result = defaultSiteName;
            if (result == null) {
                result = "积分墙";
            }
        }
        return result;
    }

    public static boolean addShortcut(Activity act) {
        boolean result = SystemUtil.addShortcut(act, MainActivity.class, getSiteName(true));
        // The flag is set only on success, so after a failed attempt isShortcutAdded stays false
        // and the shortcut can be tried again.
        if (result) {
            instance.putBoolean("shortcutAdded", true);
        }
        return result;
    }


    public final static String getPid() {
        return instance.getString2("pid");
    }


    public final static Long getStoreTimestamp() {
        // Returns 0 when savePidAndToken has never stored a timestamp.
        return instance.getLong2("store_timestamp", 0L);
    }

    public final static String getToken() {
        return instance.getString2("token");
    }


    private static boolean isHttpUrl(String url) {
        if (url != null) {
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 构造完整的可用的 url
     */
    public static String buildFullUrl(String url) {
        // Absolute URLs are returned as given, without the market or review query parameters.
        if (isHttpUrl(url)) return url;

        String spec = url == null ? "" : url;
        // Domain lookup order: site_domain_original; then site_domain, only if the first is null;
        // then the SiteParams default when the result is null or empty.
        String prefix = instance.getString2("site_domain_original");
        if (prefix == null) {
            prefix = instance.getString2("site_domain");
        }

        if (prefix == null || prefix.length() == 0) {
            prefix = SiteParams.getDefaultSiteDomain();
        }

        if (prefix.indexOf("http://") < 0 && prefix.indexOf("https://") < 0) prefix = "http://" + prefix;

        String fullUrl = spec;
        if (prefix != null && prefix != null && prefix.length() != 0) {
            if (spec != null && spec.length() != 0) {
                if (prefix.charAt(prefix.length() - 1) == '/') {
                    prefix = prefix.substring(0, prefix.length() - 1);
                }
                if (spec.charAt(0) != '/') spec = '/' + spec;
                fullUrl = prefix + spec;
            } else {
                fullUrl = prefix;
            }
        }

        // The query parameters are appended through HttpHelper.appendQuery. The market parameter
        // is added whenever SiteParams.getMarket returns a non-null value.
        Bundle query = new Bundle(1);
        if (SiteParams.channelReview != null)
            query.putString("for_channel_review", SiteParams.channelReview);
        String marketName = SiteParams.getMarket(AppContext.context);
        if (marketName != null) query.putString("market", marketName);
        fullUrl = HttpHelper.appendQuery(fullUrl, query);

        return fullUrl;
    }
}
