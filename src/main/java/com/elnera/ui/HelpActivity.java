package com.elnera.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnera.libao.R;
import com.elnera.util.HttpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The help page (help2.action) of the task screens.
 */
@ContentView(R.layout.activity_help)
public class HelpActivity extends BaseActivity {
	@ViewInject(R.id.webview)
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.help);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(HttpUtil.getUrlHelp(this));
	}
}
