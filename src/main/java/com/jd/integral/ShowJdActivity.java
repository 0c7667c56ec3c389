/*
 * Offerwall screen built in code: a title bar, a list of ad names, and an error panel with retry
 * and network-settings buttons. load fetches the wall on a background thread, then showAds fills
 * the ads list and the adapter together on the UI thread and reports a SHOW event per ad. A tap
 * reports CLICK and then, by the ad's status, opens an in-app dialog or an external viewer,
 * launches the installed app, or starts a download. Finished downloads wait in pendingAds until
 * onResume finds the app installed; then INSTALL and, if the launch succeeds, ACTIVATE are
 * reported.
 */
package com.jd.integral;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.integral.webView.ScoreWebBridge;
import com.jd.util.AdEvent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 积分墙：广告列表，点击后打开网页、下载安装或启动应用
 */
public class ShowJdActivity extends Activity implements AdActionCallback,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Path appended to ApiConfig.baseUrl for the wall request.
	 */
	static final String WALLPATH = "adreq/a/r/wall.action";
	/**
	 * Kept in the same order as the adapter's entries, so a list position indexes straight into
	 * it.
	 */
	final List<AdItem> ads = new ArrayList<AdItem>();
	/**
	 * Keyed by package name, so a second finished download of the same package replaces the
	 * earlier entry.
	 */
	final HashMap<String, AdItem> pendingAds = new HashMap<String, AdItem>();
	ArrayAdapter<String> adapter;
	ListView listView;
	LinearLayout errorLayout;
	TextView errorText;
	/**
	 * The most recently shown ad dialog, dismissed through the handler.
	 */
	Dialog dialog;
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// The handler is also passed to AdDialogBuilder and ScoreRequester; here only message
			// 5 is acted on, and it dismisses the current dialog.
			if (message.what == 5 && dialog != null) {
				dialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout titleBar = new LinearLayout(this);
		Button back = new Button(this);
		back.setText("\u8FD4\u56DE");
		// onClick tells the buttons apart by id: 1 finishes the activity and any other id reloads.
		back.setId(1);
		back.setOnClickListener(this);
		titleBar.addView(back);
		TextView title = new TextView(this);
		title.setText("\u79EF\u5206\u5899");
		title.setTextSize(20);
		titleBar.addView(title);
		root.addView(titleBar);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Height 0 with weight 1 lets the list take the space left beside the title bar and error
		// panel.
		root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1.0F));
		errorLayout = new LinearLayout(this);
		errorLayout.setOrientation(LinearLayout.VERTICAL);
		errorText = new TextView(this);
		errorLayout.addView(errorText);
		Button retry = new Button(this);
		retry.setText("\u91CD\u8BD5");
		retry.setId(2);
		retry.setOnClickListener(this);
		errorLayout.addView(retry);
		Button settings = new Button(this);
		settings.setText("\u8BBE\u7F6E\u7F51\u7EDC");
		settings.setOnClickListener(new WirelessSettingsListener(this));
		errorLayout.addView(settings);
		root.addView(errorLayout);
		setContentView(root);
		load();
	}

	void load() {
		// The error panel doubles as the loading indicator and stays visible until showAds
		// succeeds.
		listView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		// When offline, a message is shown and no request thread starts.
		if (!IntegralUtils.isNetworkConnected(this)) {
			errorText.setText("\u7F51\u7EDC\u4E0D\u53EF\u7528");
			return;
		}
		errorText.setText("\u52A0\u8F7D\u4E2D\u2026");
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					String params = JdAdManager.buildRequestAdParamString(
							ShowJdActivity.this, 0, "", "", "");
					// The parameters go URL-encoded in query field "s", and the body is null.
					result = HttpPoster.post(ShowJdActivity.this, ApiConfig.baseUrl + WALLPATH
							+ "?s=" + URLEncoder.encode(params, "UTF-8"), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String answer = result;
				// showAds touches views, so it runs on the UI thread, even when result is null.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAds(answer);
					}
				});
			}
		}.start();
	}

	void showAds(String result) {
		String status = AdJsonParser.optJsonString(result, "a");
		// Any status other than "100000", including one from a null result, keeps the error panel
		// and appends the status.
		if (!"100000".equals(status)) {
			errorText.setText("\u52A0\u8F7D\u5931\u8D25 " + status);
			return;
		}
		// Both are cleared before the refill so positions in the list and the adapter stay
		// aligned.
		ads.clear();
		adapter.clear();
		// A parse error partway through keeps the ads already added and still shows the list.
		try {
			JSONArray list = new JSONArray(AdJsonParser.optJsonString(result, "b"));
			for (int i = 0; i < list.length(); i++) {
				AdItem ad = AdJsonParser.parseAdInfoForPackage(list.getString(i), this);
				ads.add(ad);
				adapter.add(ad.name);
				ScoreRequester.addScore(this, ad.getPackageName(), AdEvent.SHOW.getCode(), ad, handler, "", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		errorLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AdItem ad = ads.get(position);
		ScoreRequester.addScore(this, ad.getPackageName(), AdEvent.CLICK.getCode(), ad, handler, "", null);
		// Status 1 opens the in-app dialog and 7 an external viewer. Otherwise the app is launched
		// if installed, or else downloaded, unless a download for the same identifier is already
		// running.
		if (ad.getStatus() == 1) {
			AdDialogBuilder builder = new AdDialogBuilder(this, handler, ad);
			dialog = builder.createDialog();
			dialog.show();
			builder.loadUrl(ad.getDownloadUrl());
		} else if (ad.getStatus() == 7) {
			ScoreWebBridge.openUrl(this, ad.getDownloadUrl());
		} else if (launch(ad)) {
			// Only ads whose action is "2" report ACTIVATE when launched from the list.
			if ("2".equals(ad.getAction())) {
				ScoreRequester.addScore(this, ad.getPackageName(), AdEvent.ACTIVATE.getCode(), ad, handler, "", null);
			}
		} else if (!AdDownloadTask.isDownloading(ad.getIdentifier())) {
			AdDownloadTask task = new AdDownloadTask(this, ad);
			task.setDownloadListener(this);
			task.execute(ad.getDownloadUrl());
		}
	}

	private boolean launch(AdItem ad) {
		// Null when the package is not installed or has no launcher activity.
		Intent intent = getPackageManager().getLaunchIntentForPackage(ad.getPackageName());
		if (intent != null) {
			startActivity(intent);
		}
		return intent != null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The iterator's remove is used because removing from the map directly inside this loop
		// would throw ConcurrentModificationException.
		for (Iterator<AdItem> it = pendingAds.values().iterator(); it.hasNext();) {
			AdItem ad = it.next();
			// Checked on every resume; an app that is not installed yet stays pending, and an
			// installed one is removed so INSTALL is reported once.
			if (JdWindowScreen.isAppInstalled(this, ad.getPackageName())) {
				it.remove();
				ScoreRequester.addScore(this, ad.getPackageName(), AdEvent.INSTALL.getCode(), ad, handler, "", null);
				if (launch(ad)) {
					ScoreRequester.addScore(this, ad.getPackageName(), AdEvent.ACTIVATE.getCode(), ad, handler, "", null);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == 1) {
			finish();
		} else {
			load();
		}
	}

	@Override
	public void downLoadCompleted(String packageName, AdItem ad) {
		// Kept until onResume sees the package installed.
		pendingAds.put(packageName, ad);
		ScoreRequester.addScore(this, packageName, AdEvent.DOWNLOAD.getCode(), ad, handler, "", null);
	}

	@Override
	public void downLoadFalse() {
		Toast.makeText(this, "\u4E0B\u8F7D\u5931\u8D25", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void download(String param) {
	}

}
