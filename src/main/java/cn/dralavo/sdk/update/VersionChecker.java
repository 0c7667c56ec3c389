package cn.dralavo.sdk.update;

import android.app.Activity;

import cn.dralavo.base.request.RequestListener;
import cn.dralavo.base.tools.AppVersionTool;
import cn.dralavo.base.tools.LogUtil2;
import cn.dralavo.base.tools.TimeUtil;
import cn.dralavo.sdk.SiteConfig;
import cn.dralavo.sdk.SiteParams;
import cn.dralavo.sdk.api.ApiClient;
import cn.dralavo.sdk.params.InviteRequest;
import cn.dralavo.sdk.params.PlatformConfigResponse;

public final class VersionChecker extends AppVersionTool {

    /**
     * 版本检测最短间隔
     */
    private static final long CHECK_MIN_INTERVAL = 1800;
    private static long lastCheckTime = -1;

    /**
     * 检测版本更新
     *
     * @param activity      parent activity
     * @param forceCheck    是否强制检测，不受最短间隔限制
     * @param limitInterval 是否按最短间隔限制检测
     * @param callback      事件回调,不传递时,传递空值
     */
    public static void checkVersion(final Activity activity, final boolean forceCheck, final boolean limitInterval, final RequestListener callback) {

        long currentVersion;
        InviteRequest reqData;

        // 检测上次检测时间，距离当前是否小于指定值
        if (forceCheck == false && limitInterval && lastCheckTime > 0) {
            long now = TimeUtil.now();

            if ((now - lastCheckTime) < 0) {
                if (-(now - lastCheckTime) < CHECK_MIN_INTERVAL) {
                    return;
                }
            } else {
                if ((now - lastCheckTime) < CHECK_MIN_INTERVAL) {
                    return;
                }
            }
        }

        lastCheckTime = TimeUtil.now();

        currentVersion = AppVersionTool.parseVersionCode(AppVersionTool.getVersionName(activity));
        // 请求前记录当前versionCode
        reqData = new InviteRequest();
        reqData.version = currentVersion;

        reqData.inviteShortUrl = SiteParams.getInviteShortUrl(activity);
        reqData.market = SiteParams.getMarket(activity);
        reqData.pid = SiteConfig.getPid();

        ApiClient.request("client/version", reqData, null, null, callback, new PlatformConfigResponse(), false);
    }

    /**
     * 是否需要检查版本
     *
     * @param activity parent activity
     * @return true 显示检测提示
     */
    public final boolean promptUpdate(final Activity activity) {
        long currentVersion;
        boolean show;

        currentVersion = AppVersionTool.parseVersionCode(AppVersionTool.getVersionName(activity));
        show = false;
        try {
            show = checkUpdate(currentVersion, new VersionDialogCallback(this, activity, currentVersion));
        } catch (Exception e) {
            LogUtil2.logException(e, "检查版本更新");
        }
        return show;
    }
}
