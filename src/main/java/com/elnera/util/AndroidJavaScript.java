/*
 * Bridge object whose annotated methods a WebView page can call to copy text or open a share
 * panel. Both calls run their work on the UI thread of the Activity the object was built with, so
 * the constructor's context must be an Activity. The last ShareUtil created is kept for
 * getShareUtil.
 */
package com.elnera.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;

import com.elnera.app.MyApplication;
import com.elnera.libao.R;

public class AndroidJavaScript {
	private Context context;
	
	private ShareUtil mShareUtil;
	public AndroidJavaScript(Context con) {
		this.context=con;
	}
	
    @JavascriptInterface
    public void oncopy(final String text) {
		// JavaScript calls in on the WebView's bridge thread; dialogs are shown on the UI thread.
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The text reaches the clipboard only when the dialog's button is pressed.
				DialogUtil.showSingleBtnDialog(context,
						context.getString(R.string.notice), context
								.getString(R.string.feedback_copy_succ), context
								.getString(R.string.hasknown),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CommonUtil.ClipStr(
										context, text);
							}
						});
			}
		});
    }

    @JavascriptInterface
    public void onshare(final String title,final String content,final String imgurl,final String linkurl) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyApplication.getInstance().WHAT_SDK=3;
				mShareUtil=new ShareUtil(context, title, content, imgurl, linkurl);
				mShareUtil.show();
			}
		});
    }
	/**
	 * Null until onshare has run at least once.
	 */
	public ShareUtil getShareUtil(){
		return mShareUtil;
	}
}
