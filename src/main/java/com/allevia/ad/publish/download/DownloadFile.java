/*
 * Writes downloaded bytes to a random-access file. After each write it updates the owning
 * DownloadTask's byte count, elapsed time, percentage and speed. It posts message 1 to the task's
 * handler when the whole percentage changes. When the total size is -1, it instead posts message 2
 * with code 3 and cancels the task through DownloadManager2.
 */
package com.allevia.ad.publish.download;

import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class DownloadFile extends RandomAccessFile {
	final DownloadTask task;
	/**
	 * Last percentage reported, so message 1 goes out only when the integer percentage changes,
	 * not on every write.
	 */
	private long lastPercent;

	public DownloadFile(DownloadTask _task, File file, String s)
		throws FileNotFoundException {
		super(file, s);
		lastPercent = 0L;
		task = _task;
	}

	public void write(byte[] abyte0, int i, int j)
		throws IOException {
		// The bytes reach the file before the size check, so they are written even when the task
		// is then cancelled.
		super.write(abyte0, i, j);
		task.writtenBytes = task.writtenBytes + j;
		if (task.totalSize == (long) -1) {
			Message localMessage = new Message();
			localMessage.what = 2;
			localMessage.obj = 3;
			task.handler.sendMessage(localMessage);
			DownloadManager2.getInstance().cancelTask(task.url);
			return;
		}
		task.elapsedTime = System.currentTimeMillis() - task.startTime;
		task.downloadSize = task.writtenBytes;
		// Bytes from earlier sessions count too: previousSize 500 plus 250 now, of 1000 total,
		// gives 100 * 750 / 1000 = 75.
		task.progress = ((long) 100 * (task.downloadSize + task.previousSize)) / task.totalSize;// 下载百分比
		// Bytes per millisecond of this session; the max keeps the divisor at least 1 on a first
		// write within the same millisecond.
		task.speed = task.downloadSize / Math.max(1L, task.elapsedTime);
		if (lastPercent != task.progress) {
			task.handler.sendEmptyMessage(1);
			lastPercent = task.progress;
		}
	}

}
