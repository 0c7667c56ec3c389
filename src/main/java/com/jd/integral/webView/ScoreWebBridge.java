/*
 * Opens a URL in whatever app handles ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK lets a non-activity
 * context start it.
 */
package com.jd.integral.webView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ScoreWebBridge {

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
