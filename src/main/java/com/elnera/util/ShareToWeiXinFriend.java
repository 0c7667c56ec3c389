package com.elnera.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elnera.libao.R;

import java.util.ArrayList;

/**
 * Hands images (from any thread) and a text to WeChat's "send to a friend" screen.
 */
public class ShareToWeiXinFriend {

	public static void shareImgs(Activity activity, String text, ArrayList<Uri> images) {
		send(activity, "com.tencent.mm.ui.tools.ShareImgUI", Intent.EXTRA_TEXT, text, images);
	}

	/** Hands the images, and the text under textKey, to the given screen of WeChat. */
	static void send(final Activity activity, String screen, String textKey, String text, ArrayList<Uri> images) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setComponent(new ComponentName("com.tencent.mm", screen));
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
		intent.putExtra(textKey, text);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, R.string.noinstall_wechat, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
