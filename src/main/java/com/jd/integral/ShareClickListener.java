/*
 * Opens the system share chooser with a fixed subject line and a plain-text message made of a
 * fixed greeting followed by the builder's share URL.
 */
package com.jd.integral;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ShareClickListener implements OnClickListener {
	
	final AdDialogBuilder builder;

	ShareClickListener(AdDialogBuilder adb) {
		builder = adb;
	}

	@Override
	public void onClick(View view) {
		String text = (new StringBuilder(
				"Hi,\u6211\u53D1\u73B0\u4E86\u4E00\u4E2A\u5F88\u4E0D\u9519\u7684\u7F51\u7AD9\uFF0C\u4ECB\u7ECD\u7ED9\u4F60\u54E6    ")).append(
				builder.shareUrl).toString();
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		intent.putExtra("android.intent.extra.SUBJECT", "\u53CB\u60C5\u5206\u4EAB");
		intent.putExtra("android.intent.extra.TEXT", text);
		Intent chooserIntent = Intent.createChooser(intent, "\u9009\u62E9\u5206\u4EAB");
		// Started from the builder's context, which AdDialogBuilder receives as an Activity, so no
		// new-task flag is set.
		builder.context.startActivity(chooserIntent);
	}
}
