/*
 * Runs the page-load timeout on the looper passed in, not on the Timer thread that TimeoutTask
 * fires from.
 */
package com.solsatia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.solsatia.util.Logger2;

/**
 * TimeoutHandler: a page still loading when the timer fires is stopped and the offline block shown.
 */
class TimeoutHandler extends Handler {
    final WallWebViewClient client;

    TimeoutHandler(WallWebViewClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cancelling and purging the client's timer stops further firings and drops the cancelled
        // task from its queue.
        if (client.pageTimer != null) {
            client.pageTimer.cancel();
            client.pageTimer.purge();
        }
        YoA activity = client.activity;
        // Progress 100 means the page finished, so nothing changes; at, say, 60 the load is
        // stopped and only the offline layout is left visible.
        if (activity.webView.getProgress() < 100) {
            Logger2.logDebug("WallActvity", "page load timeout");
            activity.webView.stopLoading();
            activity.webView.setVisibility(View.GONE);
            activity.loadingView.setVisibility(View.GONE);
            activity.offlineLayout.setVisibility(View.VISIBLE);
        }
    }
}
