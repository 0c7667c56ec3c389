package com.elnera.util;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Hands images (from any thread) and a text to WeChat's Moments ("friend circle") post screen.
 */
public class ShareToWeixinZone {

	public static void share(Activity activity, String text, ArrayList<Uri> images) {
		ShareToWeiXinFriend.send(activity, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "Kdescription", text, images);
	}
}
