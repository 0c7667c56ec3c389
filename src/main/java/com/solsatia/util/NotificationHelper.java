package com.solsatia.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {

	/** Shows how far the ad's app has downloaded, in percent. */
	public static void showProgress(Context context, int adId, String adName, int percent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("wall_download", "下载",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "wall_download");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(adName)
				.setContentText("正在下载 " + percent + "%").setProgress(100, percent, false)
				.setOngoing(true);
		nm.notify(adId, builder.build());
	}

	/** Each ad's notification has the ad id as its id. */
	public static void cancelNotification(Context context, int adId) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(adId);
	}
}
