/*
 * Static helpers over PackageManager and ActivityManager: list installed packages, open the system
 * installer for an APK file, collect PackageInfo for recent tasks, launch an app by package name
 * and look up one package. Every method catches its own exceptions and reports failure by
 * returning null or false instead of throwing.
 */
package cn.dralavo.base.tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppTool {
	//列出已安装的应用
	public static List getInstalledPackages2(Context ctx) {
		List list = null;
		try {
			list = ctx.getPackageManager().getInstalledPackages(0);
		} catch(Exception e) {
			LogUtil2.logException(e, "getInstalledApps");
		}
		return list;		
	}
	
	//安装apk 
	public static boolean installApk(Context ctx, String filePath) {
		boolean success = false;
		try {
			Intent intent = new Intent();									
			// NEW_TASK is needed because ctx may not be an activity, and starting an activity from
			// a non-activity context without it throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)),
					"application/vnd.android.package-archive");
			ctx.startActivity(intent);
			success = true;
		} catch(Exception e) {
			LogUtil2.logException(e, "install apk");
		}
		return success;
	}
	
	//获取正在运行的任务列表	
	public static List getRunningApps(Context ctx) {
		List list = null;
		try {
			ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			PackageManager pm = ctx.getPackageManager();
			list = new ArrayList();
			// Asks for up to 100 recent tasks with no flags; each task's package comes from its
			// base intent, falling back to the intent's component.
			List<ActivityManager.RecentTaskInfo> rti = activityManager.getRecentTasks(100, 0);
			if(rti != null) {
				for(ActivityManager.RecentTaskInfo i : rti) {
					Intent ri = i.baseIntent;
					String pn = ri.getPackage();//获取包名	
					if(pn == null) {
					    ComponentName cn = ri.getComponent();
					    if(cn != null) {
					    	pn = cn.getPackageName();
					    }
					}
	                PackageInfo pi = null;
	                // A package that cannot be resolved is skipped, so the list may be shorter
	                // than the task list, and it may repeat a package when several tasks share it.
	                try {              
	            	    pi = pm.getPackageInfo(pn, 0);
			        } catch(Exception e) {
			        	e.printStackTrace();
			        }
			        if (pi != null) {
			    	    list.add(pi);	    				
			        }
				}
			}
		} catch(Exception e) {
			LogUtil2.logException(e, "getRunningTasks");
			// A failure outside the per-package lookup drops any partial results and returns null.
			list = null;
		}		
		return list;
	}
	
	//启动应用
	public static boolean launchApp(Context ctx, String packageName) {
		boolean b = false;
		try {
			Intent ml = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
	    	// A null launch intent means the package is not installed or has no launcher activity;
	    	// false is returned.
	    	if (ml != null) {
	    		ctx.startActivity(ml);	
	    		b = true;
	    	}
		} catch(Exception e) {			
		}				
		return b;
	}

	public static PackageInfo getInstalledPackageInfo(Context ctx, String packageName) {
		PackageInfo pi = null;
		try {
			pi = ctx.getPackageManager().getPackageInfo(packageName, 0);		
		} catch (Exception e) {
			LogUtil2.logException(e, "isInstalled");
		}
		return pi;
	}
}
