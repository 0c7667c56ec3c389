package com.solsatia.download;

import android.content.Context;
import android.content.Intent;

import com.solsatia.YoS;
import com.solsatia.util.Logger2;
import com.solsatia.util.NotificationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an ad's app for the wall page. Its progress row and then its finished row go to
 * DownloadDbHelper, a notification shows how far it has got, and YoS (command 1) installs the file.
 */
public class AdDownloadThread extends Thread {
	final Context context;
	final DownloadTask task = new DownloadTask();

	public AdDownloadThread(Context context, String adName, String packageName, String url, int adId) {
		this.context = context.getApplicationContext();
		task.setName(adName);
		task.setTag(packageName);
		task.setUrl(url);
		task.setTaskId(adId);
		task.setFileName(packageName + ".apk");
	}

	@Override
	public void run() {
		DownloadDbHelper db = DownloadDbHelper.getInstance(context);
		int adId = task.getTaskId();
		File dir = context.getExternalFilesDir(null);
		File file = new File(dir != null ? dir : context.getCacheDir(), task.getFileName());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			task.setFileSize(conn.getContentLength());
			db.deleteDownloadsByAdId(adId);
			db.insertDownload(task);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0, shown = -1;
			for (int count; (count = in.read(buffer)) != -1;) {
				out.write(buffer, 0, count);
				done += count;
				int percent = task.getFileSize() > 0 ? (int) (done * 100L / task.getFileSize()) : 0;
				if (percent != shown) {
					shown = percent;
					db.updateThreadProgress(adId, 0, done, 0);
					NotificationHelper.showProgress(context, adId, task.getName(), percent);
				}
			}
			out.close();
			in.close();
			db.updateThreadProgress(adId, 0, done, 1);
			task.setFileSize(done);
			db.deleteFinishedByAdId(adId);
			db.insertFinishedDownload(task);
		} catch (Exception e) {
			Logger2.logDebug("AdDownloadThread", "download of " + task.getUrl() + " failed: " + e);
			file.delete();
			db.deleteDownloadsByAdId(adId);
			NotificationHelper.cancelNotification(context, adId);
			return;
		}
		context.startService(new Intent(context, YoS.class).putExtra("command", 1)
				.putExtra("installFilePath", file.getPath()).putExtra("adId", adId));
	}
}
