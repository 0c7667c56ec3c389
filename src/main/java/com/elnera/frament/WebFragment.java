/*
 * Shows one web page inside the app. The view is set up when it is created, with JavaScript on,
 * and every link followed stays in the same WebView.
 */
package com.elnera.frament;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnera.libao.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * One web page in a pager, such as a record list. The url is kept in the arguments, so a
 * fragment the system re-creates shows the same page.
 */
@ContentView(R.layout.fragment_web)
public class WebFragment extends BaseFragment {

	@ViewInject(R.id.webview)
	private WebView mWebView;

	/**
	 * The system re-creates fragments through this public no-argument constructor and then
	 * restores their arguments.
	 */
	public WebFragment() {
	}

	public WebFragment(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		mWebView.setBackgroundResource(R.color.white);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this view instead
				// of passing the url to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// A fragment made with the empty constructor and no arguments shows a blank page.
		if (getArguments() != null && getArguments().getString("url") != null) {
			mWebView.loadUrl(getArguments().getString("url"));
		}
		return contentView;
	}
}
