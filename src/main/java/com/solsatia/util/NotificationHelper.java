package com.solsatia.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {

	/** Each ad's notification has the ad id as its id. */
	public static void cancelNotification(Context context, int adId) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(adId);
	}
}
