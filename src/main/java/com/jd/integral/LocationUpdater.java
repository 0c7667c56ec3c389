/*
 * Stores the last known location as "lat,lng" in the "location" preferences for LocationCache,
 * preferring the network provider over GPS; with no fix from either, the stored point is left as
 * it was.
 */
package com.jd.integral;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

class LocationUpdater {

	static void update(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location != null) {
			IntegralUtils.putStringPref(context, "location", "point",
					location.getLatitude() + "," + location.getLongitude());
		}
	}

}
