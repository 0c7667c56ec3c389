/*
 * Shows the promotion page through WebActivity, also overriding the web view id, because this
 * layout names its WebView spread_webview rather than webview.
 */
package com.elnera.ui;

import com.elnera.libao.R;
import com.elnera.util.HttpUtil;

import org.xutils.view.annotation.ContentView;

/**
 * The promotion page (pop.action).
 */
@ContentView(R.layout.activity_spread)
public class SpreadActivity extends WebActivity {

	@Override
	protected int webviewId() {
		return R.id.spread_webview;
	}

	@Override
	protected CharSequence pageTitle() {
		return getString(R.string.spread);
	}

	@Override
	protected String pageUrl() {
		return HttpUtil.getUrlPop(this);
	}
}
