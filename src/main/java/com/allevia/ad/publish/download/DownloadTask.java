/*
 * Runs one resumable HTTP download on whatever thread executes it and reports every stage through
 * messages to its own handler. The length of the file already on disk sets the Range start. A 206
 * answer appends from there, while a 200 answer rewrites the file from byte 0. stop() only sets a
 * flag that the read loop checks between reads, so the loop ends once the current read returns.
 */
package com.allevia.ad.publish.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads url into dir under DownloadManager2.fileNameFromUrl(url), resuming a partial file.
 * Posts to its DownloadHandler: 0 once connected and the file is open (the listener's onComplete,
 * which DetailActivity shows as the start), 1 on progress (DownloadFile), 2 with an error code
 * (1 file, 2 network, 3 other), 3 when stopped, 4 when the file is saved.
 */
public class DownloadTask implements Runnable {
	long writtenBytes, totalSize, elapsedTime, startTime, downloadSize, progress, previousSize, speed;
	final Handler handler;
	final String url;
	DownloadListener2 listener;
	private final String dir;
	/**
	 * Volatile so a stop() called on another thread is seen by the read loop.
	 */
	private volatile boolean stopped;

	public DownloadTask(Context context, String url, String dir, DownloadListener2 listener) {
		this.url = url;
		this.dir = dir;
		this.listener = listener;
		this.handler = new DownloadHandler(this);
	}

	@Override
	public void run() {
		File file = new File(dir, DownloadManager2.fileNameFromUrl(url));
		file.getParentFile().mkdirs();
		// Bytes saved by an earlier run; a missing file gives 0, so no Range header is sent.
		previousSize = file.length();
		HttpGet get = new HttpGet(url);
		if (previousSize > 0) {
			get.addHeader("Range", "bytes=" + previousSize + "-");
		}
		DownloadFile out = null;
		try {
			HttpResponse response = new HttpClientHelper().execute(get);
			int status = response.getStatusLine().getStatusCode();
			// Any other status ends with error code 3 before the file is opened, so a partial file
			// stays as it was.
			if (status != 200 && status != 206) {
				error(3);
				return;
			}
			HttpEntity entity = response.getEntity();
			// A 200 means the server sent the whole body despite the Range, so writing restarts at
			// byte 0.
			if (status == 200) {
				previousSize = 0;
			}
			// An unknown length keeps totalSize at -1. Otherwise it is the full size: 1000 bytes
			// on disk plus a 206 body of 500 gives 1500.
			totalSize = entity.getContentLength() < 0 ? -1 : previousSize + entity.getContentLength();
			try {
				out = new DownloadFile(this, file, "rw");
				// Truncating to previousSize drops any old bytes past the write start, which
				// matters when a 200 answer rewrites a longer file.
				out.setLength(previousSize);
				out.seek(previousSize);
			} catch (IOException e) {
				error(1);
				return;
			}
			handler.sendEmptyMessage(0);
			startTime = System.currentTimeMillis();
			InputStream in = entity.getContent();
			byte[] buffer = new byte[8192];
			// The loop ends when read returns 0 or -1, or when stop() was called before the next
			// read.
			for (int n; !stopped && (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// A stop that lands after the final read still reports 3 rather than 4.
			handler.sendEmptyMessage(stopped ? 3 : 4);
		} catch (IOException e) {
			error(2);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void error(int code) {
		Message m = new Message();
		m.what = 2;
		m.obj = code;
		handler.sendMessage(m);
	}

	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	public long getProgress() {
		return progress;
	}

	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}
}
