/*
 * Stand-in for the Laya engine plugin, an engine that is not rebuilt here. The real one is
 * downloaded as a jar and loaded with DexClassLoader (js/DownloadConfig.js names this class);
 * this one plays the game's page (option "url") in a WebView.
 */
package layaplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.minovan.ilayaplugin.IPlugin;

import java.util.Map;

public class LayaGamePlugin implements IPlugin {
	private WebView mView;

	public LayaGamePlugin(Context context) {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View start(Activity activity, Map<String, String> options) {
		mView = new WebView(activity);
		mView.getSettings().setJavaScriptEnabled(true);
		mView.loadUrl(options.get("url"));
		return mView;
	}

	@Override
	public void onPause() {
		mView.onPause();
	}

	@Override
	public void onResume() {
		mView.onResume();
	}

	@Override
	public void onDestroy() {
		mView.destroy();
	}
}
