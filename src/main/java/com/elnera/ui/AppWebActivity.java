/*
 * Shows one task's detail page in a WebView and uses a single button to download, install or
 * launch the task's APK. initData takes the DataTask from the intent and derives the local APK
 * path from the download URL; onResume then picks the button label from three checks: whether the
 * package is installed, whether a parseable APK is on disk, and the DownloadManager's state for
 * the task id. The activity is itself the download ProgressCallback, so its callbacks update both
 * the button and a notification keyed by the task id. On success it reports to the server and then
 * installs. isClickbtn and isCreate together let the no-reward notice appear only on a later
 * return from launching or installing.
 */
package com.elnera.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.elnera.dao.AppTaskDao;
import com.elnera.libao.R;
import com.elnera.model.AppTask;
import com.elnera.model.DataTask;
import com.elnera.util.AndroidJavaScript;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.LogUtil;
import com.elnera.util.MyDialog;
import com.elnera.util.down.DownloadInfo;
import com.elnera.util.down.DownloadManager;
import com.elnera.util.down.DownloadService;
import com.elnera.util.down.DownloadState;
import com.elnera.widget.MyProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_appdetail)
public class AppWebActivity extends BaseActivity implements Callback.ProgressCallback<File> {
	private final static Logger logger=LoggerFactory.getLogger(AppWebActivity.class);
	@ViewInject(R.id.webview)
	private WebView mWebView;
	@ViewInject(R.id.download)
	private MyProgressBar download;

	@ViewInject(R.id.moremenu)
	private LinearLayout moremenu;
	private PopupWindow pop;
	
	private String web_url;

	private NotificationManager downloadNM;
	private Notification downloadNotification;
	private PendingIntent pIntent;//notification跳转

	private AndroidJavaScript mScript;
	/**
	 * APKs are saved in this folder on external storage, and the second "more" menu entry deletes
	 * its plain files.
	 */
	private final String savePath = Environment.getExternalStorageDirectory().getPath() + "/Lezhuan/";
	private AppTaskDao mAppTaskDao;
	private DataTask mTask;
	private String saveFileName;
	private String Packagename;
	/**
	 * Cached result of PackageIsExist, refreshed on every onResume; onClick reads it to decide
	 * whether the button launches the app.
	 */
	private boolean PackageIsExist = false;
	/**
	 * Last download percentage, from 0 to 100, computed in onLoading.
	 */
	private long progress=0;
	/**
	 * Set when the user launches or installs the app; the next onResume shows the notice once and
	 * clears it.
	 */
	private boolean isClickbtn=false;
	/**
	 * Stays true through the first onResume after onCreate, so the notice is not shown when the
	 * screen first opens.
	 */
	private boolean isCreate=true;

	@ViewInject(R.id.guidelin)
	private LinearLayout guidelin;
	@ViewInject(R.id.guidelin1)
	private LinearLayout guidelin1;

	private DownloadManager downloadManager;
	private DownloadInfo downInfo;
	private String apkname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.taskdetail);
		mWebView.setBackgroundColor(0);
		mWebView.setBackgroundResource(R.color.white);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		initData();
		isCreate=true;
	}
	private void initData()
	{
		// Tasks come either as a serialized "object" extra or as an int "tid"; the notification's
		// PendingIntent from initNotif uses "tid", so reopening from the notification takes the
		// lookup path.
		mTask=(DataTask)getIntent().getSerializableExtra("object");
		if(mTask==null){
			long tid=getIntent().getIntExtra("tid", 0);
			if(tid!=0){
				mTask= DataUtil.getInstance(AppWebActivity.this).getTaskById((int)tid);
			}else{
				// Calling finish() inside onCreate skips onStart and onResume, so the rest of
				// setup is not needed.
				finish();
				return;
			}
		}
		String apkUrl=mTask.getDlurl();
		// The file name is the part after the last slash, e.g. ".../files/game.apk" gives
		// "game.apk" and saveFileName savePath + "game.apk"; a URL without a slash keeps the whole
		// string.
		apkname=apkUrl.substring(apkUrl.lastIndexOf("/")+1);
		saveFileName = savePath+apkname;
		Packagename = mTask.getPackageName();
		web_url=HttpUtil.getUrlTastInfo(AppWebActivity.this, String.valueOf(mTask.getId()));
		Log.e("xcp", "web_url="+web_url);
		mScript = new AndroidJavaScript(this);
		mWebView.loadUrl(web_url);
		mWebView.setWebViewClient(new webViewClient());
		mWebView.setWebChromeClient(new ChromeClient());
		download.setOnClickListener(this);
		moremenu.setOnClickListener(this);
		// Exposes mScript to the page's JavaScript under the name "demo".
		mWebView.addJavascriptInterface(mScript, "demo");
		mAppTaskDao = AppTaskDao.getInstance(this);
		// Downloads are tracked by the shared service's manager under the task id, so state
		// survives this activity being recreated.
		downloadManager= DownloadService.getDownloadManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only true on a resume after the user left through the download button.
		if (isClickbtn && !isCreate) {
			showNoGetRewardNotice();
			isClickbtn = false;
		}
		isCreate=false;
		PackageIsExist = PackageIsExist(Packagename);
		if(PackageIsExist)
			download.setText(R.string.download_openrun);
		else{
			// A file that exists but cannot be parsed as an APK falls through to the download
			// checks.
			if (new File(saveFileName).exists() && getUninatllApkInfo(savePath)) {
				download.setText(R.string.download_install);
			}
			else{
				downInfo = downloadManager.getDownloadInfo(mTask.getId());
				if (downInfo == null) {
					// The new DownloadInfo only labels the button here; onClick starts the
					// download.
					downInfo = new DownloadInfo(mTask.getId(),mTask.getDlurl(), saveFileName);
					download.setText(R.string.download_start);
				}else if (downInfo.getState() == DownloadState.STARTED || downInfo.getState() == DownloadState.WAITING) {

					// A running or queued download is stopped and, 2000 ms later, restarted with
					// this instance as callback, so progress events update the current screen.
					downloadManager.stopDownload(downInfo);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							downloadManager.startDownload(downInfo, AppWebActivity.this);	
						}
					}, 2000);
				}else if(downInfo.getState() == DownloadState.STOPPED){
					download.setText(R.string.download_pause);
				}else if(downInfo.getState() == DownloadState.ERROR){
					download.setText(R.string.download_fail);
				}else{
					download.setText(R.string.download_success);
				}
			}
		}
	}
	/**
	 * Linear scan of all installed applications; a null pack never matches because equals(null) is
	 * false.
	 */
	public boolean PackageIsExist(String pack){
		PackageManager manager=this.getPackageManager();  
		List<ApplicationInfo> apps = manager.getInstalledApplications(0); 
		boolean isExist=false;
		for(int i=0;i<apps.size();i++){  
			ApplicationInfo appinfo = apps.get(i);
			String packager=appinfo.packageName;
			if(packager.equals(pack)){
				isExist=true;
				break;
			}
		}
		return isExist;

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.moremenu:
			View parentview=LayoutInflater.from(this).inflate(R.layout.popwindow_more, null);
			// The last argument makes the popup focusable, so touching outside or pressing back
			// can dismiss it.
			pop = new PopupWindow(parentview, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
			parentview.findViewById(R.id.more_menu1).setOnClickListener(this);
			parentview.findViewById(R.id.more_menu2).setOnClickListener(this);
			parentview.findViewById(R.id.more_menu3).setOnClickListener(this);
			pop.setTouchable(true);			
			pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
			// Drops the menu below the anchor, shifted 10 pixels upward.
			pop.showAsDropDown(v, 0, -10);
			break;
		case R.id.download:
			if(PackageIsExist){
				Intent intent=getPackageManager().
						getLaunchIntentForPackage(Packagename);
				startActivity(intent);
				isClickbtn=true;
			}else{ //判断是否存在apk文件,存在进行解析
				if (new File(saveFileName).exists() && getUninatllApkInfo(savePath)) {
					CommonUtil.installApk(AppWebActivity.this, saveFileName);
					isClickbtn=true;
				}else{
					try {
						// Acts as a toggle. If the manager has no entry, it creates and starts
						// one; STARTED stops it, STOPPED or ERROR restarts it, and other states do
						// nothing. Except in the first case, it uses the downInfo that onResume
						// set.
						if (downloadManager.getDownloadInfo(mTask.getId()) == null) {
							downInfo = new DownloadInfo(mTask.getId(),mTask.getDlurl(), saveFileName);
							downloadManager.startDownload(downInfo, AppWebActivity.this);
						}  else if (downInfo.getState() == DownloadState.STARTED) {
							downloadManager.stopDownload(downInfo);
						} else if (downInfo.getState() == DownloadState.STOPPED || downInfo.getState() == DownloadState.ERROR) {
							downloadManager.startDownload(downInfo, AppWebActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.more_menu1:
			if(pop!=null&&pop.isShowing())
				pop.dismiss(); 
			startActivity(new Intent(AppWebActivity.this, NoRewardActivity.class));
			break;
		case R.id.more_menu2:
			if(pop!=null&&pop.isShowing()){
				pop.dismiss(); 
			}
			// The first listener, for cancel, does nothing; the second deletes only plain files in
			// savePath and leaves subfolders.
			DialogUtil.showDialog(AppWebActivity.this, getString(R.string.more_menu3), getString(R.string.clearmsg), getString(R.string.cancel), getString(R.string.sure), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			},new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					File dir=new File(savePath);
					File[] files=dir.listFiles();
					// listFiles returns null when the folder is missing or unreadable, which shows
					// the failure toast.
					if(files!=null){
						for(int i=0;i<files.length;i++){
							if(files[i].isFile())
								files[i].delete();
						}
						showLongToast(getString(R.string.cleardone));
					}else
						showShortToast(getString(R.string.clearfail));
				}
			});
			break;
		case R.id.more_menu3:
			if(pop!=null&&pop.isShowing())
				pop.dismiss(); 
			startActivity(new Intent(AppWebActivity.this, HelpActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Returns an empty string when the file cannot be read as an APK archive.
	 */
	public String getPackageName(String apkUrl) {
		PackageManager pm = getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkUrl,PackageManager.GET_ACTIVITIES);
		String packageName = "";
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			packageName = appInfo.packageName;
		}
		return packageName;
	}

	class ChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	class webViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isTaskPageHost(url)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	private boolean isTaskPageHost(String url) {
		// Compares hosts case-insensitively; relative URLs or ones without a host give null and so
		// return false.
		if (url == null || web_url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String baseHost = Uri.parse(web_url).getHost();
		return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
	}

	/** 
	 * 获取apk包的信息：解析安装未安装的应用
	 */  
	private boolean getUninatllApkInfo(String filePath) {
		// Returns true only if the package manager can parse saveFileName as an APK; any exception
		// counts as false.
		boolean result = false;
		try{
			PackageManager pm = this.getPackageManager();		
			PackageInfo info = pm.getPackageArchiveInfo(saveFileName, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				result = true;
			}		
		}catch(Exception e){
			result = false;
			LogUtil.e("*****解析未安装的 apk 出现异常 *****"+e.getMessage(), e);
		}
		return result;  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the script's share helper, which may start activities for a
		// result.
		if (mScript != null && mScript.getShareUtil() != null) {
			mScript.getShareUtil().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Posts the download notification under the task id; tapping it reopens this activity with the
	 * "tid" extra. FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with
	 * request code 0.
	 */
	public void initNotif(){
		downloadNM = (NotificationManager) getSystemService(AppWebActivity.this.NOTIFICATION_SERVICE);
		downloadNotification = new Notification();
		downloadNotification.icon = R.drawable.app_icon;
		downloadNotification.tickerText=getResources().getString(R.string.downloading);
		downloadNotification.when = System.currentTimeMillis(); 
		Intent mIntent=new Intent(this,AppWebActivity.class);
		mIntent.putExtra("tid", mTask.getId());
		pIntent = PendingIntent.getActivity(this,0,mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		downloadNotification = new Notification.Builder(this).setSmallIcon(R.drawable.app_icon).setTicker(getString(R.string.downloading)).setContentTitle(mTask.getTitle()).setContentText(getString(R.string.download_start)).setContentIntent(pIntent).build();//设置
		// Plain assignment replaces whatever flags the builder set, leaving only auto-cancel.
		downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
		downloadNM.notify(mTask.getId(), downloadNotification);
	}
	public void updateProgress(String content)
	{
		// Lazily runs initNotif so downloadNM and pIntent exist before notify.
		if(downloadNotification == null) {
			initNotif();
		}
		// Rebuilds the whole notification each call; the same task id makes it replace the
		// previous one.
		downloadNotification = new Notification.Builder(this).setSmallIcon(R.drawable.app_icon).setContentTitle(mTask.getTitle()).setContentText(content).setContentIntent(pIntent).setAutoCancel(true).build();//设置
		downloadNM.notify(mTask.getId(), downloadNotification);
	}
	public void sendDownSuccess(String taskid)
	{
		// Installation follows both success and error. Only success records the task locally,
		// broadcasts "freshtaskdone" and logs the stored AppTasks.
		HttpUtil.requestDownSuccess(AppWebActivity.this, taskid, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String arg0) {
				DataUtil.getInstance(AppWebActivity.this).downSuccess(mTask);
				sendBroadcast(new Intent("freshtaskdone"));
				ArrayList<AppTask> AppTasks=mAppTaskDao.getAppTaskAll();
				for(AppTask mAppTask:AppTasks){
					LogUtil.i(mAppTask.toString());
					logger.debug("downsuccess="+mAppTask.toString());
				}
				CommonUtil.installApk(AppWebActivity.this, saveFileName);
			}
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("requestDownSuccess error:"+ex.getMessage(), ex);
				CommonUtil.installApk(AppWebActivity.this, saveFileName);
			}
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}
		});
	}

	@Override
	public void onCancelled(Callback.CancelledException ex) {
		LogUtil.d("onCancelled:"+ex.getLocalizedMessage());
		download.setText(R.string.download_pause);
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		LogUtil.d("onFailure:error:"+ex.getLocalizedMessage());
		download.setText(R.string.download_fail);
		updateProgress(getString(R.string.download_fail));
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onSuccess(File result) {
		LogUtil.d("onSuccess:"+result.getAbsolutePath());
		// The button shows completion before the report, and cancel removes the notification that
		// updateProgress just posted.
		download.setText(R.string.download_success);
		download.setProgress(100);
		updateProgress(getString(R.string.downloading_done));
		sendDownSuccess(String.valueOf(mTask.getId()));
		downloadNM.cancel(mTask.getId());
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		// For example, total 2,000,000 and current 500,000 give 500,000 * 100 / 2,000,000 = 25.
		progress=current * 100 /total;
		LogUtil.d(progress+"%,"+"total:"+total+",current:"+current+",isUploading:"+isDownloading);
		download.setText(R.string.downloading);
		download.setProgress((int)progress);
		// Notification text is the downloading_done string followed by the percentage, e.g.
		// "...25%".
		String content=getText(R.string.downloading_done).toString() + progress + "%";
		updateProgress(content);
	}

	@Override
	public void onStarted() {
		LogUtil.d("onStart");
		download.setText(R.string.downloading);
		// Creates the notification at start, so later updateProgress calls only rebuild it.
		initNotif();
	}

	@Override
	public void onWaiting() {
	}

	private void showGuideView()
	{
		// Moves the bottom view's bottom edge to the combined height of the WebView and header
		// before showing the first guide overlay.
		int height=mWebView.getHeight()+findViewById(R.id.head).getHeight();
		View bottomView=findViewById(R.id.bottomview);
		bottomView.setBottom(height);
		guidelin.setVisibility(View.VISIBLE);
	}

	private void showGuideView1()
	{
		// Swaps the first guide overlay for the second.
		guidelin.setVisibility(View.INVISIBLE);
		guidelin1.setVisibility(View.VISIBLE);
	}
	public void showNoGetRewardNotice(){
		AppTask mAppTask=mAppTaskDao.getAppTaskByTid(mTask.getId());
		if(mAppTask!=null){
			logger.debug("onresume "+mAppTask.toString());
			// The dialog needs all three: getCursec above 1, the task's app currently running, and
			// the "unget_noticce" preference, which defaults to true when unset.
			if(mAppTask.getCursec()>1&&CommonUtil.isRunApp(AppWebActivity.this,mAppTask.getPackagename())&&getPref().getBoolean("unget_noticce", true)){
				new MyDialog(AppWebActivity.this).showNotgetReward();
			}
		}
	}
}
