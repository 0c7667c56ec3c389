package com.solsatia.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.solsatia.download.AdDownloadThread;

/**
 * The wall page's "call" object. Requests go to the handler, which runs them on the UI thread;
 * a download runs on its own thread.
 */
public class JavascriptBridge {
	final Context context;
	final Handler handler;

	public JavascriptBridge(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@JavascriptInterface
	public void showSource(String html) {
		Logger2.logDebug("WallActvity", "page source length=" + html.length());
	}

	/** Opens the advertised app; using it for durationSec earns the ad's points. */
	@JavascriptInterface
	public void startTask(String adName, String packageName, long durationSec, int adId, int setp) {
		Bundle data = new Bundle();
		data.putString("adName", adName);
		data.putString("packageName", packageName);
		data.putLong("durationSec", durationSec);
		data.putInt("adId", adId);
		data.putInt("setp", setp);
		Message msg = handler.obtainMessage(1);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** Downloads the advertised app on its own thread; YoS installs it once it has finished. */
	@JavascriptInterface
	public void downloadApp(String adName, String packageName, String url, int adId) {
		new AdDownloadThread(context, adName, packageName, url, adId).start();
	}
}
