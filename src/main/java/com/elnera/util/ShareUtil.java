package com.elnera.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elnera.libao.R;
import com.elnera.ui.MainActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a text with its link: show() through the Umeng share board, showWeibo() and showQQ()
 * straight to those apps. Without a given text it shares the invite text with MainActivity.mUrl.
 */
public class ShareUtil {
	/** Set once the cn.dralavo SDK's page can hand its shares here (MyApplication). */
	public static boolean IF_INIT = false;
	private static final String PKG_WEIBO = "com.sina.weibo";
	private static final String PKG_QQ = "com.tencent.mobileqq";
	private final Activity activity;
	private final String content;
	private final UMSocialService mController;

	public ShareUtil(Activity activity) {
		this(activity, activity.getString(R.string.share_title),
				activity.getString(R.string.user_click) + "\n" + MainActivity.mUrl, null, MainActivity.mUrl);
	}

	public ShareUtil(Context context, String title, String content, String imgurl, String linkurl) {
		this.activity = (Activity) context;
		this.content = title + "\n" + content;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(this.content);
		mController.setAppWebSite(linkurl);
		if (imgurl != null)
			mController.setShareMedia(new UMImage(context, imgurl));
	}

	public void show() {
		mController.openShare(activity);
	}

	public void showWeibo() {
		shareTo(PKG_WEIBO);
	}

	public void showQQ() {
		shareTo(PKG_QQ);
	}

	private void shareTo(String pkg) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(pkg);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.task_nofound, Toast.LENGTH_SHORT).show();
		}
	}

	/** No share here returns through activity results. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
