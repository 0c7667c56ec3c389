/*
 * Hides the activity's loading view, reached through the WallChromeClient it holds, on any
 * message; what and data are ignored.
 */
package com.solsatia;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoadingHideHandler extends Handler {
    final WallChromeClient client;

    LoadingHideHandler(WallChromeClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        client.activity.loadingView.setVisibility(View.GONE);
    }
}
