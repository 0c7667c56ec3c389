package com.elnera.util.down;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.xutils.x;

/**
 * Keeps the process alive while downloads run: getDownloadManager starts the service, and the
 * service stops every download when it is destroyed.
 */
public class DownloadService extends Service {

	private static boolean started;

	public static DownloadManager getDownloadManager() {
		if (!started) {
			started = true;
			x.app().startService(new Intent(x.app(), DownloadService.class));
		}
		return DownloadManager.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		started = false;
		DownloadManager.getInstance().stopAllDownload();
		super.onDestroy();
	}
}
