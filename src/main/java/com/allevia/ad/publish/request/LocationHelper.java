/*
 * Reads only the cached network fix and never requests updates, so the answer can be stale or
 * missing.
 */
package com.allevia.ad.publish.request;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known network location as "latitude,longitude", or "" when none is allowed or known.
 */
public class LocationHelper {

	private final Context context;

	public LocationHelper(Context context) {
		this.context = context;
	}

	public String getLocation() {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Without location permission this throws SecurityException, and it throws
			// IllegalArgumentException when the network provider doesn't exist. Both are logged
			// and fall through to "".
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				return location.getLatitude() + "," + location.getLongitude();
			}
		} catch (SecurityException e) {
			Logger2.error("location: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Logger2.error("location: " + e.getMessage());
		}
		return "";
	}
}
