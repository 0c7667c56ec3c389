/*
 * Collects the publisher app id, device identifiers, screen, network and app version details, and
 * the cached location, into a map and serializes it as one JSON object string for an ad request.
 * It throws IllegalStateException when no app id is configured and returns null when the host
 * package's info can't be read. Caller-supplied extra entries are added last and override any key
 * of the same name.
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
	public static String buildRequestJson(Context context, Map extra) {
		HashMap params = new HashMap();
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
		// The cached location is expected as "lat,lng#addr1,addr2"; e.g. "31.2,121.4#ABCD,EFGH"
		// gives latitude 31.2, longitude 121.4, province "AB" and city "EF".
		String info = LocationCache.getLocation(context);

		String latitude = "";
		String longitude = "";
		if(StringUtil.isNotEmpty(info)){
			// Any parse error, such as a missing part or an address shorter than two characters,
			// is swallowed; fields set before the failure keep their values and the rest stay
			// empty.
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
		params.put("appid", appId);
		params.put("imei", IntegralUtils.getDeviceId3(context));
		subscriberId = IntegralUtils.getSubscriberId2(context);
		params.put("imsi", subscriberId);
		params.put("mac", IntegralUtils.getMacAddress3(context));
		params.put("model", android.os.Build.MODEL);
		params.put("manufacturer", android.os.Build.MANUFACTURER);
		params.put("model_version", android.os.Build.VERSION.RELEASE);
		params.put("screen", IntegralUtils.getScreenSize(context));
		params.put("androidId", IntegralUtils.getAndroidId(context));
		params.put("physical_size", IntegralUtils.getScreenDiagonal(context));
		// The density is sent as text, e.g. "2.0".
		params.put("resolution", (new StringBuilder(String.valueOf(density)))
				.toString());
		params.put("app_packname", context.getPackageName());
		params.put("net_type", IntegralUtils.getNetworkType(context));
		params.put("ext_version", "1.1.0");
		params.put("version", "7.15.02.03");
		params.put("userid", JdAdManager.getUserID(context));
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("position_province", province);
		params.put("position_city", city);

		params.put("machine", "mache");
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		if (packageInfo != null) {
			params.put("app_version",
					(new StringBuilder(String.valueOf(packageInfo.versionCode)))
							.toString());
			params.put("appversionname",
					(new StringBuilder(String.valueOf(packageInfo.versionName)))
							.toString());
		}
		if (extra != null && extra.size() > 0)
			params.putAll(extra);
		return new JSONObject(params).toString();
	}
}
