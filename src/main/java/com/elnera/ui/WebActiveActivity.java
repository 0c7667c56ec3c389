package com.elnera.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnera.libao.R;
import com.elnera.model.ActiveItem;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The page of an activity (the "active" extra): its page link, or its url when it has none.
 */
@ContentView(R.layout.activity_webactive)
public class WebActiveActivity extends BaseActivity {
	@ViewInject(R.id.webview)
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActiveItem item = (ActiveItem) getIntent().getSerializableExtra("active");
		setTitle(item.getTitle());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		String link = item.getPageLink();
		webview.loadUrl(link == null || link.equals("") ? item.getUrl() : link);
	}
}
