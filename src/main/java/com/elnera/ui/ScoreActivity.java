package com.elnera.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnera.libao.R;
import com.elnera.util.HttpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The user's points page (scorepage.action).
 */
@ContentView(R.layout.activity_score)
public class ScoreActivity extends BaseActivity {
	@ViewInject(R.id.webview)
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.me_menu3);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(HttpUtil.getUrlScorePage(this));
	}
}
