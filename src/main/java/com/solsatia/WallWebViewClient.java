/*
 * WebView callbacks for the YoA activity, sharing its webView and offlineLayout directly. Whenever
 * the network is down or a load fails, the WebView is swapped for the offline panel. Each page
 * start replaces pageTimer with a new Timer running a TimeoutTask; page finish cancels it, and so
 * does the activity's onDestroy. After every finished page, the page HTML is pushed to the script
 * bridge that the activity registers as "call". Links on the wall's host stay in the WebView; all
 * other links go to an external viewer.
 */
package com.solsatia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatia.util.AndroidUtil;
import com.solsatia.util.Logger2;

import java.util.Timer;

/**
 * WallWebViewClient
 * 
 */
class WallWebViewClient extends WebViewClient {
    final YoA activity;
    Timer pageTimer;
    /**
     * The TimeoutTask first runs 15 seconds after page start, then every 1000 ms until the timer
     * is cancelled.
     */
    long timeoutMillis = 15000L;

    WallWebViewClient(YoA activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url,
            boolean isReload) {
        Logger2.logDebug("WallActvity", "doUpdateVisitedHistory url="
                + url);
        // The views are swapped only while the offline panel is hidden, so repeated calls change
        // nothing. The history entry is still recorded by super.
        if (!AndroidUtil.isNetworkConnected(activity)) {
            if (activity.offlineLayout.getVisibility() == View.GONE) {
                activity.webView.setVisibility(View.GONE);
                activity.offlineLayout.setVisibility(View.VISIBLE);
            }
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger2.logDebug("WallActvity", "onPageFinished");
        // This pairs with initWebView, which turns off automatic image loading below API 19.
        // Images are enabled once the first page finishes, so text renders before images.
        if (!activity.webView.getSettings()
                .getLoadsImagesAutomatically()) {
            activity.webView.getSettings().setLoadsImagesAutomatically(
                    true);
        }
        super.onPageFinished(view, url);
        // Cancelling here stops the timeout task from firing for a page that has already loaded.
        // purge drops the cancelled task from the timer's queue.
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer.purge();
        }
        // The html element's inner HTML is wrapped in head tags and passed to showSource on the
        // "call" object. This runs after every finished load, including in-host navigations.
        view.loadUrl("javascript:window.call.showSource('<head>'+"
                + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The handler is tied to the main looper, and both it and the task receive this client.
        TimeoutHandler handler = new TimeoutHandler(this, Looper.getMainLooper());
        // The previous page's timer is cancelled first, so only one timeout is pending even when a
        // new load starts before the last one finished.
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer.purge();
        }
        pageTimer = new Timer();
        TimeoutTask task = new TimeoutTask(this, handler);
        // When offline, the timer exists but holds no task, so no timeout fires. pageTimer is
        // still non-null, which lets later cancel calls work.
        if (AndroidUtil.isNetworkConnected(activity)) {
            pageTimer.schedule(task, timeoutMillis, 1000);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        Logger2.logDebug("WallActvity", "onReceivedError");
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (activity.offlineLayout.getVisibility() == View.GONE) {
            activity.webView.setVisibility(View.GONE);
            activity.offlineLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Logger2.logDebug("WallActvity", "shouldOverrideUrlLoading");
        if (!AndroidUtil.isNetworkConnected(activity)) {
            if (activity.offlineLayout.getVisibility() == View.GONE) {
                activity.webView.setVisibility(View.GONE);
                activity.offlineLayout.setVisibility(View.VISIBLE);
            }
        }
        // Only the wall's own pages open here, beside the script bridge; other sites go to the
        // browser.
        if (Uri.parse(AndroidUtil.buildAdUrl(activity)).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
            // Hosts are compared case-insensitively, so EXAMPLE.com matches example.com. Scheme,
            // port and path are ignored in this comparison.
            view.loadUrl(url);
        } else {
            try {
                // If no app can handle the link, the exception is printed and the navigation is
                // dropped.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returning true claims the URL in both branches, which is why the same-host branch must
        // call loadUrl itself.
        return true;
    }

}
