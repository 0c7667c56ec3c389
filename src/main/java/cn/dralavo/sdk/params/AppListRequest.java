/*
 * Collects installed and running app lists, formats each with AppListFormatter into a single
 * string, and sends those strings plus appsType in the request bundle. The List fields themselves
 * never reach getBundle; only the formatted strings produced by the setters and reset methods do.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import java.util.List;

import cn.dralavo.base.AppContext;
import cn.dralavo.sdk.api.request.BundleRequest;
import cn.dralavo.sdk.update.AppListFormatter;

public final class AppListRequest extends BundleRequest {
	// 上传的app列表类型
	public int appsType = 0;
	// 格式化app列表时使用的参数
	int maxLength = 300;
	String separator = "@";
	String prefix = "";
	public String installedAppsForShowAd = null, runningAppsForShowAd = null;
	public List installedAppsForShowAdList = null, runningAppsForShowAdList = null;
	
	/**
	 * Private and filled only by setInstalledApps and setRunningApps; if those are not called
	 * first, getBundle reads null for these keys.
	 */
	private String installedAppsCurrent = null, runningAppsCurrent = null;
	public List installedApps = null, runningApps = null;
	
	@Override
	public final Bundle getBundle() {
		Bundle bundle = createBundle(8);
		
		putString(bundle, "installedAppsForShowAd", installedAppsForShowAd);
		putString(bundle, "runningAppsForShowAd", runningAppsForShowAd);

		putString(bundle, "installedAppsCurrent", installedAppsCurrent);
		putString(bundle, "runningAppsCurrent", runningAppsCurrent);
		putInt(bundle, "appsType", appsType);
		
		return bundle;
	}

	public final void setInstalledApps(List list){
		installedApps = list;
		installedAppsCurrent = AppListFormatter.format(AppContext.context, installedApps, maxLength, separator, prefix);
	}
	
	// 清空广告展示用的已安装app列表，并重新格式化
	public final void resetInstalledAppsForShowAd(){
		installedAppsForShowAdList = null;
		// Formats a null list, so the result is whatever AppListFormatter.format returns for null.
		installedAppsForShowAd = AppListFormatter.format(AppContext.context, installedAppsForShowAdList, maxLength, separator, prefix);
	}
	
	public final void setRunningApps(List list){
		runningApps = list;
		runningAppsCurrent = AppListFormatter.format(AppContext.context, runningApps, maxLength, separator, prefix);
	}
	
	// 清空广告展示用的运行中app列表，并重新格式化
	public final void resetRunningAppsForShowAd(){
		runningAppsForShowAdList = null;
		runningAppsForShowAd = AppListFormatter.format(AppContext.context, runningAppsForShowAdList, maxLength, separator, prefix);
	}
	
}
