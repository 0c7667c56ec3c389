/*
 * Starts a plugin load on a new thread and takes the outcome through dispatchMessage, which posts
 * to the main looper so the plugin starts and its view is shown on the UI thread. Settings
 * collected before start travel on: the options map, plus a cachePath entry, goes to
 * IPlugin.start, while orientation and the full-screen flag go to the show module. Pause, resume
 * and exit reach the plugin only after one is installed. Static helpers check and delete per-game
 * caches using the application context saved by the most recently built proxy.
 */
package com.minovan.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.minovan.ilayaplugin.IPlugin;
import com.minovan.util.FileUtils;
import com.minovan.util.ILayaShowModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a plugin through PluginPlayer off the UI thread and shows the view of the plugin it
 * installs.
 */
public class PluginProxy {
	static final int MSG_PLUGIN_INSTALLED = 100;
	static final int MSG_PLUGIN_FAILED = 102;

	/**
	 * Static so the cache helpers work without an instance; until a proxy is built it is null, so
	 * cacheExist returns false and deleteCache does nothing.
	 */
	private static Context sContext;
	private Activity m_activity;
	private ILayaShowModule m_showModule;
	private PluginPlayer m_player;
	private IPlugin m_plugin;
	private String m_pluginName;
	private boolean m_isFullScreen = true;
	private int m_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	private Map<String, String> m_options = new HashMap<String, String>();
	private Handler m_handler = new Handler(Looper.getMainLooper());

	public PluginProxy(Activity _activity, ILayaShowModule _showModule) {
		m_activity = _activity;
		m_showModule = _showModule;
		sContext = _activity.getApplicationContext();
		m_player = new PluginPlayer(_activity, this, _showModule);
	}

	/** A game's cache is kept by the plugin under its folder, in cache/<game>. */
	private static File getCacheDir(String pluginName, String gameName) {
		// E.g. files/plugins/foo/cache/game1; getPluginDir ends with a separator, so "cache" joins
		// correctly, and it also creates the plugin folders.
		return new File(FileUtils.getPluginDir(sContext, pluginName) + "cache", gameName);
	}

	public static boolean cacheExist(String pluginName, String gameName) {
		return sContext != null && getCacheDir(pluginName, gameName).exists();
	}

	public static void deleteCache(String pluginName, String gameName) {
		if (sContext != null) {
			delete(getCacheDir(pluginName, gameName));
		}
	}

	/**
	 * Depth-first, so a folder's children go before the folder, which has to be empty to delete. A
	 * plain file gives null from listFiles and is deleted directly.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public void setFullScreen(boolean isFull) {
		m_isFullScreen = isFull;
	}

	public void setScreenOrientation(String _orientation) {
		// Any value other than "portrait", ignoring case, and including null, selects landscape.
		m_orientation = "portrait".equalsIgnoreCase(_orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	public void setOption(String key, String value) {
		m_options.put(key, value);
	}

	public void start(final String pluginName) {
		m_pluginName = pluginName;
		// the version check and the download are network calls
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the new thread, so this loader does not block the UI.
				m_player.LoadGamePlugin(pluginName);
			}
		}).start();
	}

	/**
	 * Can be called from the load thread; the post moves the work onto the main thread.
	 */
	public void dispatchMessage(final int what, final Object obj) {
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				if (what == MSG_PLUGIN_INSTALLED) {
					m_plugin = (IPlugin) obj;
					// An empty game name resolves to the cache folder itself, which the plugin
					// receives as "cachePath".
					m_options.put("cachePath", getCacheDir(m_pluginName, "").getAbsolutePath());
					View view = m_plugin.start(m_activity, m_options);
					m_showModule.onShowPluginView(view, m_orientation, m_isFullScreen);
				} else if (what == MSG_PLUGIN_FAILED) {
					m_showModule.onHidePluginView();
				}
			}
		});
	}

	public void onPause() {
		if (m_plugin != null)
			m_plugin.onPause();
	}

	public void onResume() {
		if (m_plugin != null)
			m_plugin.onResume();
	}

	public void exit() {
		if (m_plugin != null) {
			m_plugin.onDestroy();
			// Cleared so later pause and resume calls skip the destroyed plugin.
			m_plugin = null;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// the plugin's view is laid out again by the activity; nothing else depends on it
	}
}
