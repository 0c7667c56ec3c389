/*
 * Sets the activity's loading view to a progress value fixed at construction; each value needs its
 * own instance, and message fields are ignored.
 */
package com.solsatia;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final WallChromeClient client;
    final int progress;

    ProgressHandler(WallChromeClient client, int progress) {
        this.client = client;
        this.progress = progress;
    }

    @Override
    public void handleMessage(Message msg) {
        client.activity.loadingView.setProgress(progress);
    }
}
