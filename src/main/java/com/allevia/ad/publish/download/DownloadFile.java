/*
 * Adds each written chunk to its DownloadTask's byte count, then derives the percent and speed,
 * posting message 1 to the task's handler only when the whole percent changes. If the total size
 * is -1, the write instead posts message 2 with obj 3 and cancels the task.
 */
package com.allevia.ad.publish.download;

import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class DownloadFile extends RandomAccessFile {
	final DownloadTask task;
	private long lastPercent;

	public DownloadFile(DownloadTask _task, File file, String mode)
		throws FileNotFoundException {
		super(file, mode);
		lastPercent = 0L;
		task = _task;
	}

	public void write(byte[] buffer, int offset, int length)
		throws IOException {
		super.write(buffer, offset, length);
		task.writtenBytes = task.writtenBytes + length;
		if (task.totalSize == -1) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = 3;
			task.handler.sendMessage(msg);
			DownloadManager2.getInstance().cancelTask(task.url);
			return;
		}
		task.elapsedTime = System.currentTimeMillis() - task.startTime;
		task.downloadSize = task.writtenBytes;
		// Bytes from earlier runs count too: 500 new plus 500 previous of 2000 gives 50.
		task.progress = (100 * (task.downloadSize + task.previousSize)) / task.totalSize;// 下载百分比
		task.speed = task.downloadSize / Math.max(1L, task.elapsedTime);
		if (lastPercent != task.progress) {
			task.handler.sendEmptyMessage(1);
			lastPercent = task.progress;
		}
	}

}
