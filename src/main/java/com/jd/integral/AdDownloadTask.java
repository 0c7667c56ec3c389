/*
 * Downloads an ad's APK in the background, then opens the system installer on it and reports the
 * outcome to the listener. A static set tracks which ad identifiers have a task in flight. The
 * constructor adds the identifier and onPostExecute removes it, so isDownloading is true from
 * construction until the result is delivered.
 */
package com.jd.integral;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载广告应用并打开安装界面
 */
class AdDownloadTask extends AsyncTask<String, Integer, File> {

	/**
	 * Shared by every task and synchronized, so additions, removals and lookups from different
	 * threads do not corrupt it.
	 */
	private static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
	private final Context context;
	private final AdItem ad;
	private AdActionCallback listener;

	AdDownloadTask(Context context, AdItem ad) {
		this.context = context;
		this.ad = ad;
		downloading.add(ad.getIdentifier());
	}

	static boolean isDownloading(String identifier) {
		return downloading.contains(identifier);
	}

	void setDownloadListener(AdActionCallback listener) {
		this.listener = listener;
	}

	@Override
	protected File doInBackground(String... urls) {
		File dir = context.getExternalFilesDir(null);
		// Saved as the package name plus ".apk" in the external files directory, or in the cache
		// directory when that returns null. A later download of the same package overwrites the
		// file.
		File file = new File(dir != null ? dir : context.getCacheDir(), ad.getPackageName() + ".apk");
		try {
			InputStream in = new URL(urls[0]).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) != -1;) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partial file, and returning null makes onPostExecute report
			// downLoadFalse.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		downloading.remove(ad.getIdentifier());
		if (file == null) {
			// setDownloadListener must be called before the task finishes, since both outcomes
			// call the listener.
			listener.downLoadFalse();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reported as completed even when the installer could not be started, because that failure
		// is only logged.
		listener.downLoadCompleted(ad.getPackageName(), ad);
	}

}
