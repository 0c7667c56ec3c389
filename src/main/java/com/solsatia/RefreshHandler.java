/*
 * Main-looper handler that reloads the ad page for any message, passing false so a fresh ad URL is
 * always loaded.
 */
package com.solsatia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * RefreshHandler
 * 
 */
class RefreshHandler extends Handler {
    final YoA activity;

    RefreshHandler(YoA activity, Looper mainLooper) {
        super(mainLooper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.refreshPage(false);
        super.handleMessage(msg);
    }

}
