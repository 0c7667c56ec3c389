package org.egret.egretruntimelauncher;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import org.egret.egretruntimelauncher.nest.NestPayImpl;
import org.egret.egretruntimelauncher.webview.GameEngineJavaScriptDelegate;
import org.egret.runtime.GameRuntime;

/**
 * Runs an Egret game with the options the game list page gave GameEngineJavaScriptDelegate, and
 * pays the game's Nest pay requests through NestPayImpl.
 */
public class GamePlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation("landscape".equals(GameEngineJavaScriptDelegate.getScreenOrientation())
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		GameRuntime runtime = new GameRuntime(this, GameEngineJavaScriptDelegate.getOptions(),
				new GameRuntime.NestListener() {
					@Override
					public void onPay(Object proxy) {
						new NestPayImpl().pay(proxy);
					}
				});
		setContentView(runtime.getView());
		runtime.run();
	}
}
