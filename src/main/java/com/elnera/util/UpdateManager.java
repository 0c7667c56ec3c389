/*
 * Walks the user through replacing the app with a newer package fetched from a url.
 * showNoticeDialog asks first. Accepting deletes any earlier copy and opens a progress dialog that
 * starts the download through DownloadManager. The single downCallback reports progress to that
 * dialog, or to a status-bar notification once the user hides it, as chosen by ishide. On success
 * the UI is closed and the file goes to the installer; on error the UI is closed and the message
 * is toasted.
 */
package com.elnera.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.libao.R;
import com.elnera.util.down.DownloadInfo;
import com.elnera.util.down.DownloadManager;
import com.elnera.util.down.DownloadService;

import java.io.File;

import org.xutils.common.Callback;

public class UpdateManager {
	// 下载对话框
	private Dialog downloadDialog;
	private Dialog noticeDialog;

	// ===下载的apk文件名
	private String apkname = ""; // 默认情况下，apk名 就是下载的apk名

	/**
	 * Fixed folder under the external storage root, computed once when the class loads;
	 * saveFileName is this plus apkname.
	 */
	private static final String savePath = Environment
			.getExternalStorageDirectory().getPath() + "/Lezhuan/"; // 要保存的路径

	private Context mContext;
	private String updateMsg; // 更新的文字说明
	private TextView mTextView;
	private ProgressBar mProgress;
	private DownloadManager downloadManager;
	private DownloadInfo downInfo;

	private NotificationManager downloadNM;
	private Notification downloadNotification;
	/**
	 * One callback serves both the dialog and the notification paths; each handler checks ishide
	 * to decide which UI to update or close.
	 */
	private Callback.ProgressCallback<File> downCallback = new Callback.ProgressCallback<File>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable ex, boolean arg1) {
			if (ishide) {
				downloadNM.cancel(downNotiID);
			} else {
				downloadDialog.cancel();
			}
			if (ex != null)
				Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT)
						.show();
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onLoading(long total, long current, boolean arg2) {
			// Percentage as a whole number, multiplying before dividing so integer division keeps
			// precision: 512 of 2048 bytes gives 51200 / 2048 = 25.
			progress = (int) ((current * 100) / total);
			if (ishide) {
				updateProgress(progress);
			} else {
				mProgress.setProgress(progress);
			}
			LogUtil.d("progress=" + progress);
		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onSuccess(File arg0) {
			if (ishide) {
				downloadNM.cancel(downNotiID);
			} else {
				downloadDialog.cancel();
			}
			installApk();
		}

		@Override
		public void onWaiting() {

		}
	};

	/**
	 * The same id is used to post, update and cancel, so each progress update replaces one
	 * notification instead of adding new ones.
	 */
	private int downNotiID = 21;
	private boolean isControl=false;
	/**
	 * False while the progress dialog is showing; the dialog's hide button sets it true, after
	 * which progress and completion go to the notification.
	 */
	private boolean ishide = false;
	private int progress = 0;
	private String saveFileName = "";

	/**
	 * initDownUrl must run before the DownloadInfo is built, since it fills saveFileName. Every
	 * DownloadInfo made here has id 0, so such infos are equal keys in DownloadManager.
	 */
	public UpdateManager(Context context, String updatemsg, String dlurl) {
		this.mContext = context;
		updateMsg = getUpdateMsg(updatemsg);
		initDownUrl(dlurl);
		downloadManager = DownloadService.getDownloadManager();
		downInfo = new DownloadInfo(0, dlurl, saveFileName);
	}
	public UpdateManager(Context context,String updatemsg,String dlurl,boolean isControl) {
		this.mContext = context;
		updateMsg = getUpdateMsg(updatemsg);
		this.isControl=isControl;
		initDownUrl(dlurl);
		downloadManager = DownloadService.getDownloadManager();
		downInfo = new DownloadInfo(0, dlurl, saveFileName);
	}
	private String getUpdateMsg(String msg) {
		// Semicolons in the server text become line breaks, e.g. "Faster;Fewer bugs" shows as two
		// lines in the dialog.
		if (!msg.equals("") && msg.length() > 0) {
			msg = msg.replace(";", "\n");
		}
		return msg;
	}

	private void initDownUrl(String dlurl) {

		// String.split drops trailing empty pieces, so the last element is the final non-empty
		// segment; a url ending in /files/app.apk gives apkname app.apk.
		String[] sub = dlurl.split("/");
		if (sub != null && sub.length > 0) {
			apkname = sub[sub.length - 1];
			saveFileName = savePath + apkname;
		}
	}

	private void installApk() {
		File apkfile = new File(saveFileName);
		// Nothing happens when the file is missing; otherwise a VIEW intent with the
		// package-archive MIME type hands the file to whichever installer handles it.
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	/**
	 * 下载对话框
	 */
	@SuppressLint("InflateParams")
	private void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.popwindow_update, null);
		mTextView = (TextView) v.findViewById(R.id.update_msg);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_right = (TextView) v.findViewById(R.id.tv_right);
		TextView tv_left = (TextView) v.findViewById(R.id.tv_left);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		mProgress.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.software_update);
		tv_right.setText("隐藏");
		tv_left.setText("取消");
		mTextView.setText(updateMsg);
		builder.setView(v);
		builder.setCancelable(false);
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadDialog.dismiss();
				// Dismissing alone would leave the request running; stopDownload cancels it and
				// marks the info STOPPED.
				downloadManager.stopDownload(downInfo);
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadDialog.dismiss();
				// initNotif runs before ishide is set, so any progress callback that sees ishide
				// true finds downloadNM and downloadNotification already built.
				initNotif();
				ishide = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		// The download starts only after the dialog and mProgress exist, because the callback
		// writes progress into mProgress.
		downloadManager.startDownload(downInfo, downCallback);
	}

	public void initNotif() {
		downloadNM = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		downloadNotification = new Notification(R.drawable.app_icon, apkname
				+ mContext.getResources().getString(R.string.download),
				System.currentTimeMillis());
		downloadNotification.contentView = new RemoteViews(
				mContext.getPackageName(), R.layout.notification);
		downloadNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		downloadNotification.contentView.setTextViewText(R.id.down_tv, apkname);
		downloadNotification.contentView.setTextViewText(R.id.down_rate, "0%");

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		downloadNotification.contentIntent = contentIntent;
		downloadNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		downloadNM.notify(downNotiID, downloadNotification);

	}

	/**
	 * 提醒是否更新对话框
	 */
	@SuppressLint("InflateParams")
	public void showNoticeDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.popwindow_update, null);
		mTextView = (TextView) v.findViewById(R.id.update_msg);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_right = (TextView) v.findViewById(R.id.tv_right);
		TextView tv_left = (TextView) v.findViewById(R.id.tv_left);
		tv_title.setText(R.string.software_update);
		mTextView.setText(updateMsg);
		builder.setView(v);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				File mFile = new File(saveFileName);
				// A leftover file from an earlier download is removed so the new download writes a
				// fresh copy at saveFileName.
				if (mFile.exists()) {// apk已经存在，则删除本地文件
					mFile.delete();
				}
				showDownloadDialog();

			}
		});
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
			}
		});
		builder.setCancelable(false);
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Requires initNotif to have run. RemoteViews changes only reach the status bar when the
	 * notification is posted again, hence notify with the same id.
	 */
	public void updateProgress(int progress) {
		downloadNotification.contentView.setProgressBar(R.id.pb, 100, progress,
				false);
		downloadNotification.contentView.setTextViewText(R.id.down_rate,
				progress + "%");

		downloadNM.notify(downNotiID, downloadNotification);

	}

}
