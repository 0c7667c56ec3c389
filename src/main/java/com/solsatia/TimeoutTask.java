/*
 * Runs on a Timer thread and only posts empty message 0, so the view work happens on the handler's
 * looper thread.
 */
package com.solsatia;

import android.os.Handler;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final WallWebViewClient client;
    final Handler handler;

    TimeoutTask(WallWebViewClient client, Handler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(0);
    }
}
