/*
 * Shows a full-screen interstitial ad in a dialog that hosts a web view. initWindowScreen tears
 * down any earlier dialog and web view, builds a new instance, starts loading the ad page and
 * sends the ad request, and onResponseFinished reports the outcome to the static listener. The
 * page's JavaScript calls callBack with a type and data, which become score reports, app launches,
 * downloads or handler messages. The dialog, web view, context, listener, counters and
 * downloaded-ad map are static, so every instance shares them. showWindowScreen does nothing until
 * initWindowScreen has created an instance.
 */
package com.jd.integral;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.jd.integral.webView.JdWebView;
import com.jd.util.AdEvent;
import com.jd.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class JdWindowScreen implements JsCameCall, AdActionCallback,
		PageOpenCallback, ResponseCallback {
	
	private final String requestPath = "adreq/a/r/swh5big.action";
	private final String pagePath = "swadrs/big.html?pkey=";
	final static String baseUrl = ApiConfig.baseUrl;
	static int bigScreenRetries = 0;
	static int bigScreenLoads = 0;
	Handler handler = new WindowScreenHandler(this);
	static JdWindowScreen instance;
	String responseData;
	String responseCode;
	AdItem currentAd;
	static JdAdBigScreenListener adListener;
	private RelativeLayout outerLayout = null;
	private RelativeLayout webLayout = null;
	private ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	static Dialog dialog;
	static JdWebView webView;
	/**
	 * Maps a package name to the AdItem whose download finished; filled by downLoadCompleted and
	 * emptied by reportActivate.
	 */
	static HashMap pendingAds = new HashMap();
	static Context appContext;
	String downloadPn;
	static BigScreenDialog windowDialog = null;
	static boolean isLoaded = false;
	static boolean pageFinished = false;
	/**
	 * Caps repeated "filterPn" requests at three; reset by initWindowScreen and by any non-empty
	 * response.
	 */
	static int filterRetryCount = 0;

	public JdWindowScreen() {
	}

	/**
	 * Resets the load flags and counters before every request, including the retries issued from
	 * onResponseFinished; the reply comes back through onResponseFinished because this object is
	 * the task's response listener.
	 */
	private void requestBigScreen(Context context) {
		isLoaded = false;
		pageFinished = false;
		bigScreenRetries = 0;
		bigScreenLoads = 0;

		WindowAdTask task = new WindowAdTask(
				context,
				null,
				baseUrl + requestPath,
				0,
				"",
				adListener);
		if(task !=null) {
			task.setResponseListener(this);
			task.execute();
		}
	}

	/**
	 * A NameNotFoundException leaves info null, so the result is false only when the package
	 * manager cannot find the package.
	 */
	protected static boolean isAppInstalled(Context context, String pkgname) {

		PackageInfo info = null;

		try {

			info = context.getPackageManager().getPackageInfo(pkgname, 0);

		} catch (PackageManager.NameNotFoundException e) {

		}

		return info != null;

	}

	/**
	 * Needs an exact match on the process name among the running processes.
	 */
	protected static boolean isAppRunning(Context context, String processName) {

		ActivityManager manager = (ActivityManager) context
				.getSystemService("activity");

		for (ActivityManager.RunningAppProcessInfo info : manager
				.getRunningAppProcesses()) {

			if (info.processName.equals(processName)) {

				return true;

			}

		}

		return false;

	}

	/**
	 * Returns false when the package has no launch intent or when startActivity throws.
	 */
	final boolean launchApp(Context context, String pkgname) {

		boolean show = false;

		PackageManager manager = context.getPackageManager();

		Intent i = manager.getLaunchIntentForPackage(pkgname);

		if (i != null) {

			try {

				context.startActivity(i);

				show = true;

			} catch (Exception e) {

			}

		}

		return show;

	}

	/**
	 * Removes the entry before reporting, so a second activation for the same package passes a
	 * null AdItem, as does a package that was never recorded.
	 */
	final void reportActivate(Context context, String pkgname) {

		AdItem adItem = (AdItem) pendingAds.get(pkgname);

		pendingAds.remove(pkgname);

		ScoreRequester.addScore(context, pkgname, AdEvent.ACTIVATE.getCode(),
				adItem, handler, "bigScreen", null);

	}
	
	final String getAppParam() {

		return IntegralUtils
				.collectInstalledPackages(appContext);

	}

	public String getVersion() {
		return null;
	}

	/**
	 * The dialog's content is outerLayout, which wraps webLayout, and webLayout is also handed to
	 * the dialog directly; requestWindowFeature has to come before setContentView, as Android
	 * requires.
	 */
	private JdWebView createWebView() {

		webView = new JdWebView(appContext, this, "bigScreen");

		webView.setBackgroundColor(Color.TRANSPARENT);

		webView.loadUrl(baseUrl + pagePath
				+ IntegralUtils.getOffersAppId(appContext));

		webView.setLayoutParams(layoutParams);

		webLayout = new RelativeLayout(appContext);

		webLayout.setLayoutParams(layoutParams);

		webLayout.addView(webView);

		webLayout.setBackgroundColor(Color.TRANSPARENT);

		outerLayout = new RelativeLayout(appContext);

		outerLayout.addView(webLayout);

		windowDialog = new BigScreenDialog(appContext,
				android.R.style.Theme_NoTitleBar);

		windowDialog.setInnerLayout(webLayout);

		windowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		windowDialog.setCanceledOnTouchOutside(false);

		windowDialog.setOnKeyListener(new BackKeyListener(this));

		windowDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		windowDialog.setContentView(outerLayout);

		return webView;

	}

	/**
	 * 
	 * description :初始化大屏（插屏）广告
	 * 
	 * @param context
	 *            应用activity的Context。
	 */
	public static void initWindowScreen(Context context) {

		filterRetryCount = 0;

		appContext = context;

		if (IntegralUtils.isNetworkConnected(context)) {

			try {
				LocationUpdater.update(context);
			} catch (Exception e) {

			}

			// Dismisses and destroys the previous dialog and web view so that only one set exists;
			// dismiss failures are ignored.
			if (windowDialog != null) {
				try {
					windowDialog.dismiss();
				} catch (Exception e) {

				}
			}

			if (webView != null) {
				webView.destroy();
			}

			instance = null;

			instance = new JdWindowScreen();

			// The page starts loading before the request goes out, so both run at the same time.
			webView = instance.createWebView();

			instance.requestBigScreen(context);

		} else {
			// Without a network no new instance is made, and any earlier instance stays in place.
			if (adListener != null) {
				adListener.onFailedToReceiveAdBigScreen("000000");

			}
		}

	}

	/**
	 * 
	 * description :设置大屏（插屏）广告监听。
	 * 
	 * @param listener
	 *            广告监听回调
	 */
	public static void setAdBigScreenListener(JdAdBigScreenListener listener) {
		adListener = listener;
	}

	/**
	 * 
	 * description :显示大屏（插屏）广告。<p>当要显示大屏（插屏）广告时调用。
	 * 
	 * @param context
	 *            应用activity的Context
	 */
	public static void showWindowScreen(Context context) {
		// message 10000: show the big screen
		if (instance != null) {
			instance.handler.sendEmptyMessage(10000);
		}

	}

	void showContent(String content) {

		try {
			// URL-encoding the content keeps it valid inside the single-quoted JavaScript string;
			// empty content leaves the view and dialog untouched.
			if (StringUtil.isNotEmpty(content)) {
				content = URLEncoder.encode(content, "UTF-8");
				webView.setVisibility(webView.VISIBLE);
				webView.loadUrl("javascript:bigshow('" + content + "')");
				if (windowDialog != null && !windowDialog.isShowing())
					windowDialog.show();
			}
		} catch (UnsupportedEncodingException e) {

		}
	}

	@Override
	public void alert(String message) {

	}

	@Override
	@JavascriptInterface
	public void callBack(String param) {

		String type = AdJsonParser.optJsonString(param, "type");

		final String data = AdJsonParser.optJsonString(param, "data");

		// When the action is "2", no click is reported, but an activation is reported if the app
		// then launches; every other action reports a click first.
		if (type.equals("download")) {

			currentAd = AdJsonParser.parseAdInfoForPackage(data, appContext);

			if ("2".equals(currentAd.getAction())) {

			} else {

				ScoreRequester.addScore(appContext, currentAd.getPackageName(),
						AdEvent.CLICK.getCode(), currentAd, handler,
						"bigScreen", null);

			}

			// For status 8, the code first tries to open the installed app; if it cannot, it
			// starts a download unless one with the same identifier is already running.
			if (currentAd.getStatus() == 8) {
				Intent launchIntent = appContext.getPackageManager()
						.getLaunchIntentForPackage(currentAd.getPackageName());
				boolean show = false;
				if (launchIntent != null) {
					try {
						appContext.startActivity(launchIntent);
						if ("2".equals(currentAd.getAction())) {

							ScoreRequester.addScore(appContext, currentAd.getPackageName(),
									AdEvent.ACTIVATE.getCode(), currentAd, handler,
									"bigScreen", null);

						}
						show = true;
					} catch (Exception e) {

					}
				}
				if (!show) {

					if (!AdDownloadTask.isDownloading(currentAd
							.getIdentifier())) {

						AdDownloadTask task = new AdDownloadTask(
								appContext, currentAd);
						task.setDownloadListener(this);
						task.execute(new String[] { currentAd.getDownloadUrl() });

					} else {
						handler.sendEmptyMessage(10005);
					}

				}
			} else if (currentAd.getStatus() == 1) {

				handler.sendEmptyMessage(10004);

			} else if (currentAd.getStatus() == 7) {

				handler.sendEmptyMessage(7);

			}

		} else if (type.equals("closedItem")) {

			handler.sendEmptyMessage(10003);

		} else if (type.equals("showids")) {

			// For "showids", data is taken as an ad identifier and the show is reported with an
			// empty package name.
			AdItem item = new AdItem();
			item.setIdentifier(data);

			ScoreRequester.addScore(appContext, "", AdEvent.SHOW.getCode(),
					item, handler, "bigScreen", null);

		} else if (type.equals("getpn")) {

			handler.sendEmptyMessage(10008);

		} else if (type.equals("showBigScreen")) {

			handler.sendEmptyMessage(10000);

		} else if (type.equals("loadfinish")) {

			// Only sets the flag; nothing else is triggered here.
			pageFinished = true;

		}

	}

	public void click(int position) {

	}

	@Override
	public void openPage(String url) {

	}

	@Override
	public void openUrl(String url) {

	}

	@Override
	public String getParm(String param) {

		return null;
	}

	public void close() {

	}

	public void back() {

	}

	public void install() {

	}

	public void hiden() {

	}

	@Override
	public void downLoadCompleted(String downLoadPn, AdItem ad) {

		// Recording the ad under its package name lets reportActivate find it later; the further
		// message is queued with a 2000 ms delay.
		downloadPn = downLoadPn;

		handler.sendEmptyMessage(10006);

		pendingAds.put(downLoadPn, ad);

		ScoreRequester.addScore(appContext, downLoadPn,
				AdEvent.DOWNLOAD.getCode(), ad, handler, "bigScreen", null);

		handler.sendEmptyMessageDelayed(10009, 2000);

	}

	@Override
	public void openFinish(boolean finish, String ip) {

	}

	@Override
	public void downLoadFalse() {

	}

	@Override
	public void download(String param) {

	}

	@Override
	public void onResponseFinished(String content, String complete) {

		responseCode = complete;

		// Retries run 0→1→2→3; a fourth "filterPn" reply drops to the else branch and is handled
		// like any other code, so either a failure callback or the "100000" path follows.
		// responseData is not updated on a retry.
		if ("filterPn".equals(complete) && filterRetryCount < 3) {

			filterRetryCount++;

			requestBigScreen(appContext);

		} else {
			responseData = content;
			if (StringUtil.isNotEmpty(content)) {

				filterRetryCount = 0;

				// isLoaded becomes true for any non-empty content, even when the code is not
				// "100000" and the listener is told it failed.
				isLoaded = true;

				if (adListener != null && "100000".equals(complete)) {

					// Success is delivered as message 2001 after one second rather than by calling
					// the listener directly.
					handler.sendEmptyMessageDelayed(2001, 1000);

				} else if (adListener != null) {

					adListener.onFailedToReceiveAdBigScreen(complete);
				}
			} else {

				if (adListener != null) {

					adListener.onFailedToReceiveAdBigScreen(complete);

				}

			}
		}

	}

}
