/*
 * Chrome client that reacts to page-load progress. It drives the loading indicator through helper
 * handlers, shows the indicator between 1 and 98 percent and hides it 150 ms after reaching 100.
 * Once progress passes 85 with a network, it swaps the offline panel for the web view.
 */
package com.solsatia;

import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solsatia.util.AndroidUtil;
import com.solsatia.util.Logger2;

/**
 * WallChromeClient
 * 
 */
class WallChromeClient extends WebChromeClient {
    final YoA activity;

    WallChromeClient(YoA activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // Progress is read from the web view itself; newProgress is only logged.
        final int progress = activity.webView.getProgress();

        // A handler is built on every call but only receives a message when progress is above
        // zero.
        Handler progressHandler = new ProgressHandler(this, progress);
        if (progress > 0) {
            progressHandler.sendEmptyMessage(0);
        }

        if (progress >= 100
                && activity.loadingView.getVisibility() == View.VISIBLE) {
            // The hide is delayed 150 ms and only happens if the indicator is still visible at
            // 100.
            new LoadingHideHandler(this).sendEmptyMessageDelayed(0, 150);
        }

        // Re-shows a hidden indicator mid-load; at 99 or more it is left as it is.
        if (progress > 0
                && progress < 99
                && activity.loadingView.getVisibility() == View.GONE) {
            activity.loadingView.setVisibility(View.VISIBLE);
        }

        if (progress > 85
                && activity.webView.getVisibility() == View.GONE
                && AndroidUtil.isNetworkConnected(activity)) {
            if (activity.offlineLayout.getVisibility() == View.VISIBLE) {
                activity.offlineLayout.setVisibility(View.GONE);
            }
            activity.webView.setVisibility(View.VISIBLE);
        }

        Logger2.logDebug("WallActvity", "onProgressChanged "
                + newProgress + "#web" + progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Logger2.logDebug("WallActvity", "onReceivedTitle");
        super.onReceivedTitle(view, title);

    }

}
