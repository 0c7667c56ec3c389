/*
 * Builds "lat,lng#province,city" from two values in the "location" preferences. Returns "" when no
 * point is stored, and ends with "#," when the place text has fewer than two "|" parts.
 */
package com.jd.integral;

import android.content.Context;

/**
 * 位置："纬度,经度#省,市"。坐标由LocationUpdater写入，省市取JdAdManager.setPosition的第一项。
 */
class LocationCache {

	static String getLocation(Context context) {
		String point = IntegralUtils.getStringPref(context, "location", "point");
		String[] place = IntegralUtils.getStringPref(context, "location", "locationdataNew")
				.split("，")[0].split("\\|");
		return point.length() == 0 ? "" : point + "#" + (place.length > 1 ? place[0] + "," + place[1] : ",");
	}

}
