/*
 * Stores version data in a shared-preferences cache and answers update checks against it. Versions
 * are packed as major<<16 + minor<<8 + build; formatVersion and parseVersionCode convert between
 * that number and dotted text. checkUpdate compares a caller's version with the stored latest and
 * oldest values and hands the outcome to a Filter.
 */
package cn.dralavo.base.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.dralavo.base.task.Filter;
import cn.dralavo.base.tools.cache.SharedPrefsCache;

import java.util.HashMap;

public class AppVersionTool {
	private static SharedPrefsCache store = new SharedPrefsCache("version");
	
	public static boolean saveVersionInfo(long latest, long oldest, String latestUrl, long latestSync) {
		LogUtil2.logError("AppVersionTool: new version: ("+latest+","+oldest+")");
		
		HashMap map = new HashMap(4);
		map.put("latest_version", Long.valueOf(latest));
		map.put("oldest_version", Long.valueOf(oldest));
		map.put("latest_url", latestUrl == null ? null : latestUrl.trim());
		// The latestSync argument is stored under the key oldest_expire_timestamp.
		map.put("oldest_expire_timestamp", Long.valueOf(latestSync));
		return store.putAll(map);
	}

	//获取最新的版本
	private static long getLatestVersion() {
		// Returns -1 while no latest version has been saved.
		return store.getLong2("latest_version", -1);		
	}
	
	//版本号编码: 主版本<<16 + 次版本<<8 + 修订号
	public static final String formatVersion(long versionCode) {
    	// Worked example: 66051 gives major 1, minor (66051-65536)>>8 = 2, build 66051%256 = 3, so
    	// "1.2.3".
    	long major = versionCode >> 16;
    	long minor = (versionCode - (major << 16)) >> 8;
    	long build = versionCode % 256;
    	return String.format("%d.%d.%d", major, minor, build);
    }
    
    public static final long parseVersionCode(String name) {
    	if (name == null) {
    		return -1;
    	}
    	String[] ns = name.split("\\.");
    	int size = ns.length;
    	// A single number such as "5" is rejected; "1.2" counts build as 0 and gives 65536+512 =
    	// 66048, and any non-numeric part returns -1 through the catch.
    	if (size < 2) {
    		Log.e("AppVersionTool", "Fail to get version code: no enough number:"+name);
    		return -1;
    	}
    	
    	try {
    		int majorCode = Integer.valueOf(ns[0]);
        	int minorCode = Integer.valueOf(ns[1]);
        	int buildCode = 0;
        	if (size > 2) {
        		buildCode = Integer.valueOf(ns[2]);        		
        	}
        	return ((long) majorCode << 16) + ((long) minorCode << 8) + buildCode;        	
    	} catch (Exception e) {
    		Log.e("AppVersionTool", "Fail to get version code: exception:"+e+":"+e.getMessage());
    		return -1;
    	}    	
    }    
    
    public static void ignoreVersion() {
        HashMap map = new HashMap(2);
        // Records the stored latest version and the current time; nothing in this class reads
        // these keys back.
        map.put("ignore_version", Long.valueOf(getLatestVersion()));
        map.put("ignore_time", Long.valueOf(System.currentTimeMillis()));      
        store.putAll(map);
    }
    
    public static boolean checkUpdate(long version, Filter onNewVersion) {   	
    	long current_version = getLatestVersion();
    	// With no stored latest version the check neither toasts nor calls the filter.
    	if (current_version < 0) {
    		return false;
    	}

    	if (version >= current_version) {
    		ToastUtil.showToast("已是最新版本"+"v"+formatVersion(version));
    	} else {
    		long t = System.currentTimeMillis();    		
    		long oldest_version = store.getLong2("oldest_version", -1);
    		
    		boolean test = false, show = false;
    		// Below the stored oldest version the filter gets true; between oldest and latest it
    		// gets false. With no oldest value stored, the -1 fallback puts every non-negative
    		// older version in the second case.
    		if (version < oldest_version) {
    			show = true;
    			test = true;
    		} else if (version >= oldest_version
    				&& version < current_version) {
    			show = true;
    			test = false;
    		}
    		
    		if (show) {
    			onNewVersion.test(Boolean.valueOf(test));
    			return true;
    		}
    	}
    	return false;    	
    }  
    
    public static boolean saveLatestDescription(String description) {
    	if (description == null) {
    		return false;
    	}    	
    	return store.putString("latest_version_description", description);
    }
    
    public static String getLatestDescription() {
    	return store.getString2("latest_version_description");
    }
 
    public static String getLatestUrl() {
    	String url = store.getString2("latest_url");
    	// An empty stored URL is reported as null.
    	if (url == null || url.length() == 0) {
    		url = null;
    	}
    	return url;
    }
    
    public static String getVersionString(boolean blankWhileUnknown) {
    	long n = getLatestVersion();
    	if (blankWhileUnknown && n < 0) {
    		return null;
    	}
    	return formatVersion(n);
    }
    
    public static final String getVersionName(Context ctx) {
		String versionName = null;
		// Returns null when the package lookup fails.
		try {
			versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
    }
}
