package com.solsatia;

import android.content.Context;
import android.content.Intent;

import com.solsatia.download.DownloadDbHelper;
import com.solsatia.download.DownloadTask;
import com.solsatia.request.RequestHelper;
import com.solsatia.util.Logger2;

/**
 * DelayedCheckThread: waits a little after an install, then reports the ad's app with its version if
 * it is still installed, and asks an open wall page to refresh.
 */
class DelayedCheckThread extends Thread {
    final YoS service;
    final Context context;
    final String downloadUrl;
    final int adId;

    DelayedCheckThread(YoS service, Context context, String downloadUrl, int adId) {
        this.service = service;
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.adId = adId;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
            DownloadTask task = DownloadDbHelper.getInstance(context).getFinishedByAdId(adId);
            if (task == null) {
                return;
            }
            String version = context.getPackageManager()
                    .getPackageInfo(task.getTag(), 0).versionName;
            Logger2.logDebug("YoS", "reportActive adId=" + adId + "#url=" + downloadUrl);
            RequestHelper.reportPageVersion(adId, task.getTag(), version);
            context.sendBroadcast(new Intent("refreshPage"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
