/*
 * Describes one app's state for a request: its id and the downloaded, installed and running flags
 * always go into the bundle, with package details and the top activity class name added only when
 * available. getBundle is left overridable so AppLaunchRequest can extend this same bundle.
 */
package cn.dralavo.sdk.params;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import cn.dralavo.sdk.api.request.BundleRequest;

public class AppStatusRequest extends BundleRequest {
	
	public String appId = null;
	// 是否已下载
	public boolean downloaded = false;
	// 是否已安装
	public boolean installed = false;
	// 是否正在运行
	public boolean running = false;
	// 指定app的包信息
	public PackageInfo packageInfo = null;
	public ActivityManager.RunningTaskInfo taskInfo = null;

	@Override
	public Bundle getBundle() {
		Bundle bundle = createBundle(20);
		
		putString(bundle, "id", appId);
		putBoolean(bundle, "isDownloaded", downloaded);
		putBoolean(bundle, "isInstalled", installed);
		putBoolean(bundle, "isRunning", running);
		
		if(packageInfo != null){
			putString(bundle, "app_package_name", packageInfo.packageName);
			putInt(bundle, "app_version_code", packageInfo.versionCode);
			putString(bundle, "app_version_name", packageInfo.versionName);
			putLong(bundle, "app_first_install_time", packageInfo.firstInstallTime);
			putLong(bundle, "app_last_update_time", packageInfo.lastUpdateTime);
		}
		if(taskInfo != null){
			// topActivity can be null, so the class name is read only when it is present and the
			// key is skipped otherwise.
			String name = taskInfo.topActivity == null ? null : taskInfo.topActivity.getClassName();
			if (name != null){
				putString(bundle, "task_activity_name", name);
			}
		}
		
		return bundle;
	}

}
