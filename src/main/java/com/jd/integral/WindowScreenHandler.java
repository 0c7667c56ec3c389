/*
 * Main-thread message handler for the big-screen ad window. It dispatches on message codes to
 * dismiss dialogs, open the ad's page, poll for the page load and for installation of the
 * advertised app, and call into the web page's script. Two codes poll by re-sending themselves:
 * 2001 checks once a second whether the page has finished and gives up after 30 failures, and
 * 10009 checks every 2 s whether the app is installed and gives up after 120. Most of the state is
 * static on JdWindowScreen and shared with it.
 */
package com.jd.integral;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jd.integral.webView.ScoreWebBridge;
import com.jd.util.AdEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class WindowScreenHandler extends Handler {

	final JdWindowScreen screen;

	WindowScreenHandler(JdWindowScreen windowScreen) {
		super();
		screen = windowScreen;
		
	}

	@Override
	public void handleMessage(Message message) {
		
		switch (message.what) {
		case 5: // '\005'
			JdWindowScreen.dialog.dismiss();
			break;

		case 7: // '\007'
			ScoreWebBridge.openUrl(JdWindowScreen.appContext, screen.currentAd.getDownloadUrl());
			break;
			
		case 2001:
			System.out.println("adweb: "+JdWindowScreen.pageFinished);
			if(JdWindowScreen.pageFinished){
				screen.handler.removeMessages(2001);
				if(null!=JdWindowScreen.adListener){
					JdWindowScreen.adListener.onReceiveAdBigScreen();
				}
			}else{
				// bigScreenLoads is not reset here, so the 31st unfinished check reports
				// "timeout", about 30 s after polling starts if the count began at zero.
				JdWindowScreen.bigScreenLoads += 1;
				if (JdWindowScreen.bigScreenLoads > 30){
					if(null!=JdWindowScreen.adListener){
						JdWindowScreen.adListener.onFailedToReceiveAdBigScreen("timeout");
					}
					screen.handler.removeMessages(2001);
				}else{
					screen.handler.sendEmptyMessageDelayed(2001, 1000);
				}
			}
		break;
		case 10000:
			// Shows the response only when both flags are set; otherwise the message is dropped.
			if (JdWindowScreen.isLoaded&&JdWindowScreen.pageFinished) {
				screen.showContent(screen.responseData);
			}
			
			break;

		case 10003:
			if (JdWindowScreen.windowDialog != null
					&& JdWindowScreen.windowDialog.isShowing()) {
				if (JdWindowScreen.adListener != null) {
					// The listener hears of the close before the dialog is dismissed.
					JdWindowScreen.adListener.closedBigScreen();
				}
				JdWindowScreen.windowDialog.dismiss();
			}
			break;

		case 10004:
			try {
				// The cast fails if appContext is not an Activity, and the catch then opens the
				// download URL in an external viewer with the new-task flag that a non-Activity
				// context needs. loadUrl must follow createDialog, which creates the web view.
				AdDialogBuilder adb = new AdDialogBuilder(
						(Activity) JdWindowScreen.appContext, screen.handler, screen.currentAd);
				JdWindowScreen.dialog = adb.createDialog();
				JdWindowScreen.dialog.show();
				adb.loadUrl(screen.currentAd.getDownloadUrl());
			} catch (Exception e) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(screen.currentAd.getDownloadUrl());
				intent.setData(content_url);
				JdWindowScreen.appContext.startActivity(intent);
				break;
			}
			break;

		case 10008:
			try {
				// Passes the URL-encoded app parameter, as a string, to the page's notifyAllPN
				// function.
				JdWindowScreen.webView.loadUrl((new StringBuilder(
						"javascript:notifyAllPN('")).append(
						URLEncoder.encode(screen.getAppParam(), "UTF-8"))
						.append("')").toString());
				break;
			} catch (UnsupportedEncodingException e) {
				break;
			}

		case 10009:
			String packageName = screen.currentAd.getPackageName();
			// Success needs the package both installed and still pending; neither branch below
			// sends a new 10009, so polling ends there.
			if (JdWindowScreen.isAppInstalled(JdWindowScreen.appContext, packageName) && JdWindowScreen.pendingAds.containsKey(packageName)) {
				boolean appRunning = JdWindowScreen.isAppRunning(JdWindowScreen.appContext, packageName);
				if(appRunning){
					screen.handler.removeMessages(10009);
					screen.reportActivate(JdWindowScreen.appContext,packageName);
					JdWindowScreen.bigScreenRetries=0;
					
				}else{
					ScoreRequester.addScore(JdWindowScreen.appContext, packageName, AdEvent.INSTALL
							.getCode(), screen.currentAd, screen.handler,"bigScreen", null);
					// The app is not running yet: the install is credited first, then activation
					// is reported if the launch succeeds; otherwise the package is dropped from
					// the pending map.
					boolean launchApp = screen.launchApp(JdWindowScreen.appContext, packageName);
					if(launchApp){
						screen.reportActivate(JdWindowScreen.appContext, packageName);
					}else{
						JdWindowScreen.pendingAds.remove(packageName);
						screen.handler.removeMessages(10009);
					}
				}
			}else{
				JdWindowScreen.bigScreenRetries +=1;
				// bigScreenRetries counts failed checks across messages; after 120 of them, about
				// 4 minutes at 2 s each, the pending entry is dropped.
				if(JdWindowScreen.bigScreenRetries > 120){
					if(JdWindowScreen.pendingAds.containsKey(packageName)){
						JdWindowScreen.pendingAds.remove(packageName);
					}
					screen.handler.removeMessages(10009);
				}else{
					screen.handler.sendEmptyMessageDelayed(10009, 2000);
				}
			}
			break;
		}
	}
}
