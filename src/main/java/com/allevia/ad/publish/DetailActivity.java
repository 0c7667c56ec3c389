/*
 * Builds, entirely in code, a screen for one ad offer: a title bar, a header with icon, name and
 * description, a list of task steps, a download progress bar and button, and a web page loaded
 * from a click URL. onCreate builds the views in stacking order and attaches the adapter, then
 * loadData fills them from the AdDetail passed in the intent. The download button and onResume
 * both check the same three cases in order: the app is already installed, a valid APK is already
 * on disk, or a DownloadTask is kept by DownloadManager2 under the download URL. The activity is
 * that task's listener, so its callbacks drive the button text and progress bar, and once the file
 * is saved they start installation and a sign request.
 */
package com.allevia.ad.publish;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allevia.ad.publish.storage.TaskFinishStore;
import com.allevia.ad.publish.download.DownloadListener2;
import com.allevia.ad.publish.download.DownloadManager2;
import com.allevia.ad.publish.download.DownloadTask;
import com.allevia.ad.publish.model.AdDetail;
import com.allevia.ad.publish.model.AdItem;
import com.allevia.ad.publish.model.TaskFinish;
import com.allevia.ad.publish.request.ColorPalette;
import com.allevia.ad.publish.request.DensityUtil;
import com.allevia.ad.publish.request.DeviceHelper;
import com.allevia.ad.publish.request.DrawableFactory;
import com.allevia.ad.publish.request.ImageLoader2;
import com.allevia.ad.publish.request.OfferTaskManager;

import java.io.File;
import java.util.ArrayList;

public class DetailActivity extends Activity implements OnClickListener, DownloadListener2 {

	/**
	 * rootLayout holds the title bar and contentLayout; every later view is appended to
	 * contentLayout, so the order of the addView calls is the top-to-bottom order on screen.
	 */
	private LinearLayout rootLayout, contentLayout;
	private ListView listView;
	private ImageView iconView;
	private TextView titleView, subtitleView;
	private ProgressBar progressBar;
	private TextView downloadButton;
	private WebView webView;
	/**
	 * Set in loadData and read without null checks by onClick, onResume and onSaved, so loadData
	 * must run first.
	 */
	private String apkPath;
	/**
	 * Shared between onClick and onResume; it is either fetched from DownloadManager2 by URL or
	 * newly built with this activity as listener.
	 */
	private DownloadTask downloadTask;

	/**
	 * Evaluated once when the activity instance is constructed; every DownloadTask created here
	 * receives this same folder under the external storage root.
	 */
	private final String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/wmcm/";
	private DetailAdapter adapter;

	/**
	 * Must run after all create methods, because it writes into iconView, titleView, subtitleView,
	 * adapter and webView.
	 */
	private void loadData() {
		// The AdDetail arrives as a Serializable extra under the key "object"; if it is absent,
		// adInfo stays null and the next line throws.
		adInfo = (AdDetail) this.getIntent().getSerializableExtra("object");
		// The icon URL is a fixed host prefix followed by the icon name taken from the ad.
		ImageLoader2.getInstance().display(this, iconView,
				"http://img.example:80/upload/adImg/" + adInfo.getIcon());
		titleView.setText(adInfo.getName());
		subtitleView.setText(adInfo.getDescription());
		
		adapter.notifyDataSetChanged();
		
		String url = adInfo.getDownloadUrl();
		// For example, if fileNameFromUrl returns "a.apk", apkPath becomes the external storage
		// path followed by "/wmcm/a.apk", matching the folder handed to DownloadTask.
		apkPath = downloadDir + DownloadManager2.fileNameFromUrl(url);
		
		// Replaces records as a whole with the steps and their states for this ad id, then asks
		// the list to rebind.
		records = OfferTaskManager.getInstance(this).getStepsWithState(adInfo.getId());
		adapter.notifyDataSetChanged();
		
		// The URL comes from OfferTaskManager for this ad id, not from the AdDetail itself.
		String newUrl = OfferTaskManager.getInstance(this).buildAdClickUrl(adInfo.getId());
		webView.loadUrl(newUrl);
		
	}

	private void initData() {

	}

	private void createRootView() {
		rootLayout = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(lp);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(ColorPalette.PAGE_BACKGROUND);

		LinearLayout titleLayout = new LinearLayout(this);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this,
				45));
		// The right padding equals the 45dp width of the back button on the left, so the title
		// text, which fills the rest, stays centered across the full bar.
		titleLayout.setPadding(0, 0, DensityUtil.dpToPx(this, 45), 0);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setLayoutParams(lp);
		titleLayout.setBackgroundColor(ColorPalette.TITLE_BAR);

		ImageView backView = new ImageView(this);
		// onClick recognises the back button by id 0, while the download button is matched by
		// reference.
		backView.setId(0);
		lp = new LayoutParams(DensityUtil.dpToPx(this, 45), LayoutParams.MATCH_PARENT);
		backView.setLayoutParams(lp);
		backView.setScaleType(ScaleType.CENTER);
		DeviceHelper.showBackImage(this, backView, "back.png");
		backView.setOnClickListener(this);
		titleLayout.addView(backView);

		TextView centerView = new TextView(this);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		centerView.setLayoutParams(lp);
		centerView.setTextColor(ColorPalette.TEXT_LIGHT);
		centerView.setTextSize(DensityUtil.dpToPx(this, 7));
		centerView.setGravity(Gravity.CENTER);
		centerView.setText("任务详情");
		titleLayout.addView(centerView);

		rootLayout.addView(titleLayout);

		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(lp);
		int p = DensityUtil.dpToPx(this, 8);
		contentLayout.setPadding(p, p, p, p);

		rootLayout.addView(contentLayout);

		// setContentView is called here, so onCreate must request the no-title feature before
		// calling this method.
		setContentView(rootLayout);
	}

	private void createListView() {
		listView = new ListView(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(lp);
		DeviceHelper.setBackgroundCompat(listView,
				DrawableFactory.listBackground(this));
		listView.setVerticalScrollBarEnabled(false);
		contentLayout.addView(listView);
	}

	private void createDownloadViews() {
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 10)));
		// The bar starts hidden at 0 and is only shown by onResume or onComplete once a task
		// exists.
		progressBar.setProgress(0);
		progressBar.setVisibility(View.GONE);
		contentLayout.addView(progressBar);

		downloadButton = new TextView(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, DensityUtil.dpToPx(this, 8), 0,
				DensityUtil.dpToPx(this, 8));
		downloadButton.setLayoutParams(lp);
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setPadding(0, DensityUtil.dpToPx(this, 10), 0,
				DensityUtil.dpToPx(this, 10));
		DeviceHelper.setBackgroundCompat(downloadButton,
				DrawableFactory.buttonBackground(this));
		downloadButton.setOnClickListener(this);
		downloadButton.setTextColor(ColorPalette.TEXT_LIGHT);
		downloadButton.setText("点击下载");
		contentLayout.addView(downloadButton);
	}

	private void createWebView() {
		webView = new WebView(this);
		webView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		webView.setBackgroundColor(ColorPalette.TEXT_LIGHT);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本

		// JavaScript is enabled and page loading is handled by DetailWebViewClient, which is given
		// this activity.
		webView.setWebViewClient(new DetailWebViewClient(this));
		webView.setVerticalScrollBarEnabled(false);
		contentLayout.addView(webView);
	}
	
	/**
	 * Builds one empty list row whose children carry ids 0 to 4 (step label, title, subtitle,
	 * points, state badge); bindItem later overwrites their texts and backgrounds for each step.
	 */
	final View createItemView(){
		LinearLayout item = new LinearLayout(this);
		// list rows need AbsListView layout params
		item.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		int p = DensityUtil.dpToPx(this, 6);
		item.setPadding(p, p, p, p);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView typeView = new TextView(this);
		typeView.setId(0);
		DeviceHelper.setBackgroundCompat(typeView,
				DrawableFactory.outlineBackground(this, ColorPalette.STEP_DONE));
		typeView.setTextColor(ColorPalette.STEP_DONE);
		typeView.setText("");
		typeView.setPadding(DensityUtil.dpToPx(this, 6), 0, DensityUtil.dpToPx(this, 6), 0);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		typeView.setLayoutParams(lp);
		item.addView(typeView);
		
		LinearLayout fianlLayout = new LinearLayout(this);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fianlLayout.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 makes this column take the width left over between the step label and the state
		// badge.
		lp.weight = 1;
		fianlLayout.setLayoutParams(lp);
		p = DensityUtil.dpToPx(this, 8);
		fianlLayout.setPadding(p, 0, p, 0);
		
		TextView titleView = new TextView(this);
		titleView.setId(1);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(lp);
		titleView.setTextSize(DensityUtil.dpToPx(this, 5));
		titleView.setText("下载并注册激活");
		titleView.setSingleLine();
		titleView.setEllipsize(TruncateAt.END);
		
		LinearLayout subLayout = new LinearLayout(this);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subLayout.setLayoutParams(lp);
		
		TextView subtitleView = new TextView(this);
		subtitleView.setId(2);
		subtitleView.setTextSize(DensityUtil.dpToPx(this, 4));
		subtitleView.setText("足不出户，悦跑千里");
		subtitleView.setSingleLine();
		subtitleView.setEllipsize(TruncateAt.END);
		
		TextView pointsView = new TextView(this);
		pointsView.setId(3);
		pointsView.setTextSize(DensityUtil.dpToPx(this, 4));
		pointsView.setTextColor(Color.GRAY);
		pointsView.setPadding(DensityUtil.dpToPx(this,10), 0, 0, 0);
		
		subLayout.addView(subtitleView);
		subLayout.addView(pointsView);
		
		fianlLayout.addView(titleView);
		fianlLayout.addView(subLayout);
		item.addView(fianlLayout);
		
		LinearLayout statusLayout = new LinearLayout(this);
		statusLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView stateView = new TextView(this);
		stateView.setId(4);
		stateView.setText("未签到");
		stateView.setTextSize(DensityUtil.dpToPx(this, 4));
		stateView.setTextColor(ColorPalette.TEXT_LIGHT);
		stateView.setPadding(DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 2), DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 2));
		DeviceHelper.setBackgroundCompat(stateView, DrawableFactory.filledBackground(this, ColorPalette.STEP_OPEN));
		statusLayout.addView(stateView);
		
		item.addView(statusLayout);
		
		return item;
	}

	@Override
	public void onClick(View v) {
		// Only the back button and downloadButton register this listener, so no other view reaches
		// this method.
		if (v.getId() == 0) {
			this.onBackPressed();
		}
		else if (v == downloadButton){
			// Priority is launch the installed app, then install an APK on disk that passes
			// isApkValid, and only then manage the download.
			if (DeviceHelper.isAppInstalled(this, adInfo.getPackageName())) {
				startActivity(getPackageManager().getLaunchIntentForPackage(
						adInfo.getPackageName()));
			} else if(new File(apkPath).exists() && DeviceHelper.isApkValid(this, apkPath)) {
				DeviceHelper.installApk(this, apkPath);
			} else {
				downloadTask = DownloadManager2.getInstance().getTask(adInfo.getDownloadUrl());
				// With no task for this URL, or a stopped one, a new task is built and registered
				// under the URL; a running task is paused instead, so repeated taps alternate
				// between pausing and restarting.
				if (downloadTask == null) {
					downloadTask = new DownloadTask(this,adInfo.getDownloadUrl(), downloadDir, this);
					DownloadManager2.getInstance().addTask(adInfo.getDownloadUrl(), downloadTask);
				} else if (downloadTask.isStopped()) {
					downloadTask = new DownloadTask(this, adInfo.getDownloadUrl(), downloadDir, this);
					DownloadManager2.getInstance().addTask(adInfo.getDownloadUrl(), downloadTask);
				} else {
					DownloadManager2.getInstance().pauseTask(adInfo.getDownloadUrl());
				}
			}
		}
	}

	AdDetail adInfo = null;
	/**
	 * Starts empty so the list has nothing to show before loadData fills it; it is replaced, not
	 * mutated, on each refresh.
	 */
	ArrayList<AdItem> records = new ArrayList<AdItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before createRootView calls setContentView, because Android rejects
		// window features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.createRootView();
		// The header is added to contentLayout before the list, download views and web view, which
		// fixes their vertical order.
		createHeaderView();
		this.createListView();
		this.createDownloadViews();
		this.createWebView();
		// The adapter is attached before loadData so that its notifyDataSetChanged calls reach a
		// bound list.
		adapter = new DetailAdapter(this);
		this.listView.setAdapter(adapter);
		
		this.loadData();
		this.initData();
	}

	/**
	 * The texts set here are overwritten by loadData with the ad's name and description.
	 */
	public void createHeaderView() {
		LinearLayout headerLayout = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(lp);
		int p = DensityUtil.dpToPx(this, 8);
		headerLayout.setPadding(0, 0, 0, p);

		iconView = new ImageView(this);
		iconView.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(
				this, 50), DensityUtil.dpToPx(this, 50)));
		headerLayout.addView(iconView);

		LinearLayout headerNameLayout = new LinearLayout(this);
		headerNameLayout.setOrientation(LinearLayout.VERTICAL);
		headerNameLayout.setGravity(Gravity.CENTER_VERTICAL);
		headerNameLayout.setPadding(p, 0, 0, 0);
		titleView = new TextView(this);
		titleView.setId(1);
		titleView.setTextSize(DensityUtil.dpToPx(this, 6));
		titleView.setTextColor(ColorPalette.TITLE_TEXT);
		titleView.setText("邮箱大师");
		titleView.setSingleLine();
		titleView.setEllipsize(TruncateAt.END);

		subtitleView = new TextView(this);
		subtitleView.setId(2);
		subtitleView.setTextSize(DensityUtil.dpToPx(this, 5));
		subtitleView.setTextColor(ColorPalette.SUBTITLE_TEXT);
		subtitleView.setText("邮箱大师");
		subtitleView.setSingleLine();
		subtitleView.setEllipsize(TruncateAt.END);
		
		headerNameLayout.addView(titleView);
		headerNameLayout.addView(subtitleView);
		headerLayout.addView(headerNameLayout);

		contentLayout.addView(headerLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
		// Recomputes the button label on every return to the screen, for example after the
		// installer closes, using the same three checks as onClick.
		if (DeviceHelper.isAppInstalled(this, adInfo.getPackageName())) {
			downloadButton.setText("打开运行");
		} else if(new File(apkPath).exists() && DeviceHelper.isApkValid(this, apkPath)) {
			downloadButton.setText("点击安装");
		} else {
			downloadTask = DownloadManager2.getInstance().getTask(adInfo.getDownloadUrl());
			// When no task exists, a task is built but not added to DownloadManager2 and the bar
			// stays hidden; only a click registers a task with the manager.
			if (downloadTask == null) {
				downloadTask = new DownloadTask(this,adInfo.getDownloadUrl(), downloadDir, this);
			} else {
				if (downloadTask.isStopped()) {
					downloadButton.setText("下载停止");
					// For a stopped task the bar shows how far it got, so a restart visibly
					// continues from that point.
					progressBar.setProgress((int)downloadTask.getProgress());
				} else {
					downloadButton.setText("正在下载");
				}
				// Re-attaches this activity as listener, so callbacks from a task started earlier
				// reach the views of the current instance.
				downloadTask.setListener(this);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		
		// Re-reads step states on each resume, so steps finished elsewhere show their new state.
		records = OfferTaskManager.getInstance(this).getStepsWithState(adInfo.getId());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onComplete() {
		Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
		downloadButton.setText("正在下载");
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgress(DownloadTask task) {
		// The float progress is truncated to int; with the bar's default maximum of 100, the value
		// is expected as a percentage.
		progressBar.setProgress((int) task.getProgress());
	}

	@Override
	public void onSaved(DownloadTask task) {
		downloadButton.setText("下载完成");
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, "下载完成", Toast.LENGTH_SHORT).show();
		DeviceHelper.installApk(this, apkPath);
		
		// After the save, a sign request for this ad id is sent, with DetailDownloadCallback
		// holding this activity to handle the reply.
		OfferTaskManager.getInstance(this).fetchSign(adInfo.getId(), new DetailDownloadCallback(this));
	}

	@Override
	public void onCancel() {
		downloadButton.setText("下载停止");
		Toast.makeText(this, "下载停止", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(String message) {
		downloadButton.setText("下载失败");
		Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The step number goes into titleView as text, the title into subtitleView and the description
	 * into pointsView.
	 */
	public void bindItem(DetailViewHolder holder, AdItem model) {
		holder.titleView.setText(String.valueOf(model.getStep()));
		holder.subtitleView.setText(model.getTitle());
		holder.pointsView.setText(model.getDescription());
		
		// States 0, 1 and 2 select the STEP_OPEN, STEP_ACTIVE and STEP_DONE colours; any other
		// state leaves the row's views as they were.
		if (model.getState() == 0) {
			DeviceHelper.setBackgroundCompat(holder.actionView,
					DrawableFactory.filledBackground(this,ColorPalette.STEP_OPEN));
			holder.actionView.setText("+" + model.getPoints());
			DeviceHelper.setBackgroundCompat(holder.titleView,
					DrawableFactory.outlineBackground(this, ColorPalette.STEP_OPEN));
			holder.titleView.setTextColor(ColorPalette.STEP_OPEN);
		} else if (model.getState() == 2) {
			DeviceHelper.setBackgroundCompat(holder.actionView,
					DrawableFactory.filledBackground(this, ColorPalette.STEP_DONE));
			DeviceHelper.setBackgroundCompat(holder.titleView,
					DrawableFactory.outlineBackground(this, ColorPalette.STEP_DONE));
			holder.titleView.setTextColor(ColorPalette.STEP_DONE);
			
			TaskFinish finishItem = TaskFinishStore.getInstance(this).find(
					model.getAdId(), model.getStep());
			// Without a stored record, the status and badge texts keep whatever the row showed
			// before.
			if (finishItem != null) {
				holder.statusView.setText(finishItem.getStatusText());
				holder.actionView.setText("已完成");
			}
			holder.pointsView.setText("+" + model.getPoints());
		} else if (model.getState() == 1) {
			DeviceHelper.setBackgroundCompat(holder.actionView,
					DrawableFactory.filledBackground(this, ColorPalette.STEP_ACTIVE));
			holder.actionView.setText("+" + model.getPoints());
			DeviceHelper.setBackgroundCompat(holder.titleView,
					DrawableFactory.outlineBackground(this, ColorPalette.STEP_ACTIVE));
			holder.titleView.setTextColor(ColorPalette.STEP_ACTIVE);
		}
	}
}
