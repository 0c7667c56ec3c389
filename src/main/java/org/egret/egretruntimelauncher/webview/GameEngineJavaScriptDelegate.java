/*
 * Options, orientation and engine name are static, so they outlive the delegate instance and the
 * page, and GamePlayActivity reads them without a reference to it.
 */
package org.egret.egretruntimelauncher.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The "GameEngine" object of the game list page: collects the engine's options and starts the
 * engine through IGameEngine. GamePlayActivity reads what it collected.
 */
public class GameEngineJavaScriptDelegate {
	private static final Map<String, String> sOptions = new HashMap<String, String>();
	private static String sScreenOrientation = "portrait";
	private static String sEngine;
	private IGameEngine mGameEngine;

	public GameEngineJavaScriptDelegate(Context context, IGameEngine gameEngine) {
		mGameEngine = gameEngine;
	}

	@JavascriptInterface
	public void setOption(String key, String value) {
		sOptions.put(key, value);
	}

	@JavascriptInterface
	public void setScreenOrientation(String orientation) {
		sScreenOrientation = orientation;
	}

	@JavascriptInterface
	public void init(String engine) {
		sEngine = engine;
	}

	@JavascriptInterface
	public void start(String engine) {
		// The engine starts only for the name last passed to init; null or a different name is
		// ignored.
		if (engine != null && engine.equals(sEngine)) {
			mGameEngine.start();
		}
	}

	public static Map<String, String> getOptions() {
		// Returns the live map, not a copy, so later setOption calls show through.
		return sOptions;
	}

	public static String getScreenOrientation() {
		return sScreenOrientation;
	}
}
