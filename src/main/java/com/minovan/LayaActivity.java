/*
 * Reads orientation, a full-screen flag, options and a plugin name from the launching Intent,
 * configures the LayaPluginManager singleton, and starts the plugin. Every setting is applied
 * before start, so it is in place when the plugin launches. Pause, resume, destroy and
 * configuration changes are forwarded to the manager.
 */
package com.minovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.minovan.iexternalinterface.ILoadingView;
import com.minovan.plugin.LayaPluginManager;

/**
 * Hosts a Laya game: reads the extras GameRunActivity or PluginInjector sends and starts the
 * plugin through LayaPluginManager.
 */
public class LayaActivity extends Activity {

	private LayaPluginManager m_manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before any content view is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		m_manager = LayaPluginManager.getInstance();
		m_manager.initialize(this, new LoadingView(this), new PluginListener(this));
		m_manager.setScreenOrientation(intent.getStringExtra("Orientation"));
		// Defaults to full screen when the extra is absent.
		m_manager.setFullScreen(intent.getBooleanExtra("IsFullScreen", true));
		String option = intent.getStringExtra("Option");
		if (option != null) {
			// PluginInjector joins the options as k1,v1;k2,v2
			for (String pair : option.split(";")) {
				// A limit of 2 keeps later commas in the value: "a,b,c" gives key "a" and value
				// "b,c". Entries with no comma are skipped.
				String[] keyValue = pair.split(",", 2);
				if (keyValue.length == 2) {
					m_manager.setOption(keyValue[0], keyValue[1]);
				}
			}
		}
		m_manager.start(intent.getStringExtra("StartPlugin"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_manager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_manager.onResume();
	}

	@Override
	protected void onDestroy() {
		// The manager is torn down before the activity's own destroy.
		m_manager.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		m_manager.onConfigurationChanged(newConfig);
	}

	/**
	 * Text view that shows load progress as a percentage: "0%" at start, with updates posted to
	 * its UI thread; LoadingFinish leaves the last text in place.
	 */
	static class LoadingView extends TextView implements ILoadingView {

		LoadingView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
		}

		@Override
		public void LoadingStart() {
			setText("0%");
		}

		@Override
		public void LoadingFinish() {
		}

		@Override
		public void LoadingProgress(final int value) {
			// called from the download thread
			post(new Runnable() {
				@Override
				public void run() {
					setText(value + "%");
				}
			});
		}
	}
}
