/*
 * Fills a request Bundle with device info, site identity fields, fixed OS and SDK values and a
 * random value, then signs it. The signature base joins each valid key in sorted order with "="
 * and its value, then appends the site secret and, for calls that need login, the access token.
 * The digest of that base is stored as "sig". Calls need login unless "-needLogin" is false, and
 * then a missing pid or token throws ApiException -205.
 */
package cn.dralavo.sdk.api;

import android.os.Bundle;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.file.DigestUtil;
import cn.dralavo.base.http.HttpHelper;
import cn.dralavo.base.request.ParamProvider;
import cn.dralavo.base.tools.DeviceIdTool;
import cn.dralavo.base.tools.RandomUtil;
import cn.dralavo.sdk.SiteConfig;
import cn.dralavo.sdk.SiteParams;
import cn.dralavo.sdk.api.protocol.ApiException;
import cn.dralavo.sdk.update.DeviceInfo;

import java.util.TreeSet;

public final class SignedParamsBuilder extends ParamProvider {

    /**
     * Sorting the keys through a TreeSet keeps the base independent of Bundle order, and pairs
     * have no separator, so a=1, b=2, secret S and token T give "a=1b=2ST"; a null value adds only
     * "key=".
     */
    private static String buildSigBase(Bundle params, String auth_token, String skey) {
        StringBuffer param_string;

        param_string = new StringBuffer();
        for (String key : new TreeSet<String>(params.keySet())) {
            if (HttpHelper.isValidParamName(key)) {
                param_string.append(key).append("=");
                Object value = params.get(key);
                if (value != null)
                    param_string.append(value);
            }
        }
        param_string.append(skey);
        if (auth_token != null)
            param_string.append(auth_token);
        return param_string.toString();
    }


    @Override
    public final Bundle provideBundle(Bundle param) {
        if (param == null)
            param = new Bundle(8);

        try {
            // A failure while collecting device info is swallowed, so the request is still signed
            // without those fields.
            param.putAll(DeviceInfo.collect(AppContext.context));
        } catch (Exception e) {
        }

        String site_pid = SiteConfig.getPid(), access_token = null;

        if (site_pid != null)
            param.putString("mypid", site_pid);

        access_token = SiteConfig.getToken();
        // The flag defaults to true, so a request that does not set it must have a pid and a
        // token.
        if (param.getBoolean("-needLogin", true)) {
            if (site_pid == null || "".endsWith(site_pid) || access_token == null)
                throw new ApiException(-205, "：");
            param.putString("pid", site_pid);
        } else
            access_token = null;

        String tmp = SiteConfig.getSiteId();
        if (tmp != null)
            param.putString("site_id", tmp);
        tmp = SiteConfig.getSubSystem();
        if (tmp != null)
            param.putString("sub_system", tmp);
        tmp = SiteConfig.getSiteUserId();
        if (tmp != null)
            param.putString("site_user_id", tmp);
        tmp = DeviceIdTool.getDeviceId2(AppContext.context);
        if (tmp != null)
            param.putString("device_id", tmp);

        param.putString("os_type", "android");
        param.putString("sdk_version", "1.0");
        // "rnd" is put before signing so it is covered by the signature.
        param.putString("rnd", String.valueOf(RandomUtil.random()));

        // Must run after every other put, because later entries are not in the base; "sig" itself
        // is added afterwards and is never signed.
        String sigBase = buildSigBase(param, access_token, SiteConfig.getSiteSecret());
        tmp = DigestUtil.sign(sigBase);
        new StringBuilder("SigBase:").append(sigBase)
                .append(" -> ").append(tmp);
        param.putString("sig", tmp);

        return param;
    }

    @Override
    public final String providePath(String api) {
        // With app key "k" and api "user/info" this gives "k/user/info".
        return new StringBuilder(String.valueOf(SiteParams.getDefaultAppKey())).append("/").append(api).toString();
    }
}
