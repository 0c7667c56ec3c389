/*
 * Builds a simple in-app browser screen in code for a given Activity and tracks its loading state.
 * init lays out a white column with a thin progress strip and a URL field with a Go button. Below
 * them, a container stacks the WebView, a centered spinner and an error panel with a refresh
 * button. init installs this as the activity's content and attaches listeners and web clients that
 * all receive this helper. It then reads intent extras for URL, title, zoom, cookie and progress
 * options, and loads the URL last. loadUrl and preloadUrl show the loading state, while
 * onLoadFinished and onProgress clear it.
 */
package cn.dralavo.uis.activity.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.task.ValueComputer;

public final class WebViewHelper {
	/**
	 * Hides the soft keyboard tied to the URL field's window, then loads whatever text the field
	 * holds. If AppContext.context is null the keyboard step is skipped but the load still
	 * happens; with no URL field nothing happens.
	 */
	static void hideSoftInputAndLoad(WebViewHelper helper) {
		if (helper.urlEdit != null) {
			View cur = helper.urlEdit;
			if (AppContext.context != null && cur != null) {
				IBinder iBinder = cur.getWindowToken();
				InputMethodManager imm = (InputMethodManager) AppContext.context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(iBinder, 0);
			}
			helper.loadUrl(helper.urlEdit.getText().toString());
		}
	}

	private static int dpToPx(Context context, float displayPixel) {
		// Same rounding as elsewhere: 0.5 is added before truncation, so 15dp at density 1.5 gives
		// 23.
		return (int) (displayPixel * context.getResources()
				.getDisplayMetrics().density + 0.5f);
	}

	EditText urlEdit;
	Button goButton;
	public WebView webView;
	RelativeLayout webContainer;
	LinearLayout progressContainer;
	ProgressBar progressBar;
	LinearLayout errorLayout;
	TextView errorText;
	Button refreshButton;
	ProgressBar loadingBar;
	View loadingView;

	/**
	 * These defaults are overridden by intent extras in init, which keeps the current value
	 * whenever an extra is absent.
	 */
	boolean enableCookies = true;
	boolean checkRedirectUrl = true;
	boolean clearCookiesOnFinish = false;
	/**
	 * While false, showLoading and hideLoading do nothing, so the spinner never appears.
	 */
	boolean progressBarLoading = false;
	boolean progressEnabled = true;
	Activity activity = null;

	ValueComputer urlProvider = null;

	private void clearCookies() {
		// The legacy CookieSyncManager must be created for this context before getInstance is
		// called, or getInstance throws; syncing after removeAllCookie writes the removal through
		// to storage.
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		CookieSyncManager.getInstance().startSync();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().startSync();
		CookieSyncManager.getInstance().stopSync();
	}

	public final void hideInputViews() {
		if (urlEdit != null) {
			urlEdit.setVisibility(View.GONE);
		}
		if (goButton != null) {
			goButton.setVisibility(View.GONE);
		}
	}

	private void hideLoading() {
		// Mirrors showLoading: a custom loadingView, when set, takes precedence over the built-in
		// spinner.
		if (progressBarLoading) {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			} else if (loadingBar != null) {
				loadingBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must run before any other method here, since it sets activity and webView, which the others
	 * dereference. The views are built and set as content first, extras are read next, and the URL
	 * load comes last so the progress and spinner flags from the extras are already in place.
	 */
	public final void init(Activity activity) {
		this.activity = activity;

		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// wholeLayout
		RelativeLayout wholeLayout = new RelativeLayout(this.activity);
		wholeLayout.setLayoutParams(rllp);
		wholeLayout.setBackgroundColor(Color.WHITE);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// contentLayout
		LinearLayout contentLayout = new LinearLayout(this.activity);
		contentLayout.setLayoutParams(llp);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		// linearProgressBar
		LinearLayout.LayoutParams progressFrameParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5);
		// Strip 5 raw pixels tall holding the page-progress bar; hidden at the end of init when
		// enableprogressbar is false.
		this.progressContainer = new LinearLayout(this.activity);
		this.progressContainer.setLayoutParams(progressFrameParams);
		this.progressContainer.setOrientation(LinearLayout.VERTICAL);
		this.progressContainer.setBackgroundColor(Color.WHITE);
		// progressBar
		LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5);
		// The horizontal style attribute makes this a determinate bar that setProgress can fill,
		// instead of a spinning circle.
		this.progressBar = new ProgressBar(this.activity, null,
				android.R.attr.progressBarStyleHorizontal);
		this.progressBar.setLayoutParams(barLayoutParams);
		this.progressContainer.addView(this.progressBar);

		contentLayout.addView(this.progressContainer, progressFrameParams);
		// input frame
		LinearLayout.LayoutParams urlContainerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout urlContainer = new LinearLayout(this.activity);
		urlContainer.setLayoutParams(urlContainerParams);
		urlContainer.setOrientation(LinearLayout.HORIZONTAL);
		urlContainer.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams urlLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the field take the width left over after the Go button.
		urlLayoutParams.weight = 1f;
		this.urlEdit = new EditText(this.activity);
		this.urlEdit.setSingleLine(true);
		// This initial text is replaced by setUrlText whenever loadUrl or preloadUrl runs.
		this.urlEdit.setText("sdfdsfdsgd");
		this.urlEdit.setLayoutParams(urlLayoutParams);
		urlContainer.addView(this.urlEdit);

		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.goButton = new Button(this.activity);
		this.goButton.setText("Go");
		this.goButton.setLayoutParams(buttonLayoutParams);
		urlContainer.addView(this.goButton);

		contentLayout.addView(urlContainer, urlContainerParams);
		// content
		RelativeLayout.LayoutParams contentFrameParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.webContainer = new RelativeLayout(this.activity);
		this.webContainer.setLayoutParams(contentFrameParams);
		this.webContainer.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.webView = new WebView(this.activity);
		this.webContainer.addView(this.webView, webViewParams);
		// webView loading
		RelativeLayout.LayoutParams pLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		// Centered spinner over the WebView; it only becomes visible through showLoading, which
		// needs progressBarLoading.
		this.loadingBar = new ProgressBar(this.activity);
		this.loadingBar.setLayoutParams(pLayoutParams);
		this.webContainer.addView(this.loadingBar);
		// loading end
		LinearLayout.LayoutParams errLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added to the container after the WebView and spinner, so when visible it covers both;
		// init hides it once content is set.
		this.errorLayout = new LinearLayout(this.activity);
		this.errorLayout.setLayoutParams(errLayoutParams);
		this.errorLayout.setBackgroundColor(Color.WHITE);
		this.errorLayout.setOrientation(LinearLayout.VERTICAL);
		this.errorLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams errTvLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		errTvLayoutParams.gravity = Gravity.CENTER;
		errTvLayoutParams.topMargin = dpToPx(this.activity, 60);
		this.errorText = new TextView(this.activity);
		this.errorText.setText("...");
		this.errorLayout.addView(this.errorText, errTvLayoutParams);
		// refresh
		LinearLayout.LayoutParams refreshTvLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		refreshTvLayoutParams.gravity = Gravity.CENTER;
		refreshTvLayoutParams.topMargin = dpToPx(this.activity, 20);
		this.refreshButton = new Button(this.activity);
		this.refreshButton.setText("刷新一次");
		this.errorLayout.addView(this.refreshButton, refreshTvLayoutParams);
		// refresh end
		this.webContainer.addView(this.errorLayout, errLayoutParams);
		// content end
		contentLayout.addView(this.webContainer, contentFrameParams);
		wholeLayout.addView(contentLayout);
		this.activity.setContentView(wholeLayout);
		this.refreshButton.setOnClickListener(new RefreshClickListener(this));
		this.errorLayout.setVisibility(View.GONE);
		WebSettings webSettings = this.webView.getSettings();
		// Passwords are not saved and JavaScript is on; on-screen zoom buttons stay off even when
		// zoom is enabled below.
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDisplayZoomControls(false);
		// 0 is View.SCROLLBARS_INSIDE_OVERLAY.
		this.webView.setScrollBarStyle(0);
		this.webView.setWebViewClient(new PageClient(this));
		this.webView.setWebChromeClient(new ProgressChromeClient(this));
		if (this.goButton != null) {
			this.goButton.setOnClickListener(new GoClickListener(this));
		}

		String url = null;
		Intent intent = activity.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Loaded at the end of init, after the flags below are read.
				url = bundle.getString("url");

				String title = bundle.getString("title");
				if (title != null) {
					activity.setTitle(title);
				}

				// getInt returns 0 when the extra is missing, so only a positive resource id is
				// applied; being set after the title string, it wins when both are given.
				int titleidInt = bundle.getInt("titleid");
				if (titleidInt > 0) {
					activity.setTitle(titleidInt);
				}

				/** 是否缩放 **/
				boolean zoomFlag = bundle.getBoolean("zoom", true);
				if (zoomFlag) {
					this.webView.getSettings().setSupportZoom(true);
					this.webView.getSettings().setUseWideViewPort(true);
					this.webView.getSettings().setBuiltInZoomControls(true);
					// webView缩放
					webSettings.setSupportZoom(true);
					webSettings.setLoadWithOverviewMode(true);
				}

				// Clearing runs before the enablecookies step, so a start with both flags syncs
				// from an empty store.
				boolean clearCookieFlag = bundle.getBoolean(
						"clearcookiewhenstart", false);
				if (clearCookieFlag) {
					this.clearCookies();
				}

				// Defaults to true, so cookies are accepted unless the extra turns them off.
				this.enableCookies = bundle.getBoolean("enablecookies",
						this.enableCookies);
				if (this.enableCookies) {
					this.syncCookiesIfEnabled();
				}

				this.checkRedirectUrl = bundle.getBoolean("checkredirecturl",
						this.checkRedirectUrl);

				this.progressBarLoading = bundle.getBoolean(
						"enableprogressbarloading", this.progressBarLoading);
				this.progressEnabled = bundle.getBoolean("enableprogressbar",
						this.progressEnabled);

				// Only stored here; clearCookiesIfNeeded reads it later.
				this.clearCookiesOnFinish = bundle.getBoolean(
						"clearcookiewhenfinish", this.clearCookiesOnFinish);
			}
		}
		// The bar runs 0 to 100, the same scale onProgress treats as complete at 100.
		if (this.progressBar != null) {
			this.progressBar.setMax(100);
			this.progressBar.setProgress(0);
			this.progressBar.setSecondaryProgress(0);
		}
		if (!this.progressEnabled && this.progressContainer != null) {
			this.progressContainer.setVisibility(View.GONE);
		}
		// The spinner starts hidden; loadUrl below shows it again when progressBarLoading is true.
		if (this.loadingBar != null) {
			this.loadingBar.setVisibility(View.GONE);
		}
		// With no url extra nothing loads, and the page stays blank until a URL is entered.
		if (url != null) {
			this.loadUrl(url);
		}
	}

	/**
	 * Shows the loading indicator, mirrors the URL into the field and focuses the WebView before
	 * requesting the page; with progressBarLoading true, the spinner stays up until onLoadFinished
	 * or onProgress(100).
	 */
	public final void loadUrl(String url) {
		this.showLoading();
		this.setUrlText(url);
		this.webView.requestFocus();
		this.webView.loadUrl(url);
	}

	public final void onLoadFinished() {
		this.hideLoading();
	}

	public final void onProgress(int newProgress) {
		// Any value of 100 or more counts as done and hides the spinner even if onLoadFinished has
		// not come; a value of 45 only fills the bar to 45 of 100.
		if (newProgress >= 100) {
			this.hideLoading();
		}

		if (this.progressEnabled && this.progressBar != null) {
			this.progressBar.setProgress(newProgress);
		}
	}

	/**
	 * Same indicator and field updates as loadUrl, without asking the WebView to load anything.
	 */
	public final void preloadUrl(String url) {
		this.showLoading();
		this.setUrlText(url);
	}

	private void setUrlText(String url) {
		if (this.urlEdit != null) {
			// A null URL clears the field instead of being passed to setText.
			if (url == null) {
				url = "";
			}
			this.urlEdit.setText(url);
		}
	}

	private void showLoading() {
		if (this.progressBarLoading) {
			if (this.loadingView != null) {
				this.loadingView.setVisibility(View.VISIBLE);
			} else if (this.loadingBar != null) {
				this.loadingBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Turns cookie acceptance on and flushes the cookie store with sync(); the cookie read for the
	 * current page only runs once the WebView has a URL.
	 */
	public final void syncCookies() {
		CookieSyncManager.createInstance(this.activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String url = this.webView.getUrl();
		if (url != null) {
			String cookies = cookieManager.getCookie(url);
		}
		CookieSyncManager.getInstance().sync();
	}

	public final void syncCookiesIfEnabled() {
		CookieSyncManager.createInstance(this.activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String url = this.webView.getUrl();
		// Before any page has loaded, as when init calls this, getUrl returns null and a fixed
		// fallback URL is used for the cookie read.
		if (url == null) {
			url = "http://192.168.1.101:200";
		}
		String cookies = cookieManager.getCookie(url);
		CookieSyncManager.getInstance().sync();
	}

	protected final void clearCookiesIfNeeded() {
		// Does nothing unless the clearcookiewhenfinish extra was true when init ran.
		if (this.clearCookiesOnFinish) {
			this.clearCookies();
		}
	}
}
