/*
 * Calls back into the YoS service it holds. For an added package it first checks DownloadDbHelper
 * for a finished download of that package, then reports the install whether or not one was found;
 * any other broadcast may trigger a resend.
 */
package com.solsatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsatia.download.DownloadDbHelper;
import com.solsatia.download.DownloadTask;
import com.solsatia.request.RequestHelper;
import com.solsatia.util.AndroidUtil;
import com.solsatia.util.Logger2;

/**
 * WallReceiver: an installed app is reported with its version, and reported active when the wall
 * downloaded it; when the phone is back online or unlocked, stored reports are sent again.
 */
class WallReceiver extends BroadcastReceiver {
    final YoS service;

    WallReceiver(YoS service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.logDebug("YoS", "onReceive " + action);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The data URI has the form package:a.b, so its scheme-specific part is the bare
            // package name a.b.
            String packageName = intent.getData().getSchemeSpecificPart();
            DownloadTask task = DownloadDbHelper.getInstance(context)
                    .getFinishedByPackage(packageName);
            if (task != null) {
                service.reportActive(context, task.getUrl(), task.getTaskId());
            }
            try {
                // getPackageInfo throws if the package is already gone again; the exception is
                // caught, so an active report sent just before still stands.
                RequestHelper.reportInstalledApp(packageName, context.getPackageManager()
                        .getPackageInfo(packageName, 0).versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)
                || AndroidUtil.isNetworkConnected(context)) {
            // Reached on a user-present broadcast, or on any other non-package broadcast while a
            // network is connected.
            RequestHelper.resendStoredReports();
        }
    }
}
