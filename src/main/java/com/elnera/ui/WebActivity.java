package com.elnera.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnera.libao.R;

import org.xutils.view.annotation.ContentView;

/**
 * Shows the page of the "url" extra under the header title of the "title" extra; a screen for one
 * fixed page extends it and gives its own layout, title and address.
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = (WebView) findViewById(webviewId());
		setTitle(pageTitle());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(pageUrl());
	}

	protected int webviewId() {
		return R.id.webview;
	}

	protected CharSequence pageTitle() {
		return getIntent().getStringExtra("title");
	}

	protected String pageUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
