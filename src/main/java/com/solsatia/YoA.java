/*
 * Full-screen activity built entirely in code: a RelativeLayout stacks a WebView, a centered
 * progress view and a hidden offline panel with a retry button. onCreate runs in a fixed order:
 * TaskPrefs.init, initViews to create the views, initWebView to configure them, then retryLoad to
 * post a PageLoader. On API 21 and above it then shows a reminder dialog if usage access is
 * missing, and it registers a "refreshPage" receiver on the application context. Package-private
 * fields are shared with the helper objects built at field initialization with this activity,
 * which toggle views and call refreshPage. onDestroy cancels the client's page timer and
 * unregisters the receiver.
 */
package com.solsatia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatia.request.RequestHelper;
import com.solsatia.ui.DownloadProgressBar;
import com.solsatia.ui.ReminderDialog;
import com.solsatia.util.AndroidUtil;
import com.solsatia.util.DrawableUtil;
import com.solsatia.util.InstalledAppUtil;
import com.solsatia.util.JavascriptBridge;
import com.solsatia.util.Logger2;
import com.solsatia.util.TaskPrefs;

public class YoA extends Activity {
  private RelativeLayout rootLayout;

  /**
   * Package-private because WallWebViewClient reads and hides it directly.
   */
  WebView webView;
  
  private BroadcastReceiver refreshReceiver;

  private int requestCode = 10001;

  private int resultCode = 10002;
  
  /**
   * This id lets the retry button's BELOW rule find the message text. It must stay unique within
   * offlineLayout.
   */
  private int messageViewId = 1003;
  
  /**
   * Shown by WallWebViewClient on errors or lost network, and hidden again by refreshPage.
   */
  RelativeLayout offlineLayout;
  
  DownloadProgressBar loadingView;

  ReminderDialog tipDialog;

  Handler handler = new Handler();

  /**
   * onDestroy casts this field back to WallWebViewClient to reach its timer, so its runtime type
   * must stay WallWebViewClient.
   */
  WebViewClient webViewClient = new WallWebViewClient(this);

  WebChromeClient webChromeClient = new WallChromeClient(this);

  View.OnClickListener retryClickListener = new RetryClickListener(this);

  View.OnClickListener dialogClickListener = new DialogClickListener(this);

  View.OnClickListener reloadClickListener = new ReloadClickListener(this);

  Handler jsHandler = new JsMessageHandler(this);

  @SuppressLint("NewApi")
  private void initViews() {
    // xPx, the pixel size of 3 dp, is the unit for every size below: the button is 69 by 30 dp
    // with a 24 dp top margin, and the progress view is 42 dp square. If xPx comes out as 6 px,
    // the button is 138 by 60 px.
    int xPx = AndroidUtil.dpToPx(this, 3.0f);

    rootLayout = new RelativeLayout(this);
    RelativeLayout.LayoutParams rootLayoutParams = new 
    RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    rootLayout.setLayoutParams(rootLayoutParams);
    rootLayout.setBackgroundColor(Color.rgb(236, 236, 236));

    offlineLayout = new RelativeLayout(this);
    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp2.addRule(RelativeLayout.CENTER_VERTICAL);
    lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
    offlineLayout.setLayoutParams(lp2);

    RelativeLayout.LayoutParams lp11 = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp11.addRule(RelativeLayout.CENTER_HORIZONTAL);

    TextView tv = new TextView(this);
    tv.setText("当前网络不可用，请检查网络连接！");
    // The id has to be set before the button's BELOW rule is resolved at layout time.
    tv.setId(messageViewId);
    tv.setTextSize(15);
    tv.setLayoutParams(lp11);

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        xPx * 23, xPx * 10);
    lp.addRule(RelativeLayout.BELOW ,messageViewId);
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    lp.setMargins(0, xPx*8, 0, 0);
    Button btn = new Button(this);
    btn.setGravity(Gravity.CENTER);
    btn.setTextSize(14.0f);
    btn.setTextColor(0xffffffff);
    btn.getPaint().setFakeBoldText(true);
    btn.setPadding(0, 0, 0, 0);
    btn.setText("重新加载");
    btn.setLayoutParams(lp);
    // The background drawable is created at the same pixel size as the button's layout params.
    btn.setBackgroundDrawable(DrawableUtil.createButtonBackground(xPx * 23, xPx * 10));
    btn.setLayoutParams(lp);
    btn.setOnClickListener(retryClickListener);

    offlineLayout.addView(tv);
    offlineLayout.addView(btn);
    offlineLayout.setVisibility(View.GONE);

    RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    wlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    webView = new WebView(this);
    webView.setLayoutParams(wlp);

    loadingView = new DownloadProgressBar(this);
    loadingView.setMax(100);
    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
        14 * xPx, 14 * xPx);
    lp3.addRule(RelativeLayout.CENTER_VERTICAL);
    lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
    loadingView.setLayoutParams(lp3);
    loadingView.setVisibility(View.GONE);

    // Add order is z-order, so the progress view and the offline panel draw above the WebView.
    rootLayout.addView(webView);
    rootLayout.addView(loadingView);
    rootLayout.addView(offlineLayout);

    setContentView(rootLayout);
  }

  private void initWebView() {
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setJavaScriptEnabled(true);

    webView.getSettings().setDefaultTextEncodingName("utf-8");
    // The name "call" must match the window.call object that WallWebViewClient uses after each
    // page finishes.
    webView.addJavascriptInterface(new JavascriptBridge(this,
        jsHandler), "call");

    // Below API 19, images stay off until WallWebViewClient re-enables them when a page finishes.
    if (Build.VERSION.SDK_INT >= 19) {
      webView.getSettings().setLoadsImagesAutomatically(true);
    } else {
      webView.getSettings().setLoadsImagesAutomatically(false);
    }

    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(webChromeClient);
    webView.setVisibility(View.GONE);
    
  }

  private void retryLoad() {
    // When connected, the PageLoader is posted after 1000 ms if TaskPrefs.getUid() is below 1 (for
    // example 0), and immediately otherwise. When offline, the offline panel replaces the spinner
    // instead.
    PageLoader pageLoader = new PageLoader(this);
    if (loadingView.getVisibility() == View.GONE) {
      loadingView.setVisibility(View.VISIBLE);
    }

    if ( AndroidUtil.isNetworkConnected(this) ) {
      if(TaskPrefs.getUid()<1)
      {
        handler.postDelayed(pageLoader, 1000);
      }else
      {
        handler.postDelayed(pageLoader, 0);
      }
    } else {
      offlineLayout.setVisibility(View.VISIBLE);
      loadingView.setVisibility(View.GONE);
    }
  }

  /**
   * This steps back through history unless the current page counts as home; from home, or with no
   * history, the activity finishes.
   */
  public void back() {
    if (webView != null) {
      if (webView.canGoBack() && !isHome()) {
        webView.goBack();
      } else {
        finish();
      }
    }
  }

  public boolean isHome() {
    if (webView != null) {
      Logger2.logDebug("WallActvity", "isHome url="
          + webView.getUrl());
      // The check is a substring match and needs an index above 0. Real URLs begin with a scheme,
      // so the marker never sits at index 0.
      if (webView.getUrl().indexOf("m=adList&adType=1") > 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    Logger2.logDebug("WallActvity", "requestCode=" + requestCode
        + "#resultCode=" + resultCode);
    // Both request codes are ignored. Whatever returned, the app only checks whether usage access
    // is now granted; if so, it reports and closes the reminder.
    if (InstalledAppUtil.hasUsageStatsAccess(this))
    {
        RequestHelper.reportPageVersions(YoA.this,
            true, new RefreshHandler(this,Looper
                .getMainLooper()));
        if (tipDialog!=null) {
          tipDialog.dismiss();
        }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // TaskPrefs must be initialized before retryLoad reads getUid.
    TaskPrefs.init(this);

    initViews();
    initWebView();

    retryLoad();

    // only showing on android5 or higher
    if (Build.VERSION.SDK_INT >= 21) {
      // The dialog's key listener handles the back key, presumably so that dismissing it follows
      // this activity's own rules.
      if (!InstalledAppUtil.hasUsageStatsAccess(this)) {
          tipDialog = new ReminderDialog(this);
          tipDialog.setConfirmListener(dialogClickListener);
          tipDialog.setOnKeyListener(new BackKeyListener(this));
          tipDialog.show();
      }
    }

    refreshReceiver = new RefreshReceiver(this);
    // From API 33, the flagged overload keeps the receiver from getting broadcasts sent by other
    // apps. It is registered on the application context, so it must be unregistered from that same
    // context, as onDestroy does.
    if (Build.VERSION.SDK_INT >= 33) {
      getApplication().registerReceiver(refreshReceiver,
          new IntentFilter("refreshPage"), RECEIVER_NOT_EXPORTED);
    } else {
      getApplication().registerReceiver(refreshReceiver, 
          new IntentFilter("refreshPage"));
    }

  }

  @Override
  protected void onDestroy() 
  {
	  super.onDestroy();
	  // Cancelling here stops the timer thread from firing a timeout after the activity is gone.
	  if (((WallWebViewClient) webViewClient).pageTimer != null) {
		  ((WallWebViewClient) webViewClient).pageTimer.cancel();
	  }
	  
	  if(refreshReceiver!=null)
	  {
		  getApplication().unregisterReceiver(refreshReceiver);
	  }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is always consumed and routed through back(), so the system never finishes the
    // activity directly.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      back();
      return true;
    } else
      return super.onKeyDown(keyCode, event);
  }
  
  public void refreshPage(boolean remove) {
    // A visibility of 0 is View.VISIBLE, so a visible offline panel is hidden before reloading.
    if(offlineLayout.getVisibility() == 0){
      offlineLayout.setVisibility(View.GONE);
    }
    if (webView != null) {
      // With remove true and history present, the current page is reloaded; otherwise the wall URL
      // is loaded fresh. For example, refreshPage(true) on the first page, which has no back
      // history, still loads buildAdUrl.
      if (webView.canGoBack() && remove) {
        webView.reload();
      } else {
        webView.loadUrl(AndroidUtil.buildAdUrl(this));
      }
    }
  }

}
