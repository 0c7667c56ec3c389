/*
 * Shows one task's detail page in a WebView and drives the download, install and launch of the app
 * the task points to, with a notification that tracks progress. initData resolves the task from
 * the intent and derives the APK path, and onResume then sets the download button's label from
 * three checks in order: installed package, downloaded archive, download-manager state. The
 * activity is itself the download callback, so onStarted, onLoading, onError and onSuccess update
 * both the button and one notification keyed by the task id. Links on the task page's own host
 * stay in the WebView, and other links and file downloads go to outside apps.
 */
package com.elnera.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.util.AndroidJavaScript;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.LogUtil;
import com.elnera.util.down.DownloadInfo;
import com.elnera.util.down.DownloadManager;
import com.elnera.util.down.DownloadService;
import com.elnera.util.down.DownloadState;
import com.elnera.widget.MyProgressBar;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_highprice)
public class HighPriceActivity extends BaseActivity implements Callback.ProgressCallback<File>{
	@ViewInject(R.id.webview)
	private WebView mWebView;
	@ViewInject(R.id.download)
	private MyProgressBar download;
	@ViewInject(R.id.uploadLin)
	private LinearLayout uploadLin;
	@ViewInject(R.id.menu_lin)
	private LinearLayout menu_lin;
	
	
	private String web_url;
	private String apkname;
	private DataTask mTask;
	private AndroidJavaScript mScript;
	private DownloadManager downloadManager;
	private DownloadInfo downInfo;
	private long progress = 0;
	/**
	 * Root of external storage plus "/Lezhuan/"; initData appends the APK file name taken from the
	 * download URL.
	 */
	private final String savePath = Environment
			.getExternalStorageDirectory().getPath() + "/Lezhuan/";
	private String saveFileName; 
	private Notification downloadNotification;
	private NotificationManager downloadNM;
	private PendingIntent pIntent; 

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.taskdetail);
		mWebView.setBackgroundColor(0);
		mWebView.setBackgroundResource(R.color.white);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks run in priority order: an installed app shows "open", a parseable archive on disk
		// shows "install", and only otherwise is the download manager consulted.
		if(CommonUtil.PackageIsExist(this, mTask.getPackageName())){
			download.setText(R.string.download_openrun);
			download.canProgress(false);
		}else{
			 File file = new File(saveFileName);
			 // Both checks are needed, because a partial or broken file exists but yields no
			 // package info.
			 if(file.exists() && getUninatllApkInfo(savePath)){
				 download.setText(R.string.download_install);	
				 download.canProgress(false);
			 }else{
			 	// downInfo set here is the one onClick later reads for its stop and restart
			 	// branches, so this method must run before a click.
			 	download.canProgress(true);
				downInfo = downloadManager.getDownloadInfo(mTask.getId());
				if(downInfo == null)
					{
					downInfo = new DownloadInfo(mTask.getId(),mTask.getDlurl(),saveFileName);
					download.setText(R.string.download_start);
					}
				else
				{
					// An active download still reports to the callback it was started with, so it
					// is stopped and, 2000 ms later, restarted with this instance as the callback.
					if(downInfo.getState()==DownloadState.STARTED||downInfo.getState()==DownloadState.WAITING)
					{
						downloadManager.stopDownload(downInfo);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								downloadManager.startDownload(downInfo,HighPriceActivity.this);
							}
						}, 2000);
					}	
					else if(downInfo.getState()==DownloadState.STOPPED)
						download.setText(R.string.download_pause);
					else if(downInfo.getState()==DownloadState.ERROR)
						download.setText(R.string.download_fail);
					else
					{
					download.setText(R.string.download_success);
					}
				}
			}
		}
	}
	
	/**
	 * Reads the package name from an archive file without installing it, and returns an empty
	 * string when the file cannot be parsed.
	 */
	public String getPackageName(String apkUrl) {
	    PackageManager pckMan = getPackageManager();
	    PackageInfo packageInfo = pckMan.getPackageArchiveInfo(apkUrl, PackageManager.GET_ACTIVITIES);
	    String packageName = "";
	    if (packageInfo != null) {
	        ApplicationInfo appInfo = packageInfo.applicationInfo;
	        packageName = appInfo.packageName;
	    }
	    return packageName;
	} 
	
	/**
	 * Tells whether the archive at saveFileName parses as an APK; the filePath argument is not
	 * read, and any exception counts as false.
	 */
	public boolean getUninatllApkInfo(String filePath){
		  boolean result = false;
		     try {
		         PackageManager pm = getPackageManager();
		         PackageInfo info = pm.getPackageArchiveInfo(saveFileName,
		             PackageManager.GET_ACTIVITIES);
		     
		         if(info != null){
		             result = true;
		         }
		     } catch (Exception e) {
		         result = false;
		         LogUtil.e("*****解析未安装的 apk 出现异常 *****" + e.getMessage(), e);
		     }
		     return result;
		 }
	
	public void initData() {
		// The task comes either serialized under "task" or as an int id under "tid", which is the
		// extra the progress notification's intent puts.
		mTask = (DataTask) getIntent().getSerializableExtra("task");
		if(mTask==null){
			long tid = getIntent().getIntExtra("tid",0);
			if(tid!=0){
				mTask = DataUtil.getInstance(this).getTaskById((int) tid);
			}else{
				finish();
				return;
			}
		}
		String apkUrl = mTask.getDlurl();
		apkname = apkUrl.substring(apkUrl.lastIndexOf("/")+1);
		saveFileName= savePath+apkname;
		web_url = HttpUtil.getUrlTastInfo(this, String.valueOf(mTask.getId()));
		mWebView.loadUrl(web_url);
		mWebView.setWebViewClient(new webViewClient());
		mWebView.setWebChromeClient(new ChromeClient());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mScript = new AndroidJavaScript(this);
		mWebView.addJavascriptInterface(mScript, "demo");
		download.setOnClickListener(this);
		downloadManager = DownloadService.getDownloadManager();
		// Tasks with no download URL get no download button.
		if(TextUtils.isEmpty(mTask.getDlurl()))
			download.setVisibility(View.GONE);
		else{
			download.setVisibility(View.VISIBLE);
			download.setOnClickListener(this);
		}

		// The upload row is hidden only when the task needs no upload and has no first tip.
		if(!DataUtil.getInstance(this).isNeedUpload(mTask)&& TextUtils.isEmpty(mTask.getFirstTip())){
			uploadLin.setVisibility(View.GONE);
		}else{
			uploadLin.setVisibility(View.VISIBLE);
			uploadLin.setOnClickListener(this);
		}
		
		// The whole bottom menu is hidden when neither of its entries is visible.
		if(download.getVisibility() ==View.GONE &&
				uploadLin.getVisibility() == View.GONE){
			menu_lin.setVisibility(View.GONE);
		}
	}

	class ChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	class webViewClient extends WebViewClient {
		/**
		 * Always returns true, so the WebView never loads a URL by itself: same-host pages are
		 * loaded here explicitly and any other URL goes to an outside app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isTaskPageHost(url)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					LogUtil.e("open url failed:" + url, e);
				}
			}
			return true;
		}

		/**
		 * False when either URL is null or the page URL has no host, and the host is compared
		 * case-insensitively.
		 */
		private boolean isTaskPageHost(String url) {
			if (web_url == null || url == null) {
				return false;
			}
			String baseHost = Uri.parse(web_url).getHost();
			String host = Uri.parse(url).getHost();
			return baseHost != null && baseHost.equalsIgnoreCase(host);
		}

	}
	
	public void initNotif()
    {
  	   downloadNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		  // The Notification built field by field here is replaced by the Builder result below, so
		  // only the builder's settings reach the screen.
		  downloadNotification = new Notification();
		  downloadNotification.icon = R.drawable.app_icon; 
		  downloadNotification.tickerText = getResources().getString(R.string.downloading);
		  downloadNotification.when = System.currentTimeMillis(); //设置事件的时间戳 
		  Intent mIntent = new Intent(this,HighPriceActivity.class);
		  mIntent.putExtra("tid", mTask.getId());
		  // Tapping the notification reopens this activity for the same task through the "tid"
		  // extra.
		  pIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
		  downloadNotification = new Notification.Builder(this).setSmallIcon(R.drawable.app_icon).setTicker(getString(R.string.downloading)).setContentTitle(mTask.getTitle()).setContentText(getString(R.string.download_start)).setContentIntent(pIntent).build();
		  downloadNotification.flags=Notification.FLAG_AUTO_CANCEL ;
		  // The task id is the notification id, so later calls to updateProgress replace this
		  // notification instead of adding new ones.
		  downloadNM.notify(mTask.getId(),downloadNotification);//id---默认一致
    }

	@Override
	public void onCancelled(Callback.CancelledException ex) {
		LogUtil.d("onCancelled:" +ex.getLocalizedMessage());
		download.setText(R.string.download_pause);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.download:
			 // The action follows the same order as onResume: launch, then install, then download
			 // control.
			 if(CommonUtil.PackageIsExist(this, mTask.getPackageName())){
				  Intent intent=getPackageManager().getLaunchIntentForPackage(mTask.getPackageName());   
				  startActivity(intent);   
			 }else{
			 	 File file = new File(saveFileName);
				 if(file.exists() && getUninatllApkInfo(savePath)){
					 CommonUtil.installApk(this, saveFileName);		
				 }else{	
						 try {
							 // With no record in the manager, a fresh download starts; otherwise a
							 // running download is paused and a stopped or failed one is resumed,
							 // and other states do nothing.
							 if (downloadManager.getDownloadInfo(mTask.getId()) == null) {	
								downInfo = new DownloadInfo(mTask.getId(),mTask.getDlurl(),saveFileName);
								downloadManager.startDownload(downInfo,this);		 
							 } else if (downInfo .getState() == DownloadState.STARTED) {
								 downloadManager.stopDownload(downInfo);
							 } else if (downInfo.getState() == DownloadState.STOPPED
								|| downInfo.getState() == DownloadState.ERROR) {
								 downloadManager.startDownload(downInfo,this);
							 }
						 } catch (Exception e) {
							LogUtil.e("download action failed", e);
							showShortToast(getString(R.string.download_fail));
						}
				 }
			 }
			break;
		case R.id.uploadLin:
			Intent mIntent = new Intent(this,UpLoadImgActivity.class);
	    	  mIntent.putExtra("task", mTask);
	    	  startActivity(mIntent);
			break;
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		LogUtil.d("onFailure:error:" +ex.getLocalizedMessage());
		showShortToast(getString(R.string.download_fail));	
		download.setText(R.string.download_fail);
		updateProgress(getString(R.string.download_fail));	
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		// Multiplying in long before dividing gives a whole percent: total 2,000,000 and current
		// 500,000 give 25.
		progress = current * 100 / total;
		LogUtil.d(progress + "%,total:"+total+",current:"+current+",isUploading:"+isDownloading);
		download.setText(R.string.downloading);	
		download.setProgress((int) progress);
		String content = getText(R.string.downloading_done).toString() +progress+"%";
		updateProgress(content);
	}

	@Override
	public void onStarted() {
		LogUtil.d("onStart");
		showShortToast(getString(R.string.download_start));	
		download.setText(R.string.downloading);
		initNotif();
	}

	@Override
	public void onSuccess(File result) {
		LogUtil.d("onSuccess:"+result.getAbsolutePath());
		download.setText(R.string.download_success);	
		download.setProgress(100);
		updateProgress(getString(R.string.downloading_done));
		// Removes the task's notification after the completion text was posted, then reports the
		// download to the server and opens the installer for the saved file.
		downloadNM.cancel(mTask.getId());
		sendDownSuccess();
		CommonUtil.installApk(this, saveFileName);	
	}

	@Override
	public void onWaiting() {
	}

	/**
	 * Linear scan of every installed application for an exact package-name match.
	 */
	public boolean PackageIsExist(String pack) { 
		   final PackageManager packageManager = getPackageManager(); 
		   List<ApplicationInfo> pinfo = packageManager.getInstalledApplications(0); 
		   for ( int i = 0; i < pinfo.size(); i++ ) { 
		    ApplicationInfo appinfo = pinfo.get(i); 		     
		    if (appinfo.packageName.equals(pack))
		    	return true;     
		  }	   
		  return false; 		 
	} 
	
	/**
	 * Tells the server this task's download finished; the response and any failure are ignored.
	 */
	public void sendDownSuccess(){
		HttpUtil.requestDownSuccess(this, String.valueOf(mTask.getId()), new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
			}
		});
	}
	
	public void updateProgress(String content)
    {  
		// Builds the first notification lazily so that downloadNM and pIntent are set before they
		// are used below.
		if(downloadNotification==null)
			initNotif();
		
		// Each update builds a new auto-cancel notification with the same title and intent, so
		// only the text changes between updates.
		downloadNotification = new Notification.Builder(this).setSmallIcon(R.drawable.app_icon).setContentTitle(mTask.getTitle()).setContentText(content).setContentIntent(pIntent).setAutoCancel(true).build();
		downloadNM.notify(mTask.getId(),downloadNotification);  	
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results go to the share helper held by the page's JavaScript bridge, and only when that
		// bridge has one.
		if(mScript!=null&&mScript.getShareUtil()!=null){
			mScript.getShareUtil().onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {

            // Files the page offers for download are handed to an outside app through a view
            // intent rather than saved by the WebView.
            Uri uri = Uri.parse(url);            
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
