/*
 * Runnable posted on the activity's handler. It loads the ad URL once a user id is stored, and
 * re-posts itself every second while the id is missing. Each run also advances the loading
 * indicator by one.
 */
package com.solsatia;

import com.solsatia.util.AndroidUtil;
import com.solsatia.util.Logger2;
import com.solsatia.util.TaskPrefs;

/**
 * PageLoader
 * 
 */
class PageLoader implements Runnable {
    int retryCount;
    final YoA activity;

    PageLoader(YoA activity) {
        this.activity = activity;
        this.retryCount = 0;
    }

    @Override
    public void run() {
        try {
            // retry up to 5 times while the uid is not yet available
            if (TaskPrefs.getUid()<1
                    &&retryCount < 5) {
                // Retries only while retryCount is 0 to 4, so at most five re-posts happen without
                // an id.
                activity.handler.postDelayed(this, 1000);
            }
            if (TaskPrefs.getUid() > 0) {
              activity.webView.loadUrl(AndroidUtil.buildAdUrl(activity));
            }
            retryCount += 1;
            activity.loadingView.setProgress(retryCount);
            Logger2.logDebug("WallActvity", "loadWebView count="
                    + retryCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
