package com.minovan.ilayaplugin;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * The engine plugin that PluginPlayer downloads and loads; its class has a (Context) constructor.
 */
public interface IPlugin {
	/** Starts the game the options name and returns the view that plays it. */
	View start(Activity activity, Map<String, String> options);

	void onPause();

	void onResume();

	void onDestroy();
}
