/*
 * Sticky background service that registers one WallReceiver for package installs, user unlock,
 * connectivity changes and screen on and off. It handles start commands: 1 installs an APK and
 * cancels its notification, and 2 launches this app when it is not on top.
 */
package com.solsatia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.solsatia.util.AndroidUtil;
import com.solsatia.util.NotificationHelper;

public class YoS extends Service {
  private WallReceiver receiver;

  private void registerReceivers() {
    // Each registration has its own try block, so a failure on one filter does not skip the rest.
    try {
      IntentFilter t = new IntentFilter();
      t.addAction("android.intent.action.PACKAGE_ADDED");
      // PACKAGE_ADDED intents carry a package: URI, so without this data scheme the filter would
      // match nothing.
      t.addDataScheme("package");
      getApplicationContext().registerReceiver(receiver, t);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      getApplicationContext().registerReceiver(receiver,
          new IntentFilter("android.intent.action.USER_PRESENT"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      getApplicationContext()
          .registerReceiver(receiver,
              new IntentFilter(
                  "android.net.conn.CONNECTIVITY_CHANGE"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      IntentFilter myIntentFilter = new IntentFilter();
      // Priority only orders delivery of ordered broadcasts.
      myIntentFilter.setPriority(1000);
      myIntentFilter.addAction("android.intent.action.SCREEN_ON");
      getApplicationContext().registerReceiver(receiver,
          myIntentFilter);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      IntentFilter myIntentFilter = new IntentFilter();
      myIntentFilter.setPriority(1000);
      myIntentFilter.addAction("android.intent.action.SCREEN_OFF");
      getApplicationContext().registerReceiver(receiver,
          myIntentFilter);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void unregisterReceivers() {
    // A single unregister call removes the receiver from every filter it was registered with.
    if (receiver != null)
      getApplicationContext().unregisterReceiver(receiver);
  }

  @Override
  public IBinder onBind(Intent arg0) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    receiver = new WallReceiver(this);
    registerReceivers();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceivers();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent !=null){
      // A missing command extra defaults to 0, which matches no case.
      switch(intent.getIntExtra("command", 0)){
      case 1: //install
        String filePath = intent.getStringExtra("installFilePath");
        int adId = intent.getIntExtra("adId",0);
        AndroidUtil.installApk(this,filePath);
        
        // cancel notification
        NotificationHelper.cancelNotification(this,adId);
        break;
      case 2: // launch app if not on top
        if(!AndroidUtil.isAppOnTop(this,getPackageName())){
          AndroidUtil.launchApp(this,getPackageName());
        }
        break;
      }
    }
    // START_STICKY makes the system recreate the service after it is killed and call this with a
    // null intent, hence the null check.
    return START_STICKY;
  }

  public void reportActive(Context context, String downloadUrl,
      int adId) {
    // Each call starts a new thread, so the caller's thread is not blocked by the delayed check.
    DelayedCheckThread thread = new DelayedCheckThread(this, context,
        downloadUrl, adId);
    thread.start();

  }
}
