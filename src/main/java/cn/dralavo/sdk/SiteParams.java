/*
 * Reads per-site settings by name through SystemUtil.getMetaValue, falling back to SiteConfig
 * fields or the HexUtil default, and turns blank or placeholder values into null so callers check
 * only for null. Each getter is static and keeps no state of its own.
 */
package cn.dralavo.sdk;

import android.content.Context;

import cn.dralavo.base.tools.SystemUtil;
import cn.dralavo.util.HexUtil;

public final class SiteParams {


    public final static String channelReview = null;


    /**
     * Gives the same HexUtil value that getDefaultSiteDomain falls back to.
     */
    public final static String getDefaultAppKey() {
        return HexUtil.getDefaultValue();
    }

    public final static String getSiteId(Context context) {
        // [site_id]一般是个占位符
        String result = SystemUtil.getMetaValue(context, "site_id");
        if (result == null || result.length() == 0) {
            result = "[site_id]";
        }
        // Since a blank value was just replaced by "[site_id]", a missing, empty, "[site_id]",
        // "null" or "[null]" value all end as null, and any other string is returned unchanged.
        if (result == null || result.length() == 0 || result.equals("[site_id]") || result.equals("null") || result.equals("[null]")) {
            result = null;
        }
        return result;
    }

    public final static String getDefaultSiteDomain() {
        // The domain given to ASO.init comes first.
        if (SiteConfig.defaultSiteDomain != null && SiteConfig.defaultSiteDomain.length() != 0) {
            return SiteConfig.defaultSiteDomain;
        }
        return HexUtil.getDefaultValue();
    }

    public final static String getSiteTag(Context context) {
        // [site_tag]一般是个占位符
        String result = SystemUtil.getMetaValue(context, "site_tag");
        // A missing value becomes "[site_tag]". "[site_tag]" and "null" map to null,
        // so callers get null.
        if (result == null || result.length() == 0) {
            result = "[site_tag]";
        }
        if (result == null || result.length() == 0 || result.equals("[site_tag]") || result.equals("null")) {
            result = null;
        }
        return result;
    }

    public final static String getMarket(Context context) {
        // [market]一般是个占位符
        String result = SystemUtil.getMetaValue(context, "market");
        if (result == null || result.length() == 0) {
            // The "market" fallback matches none of the checks below, so a missing value returns
            // "market"; only "[market]" or "null" yields null.
            result = "market";
        }
        if (result == null || result.length() == 0 || result.equals("[market]") || result.equals("null")) {
            result = null;
        }
        return result;
    }

    public final static String getInviteShortUrl(Context context) {
        // [invite_short_url]一般是个占位符
        String result = SystemUtil.getMetaValue(context, "invite_short_url");
        if (result == null || result.length() == 0) {
            // The SiteConfig fallback goes through the same filter, so a null, empty,
            // "[invite_short_url]" or "null" fallback still returns null.
            result = SiteConfig.inviteShortUrl;
        }
        if (result == null || result.length() == 0 || result.equals("[invite_short_url]") || result.equals("null")) {
            result = null;
        }
        return result;
    }

}
