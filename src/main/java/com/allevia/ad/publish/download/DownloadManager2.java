/*
 * Keeps one shared registry of download tasks keyed by URL. Each added task is run on the executor
 * helper. Cancel and pause both stop a task, but only cancel drops its entry.
 */
package com.allevia.ad.publish.download;

import android.os.Environment;

import com.allevia.ad.publish.request.ExecutorHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Registry of downloads keyed by URL. The HashMap is read and written under the instance lock.
 */
public class DownloadManager2 {
	private Map tasks;
	private static DownloadManager2 instance = null;
	private static final String downloadDir = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/";

	public synchronized static DownloadManager2 getInstance() {
		if (instance == null) {
			instance = new DownloadManager2();
		}
		return instance;
	}

	public DownloadManager2() {
		tasks = new HashMap();
	}

	public static String fileNameFromUrl(String url) {
		String fileName;
		int i = url.lastIndexOf('?');
		if (i > 1) {
			fileName = url.substring(url.lastIndexOf('/', i) + 1, i);
		} else {
			fileName = url.substring(url.lastIndexOf('/') + 1);
		}
		// A URL ending in '/' yields an empty name, which is replaced by a random UUID with an
		// .apk suffix.
		if (fileName == null || "".equals(fileName.trim())) {// 如果获取不到文件名称
			fileName = UUID.randomUUID() + ".apk";// 默认取一个文件名
		}
		return fileName;
	}

	public synchronized DownloadTask getTask(String url) {
		return (DownloadTask) tasks.get(url);
	}

	public synchronized void addTask(String url, DownloadTask task) {

		// A repeated URL replaces its old task in the map. Only a new URL marks its target file
		// for deletion at JVM exit.
		if (null != getTask(url)) {
			tasks.remove(url);
		} else {
			File file = new File(downloadDir + fileNameFromUrl(url));
			file.deleteOnExit();
		}
		tasks.put(url, task);

		ExecutorHelper.getInstance()
				.execute(task);
	}

	public synchronized void cancelTask(String url) {
		DownloadTask task = getTask(url);
		if (null != task) {
			task.stop();
			tasks.remove(url);
		}
	}

	public void pauseTask(String url) {
		DownloadTask task = getTask(url);
		if (null != task) {
			task.stop();
		}
	}

}
