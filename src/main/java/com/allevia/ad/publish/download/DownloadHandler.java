/*
 * Runs a DownloadTask's listener callbacks on the thread whose looper created the handler,
 * translating codes posted by the download code: 1 progress, 2 error, 3 cancel, 0 complete, and 4,
 * which also drops the task from DownloadManager2 before onSaved.
 */
package com.allevia.ad.publish.download;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
    final DownloadTask task;

	DownloadHandler(DownloadTask _task) {
		super();
		this.task = _task;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // progress
			// 通知进度更新
			this.task.listener.onProgress(this.task);
			break;
		case 2: // error
			// obj must be an Integer, as DownloadFile posts it; any code other than 1, 2 or 3
			// passes an empty string to onError.
			int err = (Integer)msg.obj;
			String errMsg = "";
			if(err == 1){
				errMsg = "\u5185\u5b58\u7a7a\u95f4\u4e0d\u8db3";
			}else if(err == 2){
				errMsg = "\u7f51\u7edc\u8d85\u65f6\uff0c\u65e0\u6cd5\u4e0b\u8f7d";
			}else if(err == 3){
				errMsg = "\u672a\u77e5\u9519\u8bef\uff0c\u65e0\u6cd5\u4e0b\u8f7d";
			}
			this.task.listener.onError(errMsg);
			
			
			break;
		case 3: // cancel
			this.task.listener.onCancel();
			break;
		case 0: // complete
			// 回调保存成功
			this.task.listener.onComplete();

			break;
		case 4: // saved, task removed from the manager
			// cancelTask also calls stop() on the task before removing it, so the manager no
			// longer holds it when onSaved runs.
			DownloadManager2.getInstance().cancelTask(this.task.url);
			this.task.listener.onSaved(this.task);
			break;
		default:
			break;
		}
	}
}
