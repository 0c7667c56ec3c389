/*
 * Keeps the app's downloads in one shared instance. startDownload issues an xUtils HTTP GET that
 * saves to the info's path on a pool of up to five threads, and records the returned Cancelable
 * and callback under the info. Stopping cancels the request but keeps the records; removeDownload
 * also drops them. Keys compare by DownloadInfo id.
 */
package com.elnera.util.down;

import com.elnera.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class DownloadManager {
	/**
	 * Caps the executor's thread count and sets the two maps' initial capacity.
	 */
	private static final int MAX_DOWNLOAD_THREAD = 5;
	private static DownloadManager instance;

	private final ConcurrentHashMap<DownloadInfo, Callback.ProgressCallback<File>> callbackMap = new ConcurrentHashMap<DownloadInfo, Callback.ProgressCallback<File>>(
			MAX_DOWNLOAD_THREAD);
	private final ConcurrentHashMap<DownloadInfo, Callback.Cancelable> cancelableList = new ConcurrentHashMap<DownloadInfo, Callback.Cancelable>(
			MAX_DOWNLOAD_THREAD);

	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

	private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true); // 优先级执行器

	private DownloadManager() {
	}

	private void removeCallback(DownloadInfo downloadInfo) {
		stopCallback(downloadInfo);
		cancelableList.remove(downloadInfo);
		callbackMap.remove(downloadInfo);
		downloadInfoList.remove(downloadInfo);
	}

	private void stopCallback(DownloadInfo downloadInfo) {
		Callback.Cancelable cancelable = cancelableList.get(downloadInfo);
		// Skips infos with no recorded request and those already cancelled, so stopping twice
		// cancels only once.
		if (cancelable != null && !cancelable.isCancelled()) {
			LogUtil.d("stopCallback.cancel");
			cancelable.cancel();
		}
	}

	/**
	 * Linear scan by id; returns null when no info with that id has been started.
	 */
	public DownloadInfo getDownloadInfo(long id) {
		for (int i = 0; i < downloadInfoList.size(); i++) {
			if (id == downloadInfoList.get(i).getId()) {
				return downloadInfoList.get(i);
			}
		}
		return null; // 没有找到的话，返回空值
	}
	
	public int getDownloadListCount(){
		return downloadInfoList.size();
	}

	public void removeDownload(DownloadInfo downloadInfo) {
		removeCallback(downloadInfo);
	}

	public synchronized void startDownload(DownloadInfo downloadInfo,
			Callback.ProgressCallback<File> callback) {
		RequestParams params = new RequestParams(downloadInfo.getUrl());
		params.setSaveFilePath(downloadInfo.getFileSavePath()); // 保存到路径
		params.setExecutor(executor);
		params.setCancelFast(true); // 可以被立即停止.

		// The put replaces any Cancelable stored for an equal info, so after a restart only the
		// newest request can be cancelled through the map.
		Callback.Cancelable cancelable = x.http().get(params, callback);
		downloadInfo.setState(DownloadState.STARTED);
		cancelableList.put(downloadInfo, cancelable);
		callbackMap.put(downloadInfo, callback);

		// contains uses equals, so an info whose id is already listed is not added a second time.
		if (!downloadInfoList.contains(downloadInfo)) {
			downloadInfoList.add(downloadInfo);
		}
	}

	public void stopAllDownload() {
		for (DownloadInfo downloadInfo : downloadInfoList) {
			downloadInfo.setState(DownloadState.STOPPED);
			stopCallback(downloadInfo);
		}
	}

	public void stopDownload(DownloadInfo downloadInfo) {
		LogUtil.d("stopCallback");
		stopCallback(downloadInfo);
		downloadInfo.setState(DownloadState.STOPPED);
	}

	/**
	 * Lazily created; the double null check skips the lock once the instance exists.
	 */
	static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}
}
