/*
 * Receiver for the activity's "refreshPage" broadcast; it forwards the request as message 3 to the
 * handler that the activity also gives to its JavaScript bridge.
 */
package com.solsatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsatia.util.Logger2;

/**
 * RefreshReceiver
 * 
 */
class RefreshReceiver extends BroadcastReceiver {
    final YoA activity;

    RefreshReceiver(YoA activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Refresh web page
        Logger2.logDebug("WallActvity", "收接到页面刷新广播");
        activity.jsHandler.sendEmptyMessage(3);
    }
}
