/*
 * Gathers the publisher app id, device identifiers, build and screen data, network type, cached
 * location and package version into a map and returns it as a JSON string for ad requests. Entries
 * in the caller's map are merged last and so override any built-in key of the same name.
 */
package com.jd.integral;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jd.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdRequestBuilder {

	@SuppressWarnings("deprecation")
	public static String buildRequestJson(Context context, Map arg1) {
		HashMap hashmap = new HashMap();
		String point = "";
		String province = "";
		String city = "";
		float density = context.getResources().getDisplayMetrics().density;
		String appId = IntegralUtils.getOffersAppId(context);
		if (appId == null) {
			throw new IllegalStateException(
					"Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.adnetwork.example.  Either add it to AndroidManifest.xml under the <application> tag or call JdAdManager.setPublisherId().");
		}
		String subscriberId;
		// The cached value is read as "lat,lng#addr1,addr2"; e.g. "30.1,120.2#abcd,efgh" gives
		// latitude "30.1", longitude "120.2", province "ab" and city "ef". Any parse error is
		// swallowed, and fields set before it keep their values.
		String info = LocationCache.getLocation(context);

		String latitude = "";
		String longitude = "";
		if(StringUtil.isNotEmpty(info)){
			try{
				String[] temp =	info.split("#");
				if(temp.length>1){
					 point = temp[0];
					 String[] pointTemp = point.split(",");
					 latitude = pointTemp[0];
					 longitude = pointTemp[1];
					 String road =temp[1];
					 String[] adressTemp = road.split(",");
					 String adress1 = adressTemp[0];
					 String adress2 = adressTemp[1];
					 province = adress1.substring(0, 2);
					 city = adress2.substring(0, 2);

				}
			}catch (Exception e) {
			}
		}
		hashmap.put("appid", appId);
		hashmap.put("imei", IntegralUtils.getDeviceId3(context));
		subscriberId = IntegralUtils.getSubscriberId2(context);
		hashmap.put("imsi", subscriberId);
		hashmap.put("mac", IntegralUtils.getMacAddress3(context));
		hashmap.put("model", android.os.Build.MODEL);
		hashmap.put("manufacturer", android.os.Build.MANUFACTURER);
		hashmap.put("model_version", android.os.Build.VERSION.RELEASE);
		hashmap.put("screen", IntegralUtils.getScreenSize(context));
		hashmap.put("androidId", IntegralUtils.getAndroidId(context));
		hashmap.put("physical_size", IntegralUtils.getScreenDiagonal(context));
		// Sends the display density as text, e.g. "2.0".
		hashmap.put("resolution", (new StringBuilder(String.valueOf(density)))
				.toString());
		hashmap.put("app_packname", context.getPackageName());
		hashmap.put("net_type", IntegralUtils.getNetworkType(context));
		hashmap.put("ext_version", "1.1.0");
		hashmap.put("version", "7.15.02.03");
		hashmap.put("userid", JdAdManager.getUserID(context));
		hashmap.put("longitude", longitude);
		hashmap.put("latitude", latitude);
		hashmap.put("position_province", province);
		hashmap.put("position_city", city);

		hashmap.put("machine", "mache");
		PackageInfo packageinfo;
		try {
			packageinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			namenotfoundexception.printStackTrace();
			return null;
		}
		if (packageinfo != null) {
			// A null versionName becomes the text "null" through String.valueOf.
			hashmap.put("app_version",
					(new StringBuilder(String.valueOf(packageinfo.versionCode)))
							.toString());
			hashmap.put("appversionname",
					(new StringBuilder(String.valueOf(packageinfo.versionName)))
							.toString());
		}
		// Applied after every built-in key, so caller entries win on duplicate keys.
		if (arg1 != null && arg1.size() > 0)
			hashmap.putAll(arg1);
		JSONObject jsonobject = new JSONObject(hashmap);

		return jsonobject.toString();
	}
}
