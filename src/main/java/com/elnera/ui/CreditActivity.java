/*
 * Builds its screen in code rather than from a layout: a vertical column holding a fixed-height
 * bar, with a back arrow and a single-line title, over a WebView that fills the rest. The intent
 * extras are read once in onCreate, and the colour extras fall back to defaults through
 * parseColor. The WebView keeps every followed link inside itself, and its chrome client copies
 * each page title into the bar. Back, from either the arrow or the system key, goes through
 * onBackPressed, which walks the WebView history before finishing.
 */
package com.elnera.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The credits mall's web screen. Extras: url (the signed login address to open), navColor and
 * titleColor (the bar's background and text colours, "#rrggbb"). The bar shows the page's title;
 * its back arrow goes back in the page history and closes the screen at the first page.
 */
public class CreditActivity extends Activity {

	/**
	 * Shared by onCreate, the link handler and onBackPressed; it is only set in onCreate.
	 */
	private WebView mWebView;
	private TextView mTitle;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		// A missing or badly formed extra makes parseColor return the given default instead of
		// throwing.
		int navColor = parseColor(getIntent().getStringExtra("navColor"), Color.parseColor("#df3f33"));
		int titleColor = parseColor(getIntent().getStringExtra("titleColor"), Color.WHITE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(navColor);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// 48 dp converted to pixels for this screen's density, e.g. 144 px at a density of 3.0; it
		// is used both as the bar height and as the width of the square back arrow.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		TextView back = new TextView(this);
		back.setText("<");
		back.setTextColor(titleColor);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		back.setGravity(Gravity.CENTER);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		bar.addView(back, new LinearLayout.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT));

		mTitle = new TextView(this);
		mTitle.setTextColor(titleColor);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setSingleLine(true);
		// Zero width with weight 1 gives the title all bar space left after the arrow, and single
		// line keeps a long title from growing the fixed-height bar.
		bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView,
				// so each page joins its history, which onBackPressed relies on.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitle.setText(title);
			}
		});
		// Zero height with weight 1 gives the page all the height below the bar.
		root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Without a url extra the screen shows only the bar over an empty page.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * Any RuntimeException from parsing, such as IllegalArgumentException for an unknown colour
	 * string, yields defColor.
	 */
	private static int parseColor(String color, int defColor) {
		try {
			return Color.parseColor(color);
		} catch (RuntimeException e) {
			return defColor;
		}
	}
}
