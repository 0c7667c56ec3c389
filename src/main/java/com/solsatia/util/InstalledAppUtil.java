package com.solsatia.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppUtil {

	/** Whether the user has let this app see app usage (Settings, usage access). */
	public static boolean hasUsageStatsAccess(Context context) {
		AppOpsManager appOps = (AppOpsManager) context
				.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
				Process.myUid(), context.getPackageName());
		return mode == AppOpsManager.MODE_ALLOWED;
	}

	/**
	 * @return String[]{packageName, versionName} for each installed app, system apps only when
	 *         includeSystem
	 */
	public static List getAppList(Context context, boolean includeSystem) {
		List apps = new ArrayList();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			boolean system = info.applicationInfo != null
					&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			if (includeSystem || !system) {
				apps.add(new String[] { info.packageName, info.versionName });
			}
		}
		return apps;
	}
}
