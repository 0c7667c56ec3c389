package cn.dralavo.sdk.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AppListFormatter {
    /**
     * @param ctx       上下文
     * @param appList   应用列表
     * @param appCount  排序的应用个数
     * @param appSep    字符串分割符
     * @param resString 默认返回字符串
     * @return 格式字符串
     */
    public static String format(Context ctx, List appList, int appCount, String appSep, String resString) {
        return formatAppList(ctx, appList, appCount, appSep, resString);
    }

    /**
     * 格式化app列表
     *
     * @param ctx       上下文
     * @param appList   应用列表
     * @param appCount  排序的应用个数
     * @param appSep    字符串分割符
     * @param resString 默认返回字符串
     * @return 格式字符串
     */
    private static String formatAppList(final Context ctx, List appList, int appCount, String appSep, String resString) {
        //如果传入的apps列表为空则直接返回默认字符串
        if (appList == null || appList.size() == 0) {
            return resString;
        }

        try {
            // 按照安装时间排序
            Collections.sort(appList, new InstallTimeComparator());
        } catch (Exception e) {
        }

        try {
            // 截取前appCount个应用
            int appListCount = appList.size();
            appCount = appCount >= appListCount ? appListCount : appCount;
            appList = appList.subList(0, appCount);
        } catch (Exception e) {
        }

        // 获取pkgManager
        final PackageManager pkgManager;
        if (ctx != null) {
            pkgManager = ctx.getPackageManager();
        } else {
            pkgManager = null;
        }

        final StringBuilder installedList = new StringBuilder();

        boolean isFirstItem = true;

        PackageInfo packageInfo;
        ApplicationInfo applicationInfo;
        CharSequence strAppName;
        String strAppInfo;

        // 遍历apps列表
        Iterator iterator = appList.iterator();
        while (iterator.hasNext()) {
            packageInfo = (PackageInfo) iterator.next();

            if (!isFirstItem) {
                installedList.append(appSep);
            }

            installedList.append(packageInfo.packageName);
            installedList.append("-");
            installedList.append(packageInfo.versionName);
            installedList.append("-");
            installedList.append(packageInfo.firstInstallTime);
            installedList.append("-");
            installedList.append(packageInfo.lastUpdateTime);
            installedList.append("-");

            applicationInfo = packageInfo.applicationInfo;
            installedList.append(applicationInfo != null ? applicationInfo.flags : 0);

            installedList.append("-");

            strAppInfo = null;
            // 如果get pkg manager错误的情况,先忽略
            if (pkgManager != null && applicationInfo != null) {
                try {
                    strAppName = applicationInfo.loadLabel(pkgManager);
                    strAppInfo = strAppName.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (strAppInfo == null) {
                strAppInfo = "#";
            }
            installedList.append(strAppInfo);
            isFirstItem = false;
        }

        // 应用名序列化
        resString = installedList.toString();


        return resString;
    }
}
