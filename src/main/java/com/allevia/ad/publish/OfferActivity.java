/*
 * Builds a reward-task screen entirely in code: a blue title bar with a points label, then a
 * content area whose loading, tabbed list, error and web views are switched by toggling their
 * visibility. onCreate first checks network and SD card, then binds TaskService and either queries
 * the balance with a callback or calls initData directly, depending on the "getdownlist"
 * preference. initData requests tasks from OfferTaskManager and registers a receiver for change
 * broadcasts, while refreshData re-reads both task lists and reloads the two fragments. Clicks
 * from every control land in onClick and are routed by view id, with id 100 reserved for the
 * fragment container.
 */
package com.allevia.ad.publish;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allevia.ad.publish.request.ColorPalette;
import com.allevia.ad.publish.request.DensityUtil;
import com.allevia.ad.publish.request.DeviceHelper;
import com.allevia.ad.publish.request.DrawableFactory;
import com.allevia.ad.publish.request.HttpUtil2;
import com.allevia.ad.publish.request.Logger2;
import com.allevia.ad.publish.request.Md5Util;
import com.allevia.ad.publish.request.OfferTaskManager;
import com.allevia.ad.publish.request.PrefsHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * One onClick handles the back arrow, both tabs, retry, settings and feedback, so each of those
 * views must keep the id its switch case expects.
 */
public class OfferActivity extends FragmentActivity implements View.OnClickListener{

	private LinearLayout leftTab;
	private LinearLayout rightTab;
	private TextView leftTabText;
	private TextView rightTabText;
	private View leftTabIndicator;
	private View rightTabIndicator;
	/**
	 * Both fragments are created once and reused, so switching tabs hides and shows them instead
	 * of recreating them; the recommend tab uses OfferListFragment2 and the deep tab uses
	 * OfferListFragment.
	 */
	OfferListFragment2 recommendFragment = new OfferListFragment2();
	OfferListFragment deepFragment = new OfferListFragment();
	ImageView redDot;
	LinearLayout loadingLayout;
	LinearLayout errorLayout;
	LinearLayout listLayout;
	private LinearLayout rootLayout;
	private WebView webView;
	private FrameLayout fragmentContainer;
	TextView pointsText;
	private LinearLayout contentLayout;
	TextView errorText;
	TaskService taskService ;
	OfferTaskManager taskManager ;
	PrefsHelper preferences;
	private OfferBroadcastReceiver changeReceiver;
	/**
	 * Created at field initialisation, so it already exists when bindTaskService runs and when
	 * onDestroy checks it.
	 */
	private ServiceConnection serviceConnection = new OfferServiceConnection(
			this);
	/**
	 * These start empty and are replaced wholesale by the lists OfferTaskManager returns, not
	 * filled in place.
	 */
	ArrayList recommendTasks = new ArrayList();
	ArrayList deepTasks = new ArrayList();
	boolean permissionDialogShown=false;
	/**
	 * Set only when bindService reports success, so onDestroy never unbinds a connection that was
	 * not bound.
	 */
	private boolean serviceBound = false;
	/**
	 * Kept so that onResume can tell whether the prompt is already on screen and avoid stacking a
	 * second one.
	 */
	private AlertDialog authorizeDialog;

	
	/**
	 * Adds, from left to right, a 45dp back arrow, a title that takes the leftover width, and
	 * pointsText. pointsText is created here, so this must run before bindTaskService or
	 * refreshData writes to it.
	 */
	private void buildTitleBar(LinearLayout linearLayout) {
		// 创建返回按钮
		ImageView arrow = new ImageView(this);
		// Id 0 is the back-button case in onClick.
		arrow.setId(0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(this, 45f),
				LayoutParams.MATCH_PARENT);
		arrow.setLayoutParams(lp);
		arrow.setScaleType(ScaleType.CENTER);
		DeviceHelper.showBackImage(this, arrow, "back.png");
		arrow.setOnClickListener(this);
		linearLayout.addView(arrow);
		// 创建一个标题
		TextView text = new TextView(this);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// A weight of 1 lets the title absorb the remaining width, which pushes pointsText against
		// the right edge.
		lp.weight = 1f;
		text.setLayoutParams(lp);
		text.setTextColor(ColorPalette.colorWhite);
		text.setTextSize(DensityUtil.dpToPx(this, 7f));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setText("获取奖励");
		linearLayout.addView(text);
		pointsText = new TextView(this);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pointsText.setLayoutParams(lp);
		pointsText.setTextColor(ColorPalette.colorWhite);
		pointsText.setTextSize(DensityUtil.dpToPx(this, 5f));
		pointsText.setGravity(android.view.Gravity.CENTER);
		pointsText.setPadding(0, 0, DensityUtil.dpToPx(this, 5f), 0);
		linearLayout.addView(pointsText);
	}

	/**
	 * Reloads the manager's data from its database before reading both lists, so the screen can
	 * show stored tasks before any network reply. Needs taskManager, preferences and pointsText,
	 * which onCreate sets up before calling this.
	 */
	private void bindTaskService() {
		taskManager.reloadFromDb();
		recommendTasks = taskManager.getRecommends();
		deepTasks = taskManager.getSigns();
		// The label shows only when show_total is 1. For example, showtotal 120 with no fee_name
		// stored gives "120积分".
		if (preferences.getInt("show_total", 0)==1){
			pointsText.setText(new StringBuilder(String.valueOf(
					preferences.getLong("showtotal",0))).append(preferences.getString("fee_name", "积分")).toString());
		}
		Intent service =  new Intent(OfferActivity.this, TaskService.class);
		// The retry path calls this again, which binds the same connection another time.
		if (bindService(service, serviceConnection, BIND_AUTO_CREATE)) {
			serviceBound = true;
		}
		
	}

	/**
	 * The task request is sent on every call, but the receiver is registered only once. A later
	 * retry therefore re-requests tasks without adding a second registration.
	 */
	final void initData(){
		Logger2.d("initData");
		taskManager.requestTasks(new OfferListCallback(OfferActivity.this));
		if (changeReceiver != null) {
			return;
		}
		changeReceiver = new OfferBroadcastReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("adchange");
		filter.addAction("downchange");
		filter.addAction("finishchange");
		filter.addAction("allowgettask");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(changeReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(changeReceiver, filter);
		}
	}
	
	/**
	 * Each container is created before the helper that fills it: loadingLayout before
	 * buildLoadingView, listLayout before buildTabs, errorLayout before buildErrorView, and
	 * webView before setupWebView. All four start inside contentLayout, and only listLayout is
	 * visible at first.
	 */
	private void buildLayout() {
		rootLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(lp);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(ColorPalette.colorLightBackground);
		// 创建一个标题栏
		LinearLayout topbar = new LinearLayout(this);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(this, 45f));
		topbar.setGravity(Gravity.CENTER_VERTICAL);
		topbar.setLayoutParams(lp);
		topbar.setBackgroundColor(ColorPalette.colorBlue);
		this.buildTitleBar(topbar);
		rootLayout.addView(topbar);
		this.contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		loadingLayout = new LinearLayout(this);
		loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setGravity(Gravity.CENTER);
		loadingLayout.setVisibility(View.GONE);
		buildLoadingView();
		listLayout = new LinearLayout(this);
		listLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listLayout.setOrientation(LinearLayout.VERTICAL);
		buildTabs();
		errorLayout = new LinearLayout(this);
		errorLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		errorLayout.setOrientation(LinearLayout.VERTICAL);
		errorLayout.setGravity(Gravity.CENTER);
		errorLayout.setVisibility(View.GONE);
		buildErrorView();
		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		webView.setVisibility(View.GONE);
		setupWebView();

		contentLayout.addView(loadingLayout);
		contentLayout.addView(listLayout);
		contentLayout.addView(errorLayout);
		contentLayout.addView(webView);
		rootLayout.addView(contentLayout);
		setContentView(rootLayout);
	}
	

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView.setBackgroundColor(ColorPalette.colorWhite);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new OfferWebChromeClient(this));
	}

	private void buildLoadingView() {
		ProgressBar progressBar = new ProgressBar(this);
		TextView text = new TextView(this);
		text.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		text.setText("正在加载数据...");
		loadingLayout.addView(progressBar);
		loadingLayout.addView(text);
	}

	/**
	 * Builds two equal tabs with ids 1 and 2, an indicator strip split into matching halves, the
	 * fragment container and a feedback link. It ends with selectTab(0), which needs the
	 * indicators and tab texts built above.
	 */
	private void buildTabs() {
		// 屏幕宽度
		int width = getResources().getDisplayMetrics().widthPixels;
		LinearLayout tabsLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(this, 45f));
		tabsLayout.setGravity(Gravity.CENTER);
		tabsLayout.setBackgroundColor(ColorPalette.colorMintGray);
		tabsLayout.setLayoutParams(lp);

		leftTab = new LinearLayout(this);
		leftTab.setId(1);
		leftTab.setOnClickListener(this);
		// A width of half the screen plus weight 1 on both tabs keeps them equal and lines them up
		// with the two indicator halves below.
		lp = new LinearLayout.LayoutParams(width / 2,
				LayoutParams.MATCH_PARENT, 1);
		leftTab.setGravity(Gravity.CENTER);
		leftTab.setLayoutParams(lp);
		leftTabText = new TextView(this);
		leftTabText.setText("推荐任务");
		leftTab.addView(leftTabText);

		rightTab = new LinearLayout(this);
		rightTab.setId(2);
		rightTab.setOnClickListener(this);
		lp = new LinearLayout.LayoutParams(width / 2,
				LayoutParams.MATCH_PARENT, 1);
		rightTab.setLayoutParams(lp);
		rightTab.setGravity(Gravity.CENTER);
		// 创建红色点提示
		LinearLayout tipLayout = new LinearLayout(this);
		rightTabText = new TextView(this);
		rightTabText.setText("深度任务");
		rightTabText.setGravity(Gravity.CENTER);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rightTabText.setLayoutParams(lp);
		tipLayout.addView(rightTabText);

		// A 10dp coral dot with a 10dp bottom margin sits raised beside the deep-task label.
		// refreshData shows it only when deep tasks exist.
		redDot = new ImageView(this);
		lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 10f),
				DensityUtil.dpToPx(this, 10f));// (10,10)
		lp.bottomMargin = DensityUtil.dpToPx(this, 10f);
		redDot.setLayoutParams(lp);
		DeviceHelper.setBackgroundCompat(redDot,DrawableFactory.createSolidRoundDrawable(
				this, ColorPalette.colorCoral));
		tipLayout.addView(redDot);
		rightTab.addView(tipLayout);

		tabsLayout.addView(leftTab);
		tabsLayout.addView(rightTab);
		// tabs的indicator
		LinearLayout tabsLayout_bottom = new LinearLayout(this);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(this, 2));
		tabsLayout_bottom.setLayoutParams(lp);
		tabsLayout_bottom.setBackgroundColor(ColorPalette.colorBorderGray);
		leftTabIndicator = new View(this);
		lp = new LinearLayout.LayoutParams(width / 2,
				LayoutParams.MATCH_PARENT);
		leftTabIndicator.setLayoutParams(lp);
		leftTabIndicator.setBackgroundColor(ColorPalette.colorBlueAlt);
		rightTabIndicator = new View(this);
		lp = new LinearLayout.LayoutParams(width / 2,
				LayoutParams.MATCH_PARENT);
		rightTabIndicator.setLayoutParams(lp);
		rightTabIndicator.setBackgroundColor(ColorPalette.colorBlueAlt);
		tabsLayout_bottom.addView(leftTabIndicator);
		tabsLayout_bottom.addView(rightTabIndicator);

		listLayout.addView(tabsLayout);
		listLayout.addView(tabsLayout_bottom);

		fragmentContainer = new FrameLayout(this);
		// Id 100 is the container id that switchFragment adds fragments into.
		fragmentContainer.setId(100);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);
		fragmentContainer.setLayoutParams(lp);
		listLayout.addView(fragmentContainer);
		TextView feedback = new TextView(this);
		feedback.setId(5);
		feedback.setText("问题反馈");
		feedback.setGravity(Gravity.CENTER);
		feedback.setOnClickListener(this);
		int padding = DensityUtil.dpToPx(this, 5f);
		feedback.setPadding(padding, padding, padding, padding);
		listLayout.addView(feedback);
		// On the first call, switchFragment(deepFragment, recommendFragment) adds the deep
		// fragment, hides it and adds the recommend fragment. Both are then attached and only
		// recommend is visible.
		this.selectTab(0);
	}

	/**
	 * Retry gets id 3 and settings id 4 for onClick. checkNetworkAndSdCard overwrites the
	 * placeholder message.
	 */
	private void buildErrorView() {
		errorText = new TextView(this);
		errorText.setText("错误信息");
		errorText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		Button retry = new Button(this);
		retry.setId(3);
		retry.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		retry.setText("重试");
		retry.setOnClickListener(this);
		Button setting = new Button(this);
		setting.setId(4);
		setting.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		setting.setText("修改设置");
		setting.setOnClickListener(this);
		errorLayout.addView(errorText);
		errorLayout.addView(retry);
		errorLayout.addView(setting);
	}

	/**
	 * Unlike bindTaskService, this does not call reloadFromDb. It takes whatever lists the manager
	 * holds now, reloads both fragments, and then updates the points label and the red dot.
	 */
	final void refreshData() {
		recommendTasks = taskManager.getRecommends();
		deepTasks = taskManager.getSigns();
		recommendFragment.reload();
		deepFragment.reload();
		if (preferences.getInt("show_total", 0)==1){
			pointsText.setText(new StringBuilder(String.valueOf(
					preferences.getLong("showtotal",0))).append(preferences.getString("fee_name", "积分")).toString());
		}
		// For example, an empty deep list hides the dot, and one or more tasks show it.
		if (deepTasks.size()>0){
			redDot.setVisibility(View.VISIBLE);
		}else{
			redDot.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the activity's current list reference, which refreshData and bindTaskService replace
	 * rather than modify.
	 */
	public ArrayList getRecommendTasks() {
		return recommendTasks;
	}

	/**
	 * Tab 0 is recommend and tab 1 is deep; any other value changes nothing. These tab numbers
	 * differ from the view ids 1 and 2 that trigger them.
	 */
	public void selectTab(int tab) {
		if (tab == 0) {
			leftTabIndicator.setVisibility(View.VISIBLE);
			rightTabIndicator.setVisibility(View.INVISIBLE);
			leftTabText.setTextColor(ColorPalette.colorBlueAlt);
			rightTabText.setTextColor(ColorPalette.colorGray666);
			switchFragment(deepFragment, recommendFragment);
		} else if (tab == 1) {
			leftTabIndicator.setVisibility(View.INVISIBLE);
			rightTabIndicator.setVisibility(View.VISIBLE);
			leftTabText.setTextColor(ColorPalette.colorGray666);
			rightTabText.setTextColor(ColorPalette.colorBlueAlt);
			switchFragment(recommendFragment, deepFragment);
		}
	}

	/**
	 * The fragment being left is added first if missing, so that hide has something to act on.
	 * When from and to are the same, only that add takes place.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		if (!from.isAdded()) {
			transaction.add(100, from);
		}
		if (from != to) {
			if (!to.isAdded()) {
				transaction.hide(from).add(100, to);
			} else {
				transaction.hide(from).show(to);
			}
		}
		// commit schedules the transaction instead of running it immediately.
		transaction.commit();
	}

	public ArrayList getDeepTasks() {
		return deepTasks;
	}
	
	/**
	 * The dialog is stored in authorizeDialog so onResume can check whether it is showing. Its
	 * positive and negative listeners both receive this activity.
	 */
	public void showAuthorizeDialog(){
		//提醒开启权限
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		  builder.setTitle("请先授权").setMessage("该设备需要先授权，否则无法获取奖励")
		    .setNegativeButton("取消", new OfferNoOpDialogListener(this)).setPositiveButton("授权", new OfferUsageSettingsListener(this));
		  authorizeDialog = builder.create();
		  authorizeDialog.show();
	}

	/**
	 * Network is checked before the SD card, so when both are unavailable only the network message
	 * appears. Either failure leaves the error layout as the only visible view and returns false.
	 */
	public boolean checkNetworkAndSdCard() {
		// 检查网络是否可用和sd卡是否可用
		if (!DeviceHelper.isNetworkAvailable(this)) {
			loadingLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			errorText.setText("网络不可用，请连接后再重试");
			return false;
		} else if (!DeviceHelper.isSdcardMounted()) {
			loadingLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			errorText.setText("SD卡不可用，请插入SD卡后再重试");
			return false;
		}
		return true;
	};

	@Override
	public void onBackPressed() {
		// When the feedback page is open, back returns to the task list instead of closing the
		// activity.
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Mirrors onBackPressed, but calls the superclass directly when no web view is showing.
		case 0:// 返回按钮
			if (webView.getVisibility() == View.VISIBLE) {
				webView.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
			} else {
				super.onBackPressed();
			}
			break;
		case 1:
			this.selectTab(0);
			break;
		case 2:
			this.selectTab(1);
			break;
		// Follows the same branch as onCreate, but passes OfferDownListCheckCallback and binds the
		// service after the data request rather than before it.
		case 3:// 重试
			errorText.setText("");
			if (checkNetworkAndSdCard()) {
				if (!preferences.getBoolean("getdownlist", false)){
					loadingLayout.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
					taskManager.queryBalance(new OfferDownListCheckCallback(this));
					}else{
						initData();
					}
				bindTaskService();
			}
			break;
		case 4:
			// 打开设置界面
			Intent intent =new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
			break;
		// Hides the other views and loads the feedback page in the web view. back or the back
		// arrow returns to the list.
		case 5:
			loadingLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			final OfferWall offerWall = OfferWall.getInstance(OfferActivity.this);
			String m_appid = offerWall.getAppid();
			String m_userid = offerWall.getUserid();
			String m_osversion=DeviceHelper.getOsVersion();
			String m_device=DeviceHelper.getModel();
			String m_apid = offerWall.getApid();
			String m_sdkversion = "1.0";
			String ts = String.valueOf(System.currentTimeMillis());
			// The MD5 input is "9" followed by the app id, user id, OS version, model,
			// "1.0android", apid, timestamp and getSkey, joined with no separators. Every part
			// except getSkey is also sent as a query parameter, and the same ts value is used in
			// both places.
			String m_sign = Md5Util.md5("9"+m_appid+m_userid+m_osversion+m_device+"1.0android"+m_apid+ts+OfferWall.getInstance(OfferActivity.this).getSkey());
             String  url = HttpUtil2.buildUrl
            		 ("http://offers.example:8080/jfinal/feedbackindex?", 
            		 new BasicNameValuePair("app_id",m_appid),
            		 new BasicNameValuePair("user_id",m_userid),
            		 new BasicNameValuePair("os_version",m_osversion),
            		 new BasicNameValuePair("device_type",m_device),
            		 new BasicNameValuePair("sdk_version",m_sdkversion),
            		 new BasicNameValuePair("os","android"),
            		 new BasicNameValuePair("apid",m_apid),
            		 new BasicNameValuePair("ts",ts),
            		 new BasicNameValuePair("sign",m_sign));
			webView.loadUrl(url);
			break;
		default:
			break;
		}

	}
	
	/**
	 * requestWindowFeature must come before buildLayout, because buildLayout calls setContentView
	 * and Android rejects window features requested after content is set. If the network or SD
	 * check fails, nothing is bound or requested until retry.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		buildLayout();
		taskManager = OfferTaskManager.getInstance(this);
		preferences = PrefsHelper.getInstance(this);
		if (this.checkNetworkAndSdCard()) {
			 bindTaskService();
			if (!preferences.getBoolean("getdownlist", false)){
			loadingLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			taskManager.queryBalance(new OfferDownListCallback(OfferActivity.this));
			}else{
				initData();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is cleared before unbinding, so a second pass cannot unbind again.
		if (serviceConnection != null && serviceBound) {
			serviceBound = false;
			unbindService(serviceConnection);
		}
		// changeReceiver stays null when initData never ran, for example after a failed check.
		if (changeReceiver!=null){
		unregisterReceiver(changeReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On API 22 and above, every resume re-checks usage-stats permission. The dialog reappears
		// after returning from settings unless it is already showing or access has been granted.
		if (Build.VERSION.SDK_INT>21){
			if ((authorizeDialog == null || !authorizeDialog.isShowing()) && !DeviceHelper.hasUsageStatsPermission(this)) {
				showAuthorizeDialog();
				permissionDialogShown = true;
			}
		}

	}
}
