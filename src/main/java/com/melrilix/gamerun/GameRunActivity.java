/*
 * Shows a channel's web portal in a WebView, passing in the user id and the URL-encoded user name,
 * and hands control to a game engine when the page asks. The page talks back through two script
 * bridges: "iamza" delivers user and game JSON, and "GameEngine" is driven by injected script for
 * egret games. Game data arrives on the bridge thread and is posted through a Handler to the main
 * thread. From there startGameProccess runs injected script for egret, opens LayaActivity for
 * layabox, or loads the game URL full-screen. Call start(...) first, because the static channel
 * code and user values it sets are read when the activity is built.
 */
package com.melrilix.gamerun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrilix.gamerun.entity.GameInfo;
import com.melrilix.gamerun.entity.UserInfo;
import com.melrilix.http.HTTPURLBase;
import com.minovan.LayaActivity;

import java.net.URLEncoder;

import org.egret.egretruntimelauncher.GamePlayActivity;
import org.egret.egretruntimelauncher.webview.GameEngineJavaScriptDelegate;
import org.egret.egretruntimelauncher.webview.IGameEngine;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GameRunActivity extends Activity implements IGameEngine {

	public static Context context;

	public static String channelCode;

	private static String userId;

	private static String userName;
	
	public static UserInfo userInfo;
	
	public static GameInfo game;
	
	public static String cookies;

	private WebView gameRunView;

	/**
	 * Built when the instance is created, so channelCode must already be set by start; if it is
	 * still null the path holds the text "null".
	 */
	private String url = HTTPURLBase.BASEURL + "/channel/" + channelCode
			+ "/index.html";

	/**
	 * Name under which page script sees the CustomJavascriptInterface bridge.
	 */
	private static final String INTERFACE_NAME = "iamza";

	/**
	 * Set once a plain game URL has been loaded full-screen and cleared by back(), so a second
	 * game message cannot load another URL over a running game.
	 */
	private boolean isStart = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Kept in a static field so code outside this activity can reach the running instance.
		context = this;
		initPage();
	}

	/**
	 * Rejects an empty user id, name or channel code before anything is stored, then keeps them in
	 * static fields for the new activity to read.
	 */
	public static void start(Context context, String userid, String username,
			String channelcode) throws Exception {
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(username)
				|| TextUtils.isEmpty(channelcode)) {
			throw new IllegalArgumentException("userId,username,channelCode不能为空");
		}
		channelCode = channelcode;
		userId = userid;
		userName = username;
		Intent intent = new Intent(context, GameRunActivity.class);
		context.startActivity(intent);
	}

	private void initPage() {
		// The view must exist first because loadDatas calls loadUrl on it.
		initView();
		loadDatas();
		getCookieStore();
	}

	private void getCookieStore() {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Copies the portal's cookie string into the static field that PlayActivity writes back
		// into its own WebView.
		cookies = cookieManager.getCookie(HTTPURLBase.BASEURL);
		Log.i(GameRunActivity.class.getSimpleName(), "cookies:"+cookies);
	}

	private void loadDatas() {
		String name = userName;
		try {
			// For example, "a b" becomes "a+b"; if encoding throws, the raw name is sent instead.
			// The user id is appended without encoding.
			name = URLEncoder.encode(name, "utf8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String params = "?userid=" + userId + "&username=" + name;
		gameRunView.loadUrl(url + params);
	}

	private void initView() {
		gameRunView = new WebView(this);
		setContentView(gameRunView);
		gameRunView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the portal's own pages open here, beside the bridges; other sites go to the browser.
				if (Uri.parse(HTTPURLBase.BASEURL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Returning true stops the WebView from loading the link itself, so each link is
				// either reloaded here by hand or handed to another app; if no app can open it,
				// the error is only printed.
				return true;
			}
		});
		gameRunView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
			}
		});
		setWebViewCache();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewCache() {
		WebSettings webSettings = gameRunView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		gameRunView
				.addJavascriptInterface(new CustomJavascriptInterface(), INTERFACE_NAME);
		// The activity is passed in both arguments; its start() override below is the IGameEngine
		// callback that opens GamePlayActivity.
		gameRunView.addJavascriptInterface(new GameEngineJavaScriptDelegate(
				this, this), "GameEngine");
	}

	public class CustomJavascriptInterface {
		@JavascriptInterface
		public void backPress() {
			GameRunActivity.this.finish();
		}
		//游戏数据
		@JavascriptInterface
		public void clickDataByLocation(String gameJson) {
			// Missing keys become empty strings. A JSON parse error leaves game null, so nothing
			// is posted.
			if (!TextUtils.isEmpty(gameJson)) {
				JSONObject gameJsonStr = null;
				GameInfo game = null;
				try {
					gameJsonStr = new JSONObject(gameJson);
					game = new GameInfo();
					game.setEngine_param(gameJsonStr.optString("engine_param", ""));
					game.setApp_id(gameJsonStr.optString("app_id", ""));
					game.setIs_horization(gameJsonStr.optString("is_horization", ""));
					game.setApp_url(gameJsonStr.optString("app_url", ""));
					game.setEngine_code(gameJsonStr.optString("engine_code", ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(game != null){
					// Bridge methods run off the main thread, so the game is handed to the Handler
					// to start views and activities on the UI thread.
					Message msg = handler.obtainMessage();
					msg.obj = game;
					msg.what = 1;
					handler.sendMessage(msg);
				}
				
			}
		}
		//用户数据
		@JavascriptInterface
		public void setUser(String user){
			if(!TextUtils.isEmpty(user)){
				JSONObject userJson = null;
				try {
					userJson = new JSONObject(user);
					// userInfo is replaced only after the JSON parses; absent numbers default to 0
					// and absent strings to "".
					userInfo = new UserInfo();
					userInfo.setGold(userJson.optInt("gold", 0));
					userInfo.setNickName(userJson.optString("nickName", ""));
					userInfo.setToken(userJson.optString("token", ""));
					userInfo.setUid(userJson.optString("uid",""));
					userInfo.setType(userJson.optInt("type", 0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static final String DEFAULT_PAY_TYPE = "defaultPayType";
	
	@Override
	public void start() {
		Intent intent = new Intent(this, GamePlayActivity.class);
		startActivity(intent);
	}

	/**
	 * Created with the instance on the main thread, so messages run there. Only what 1 is handled,
	 * and it stores the game in the static field that startLayarGames reads.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				game = (GameInfo) msg.obj;
				startGameProccess(game);
			}
		}
	};
	
	public void startGameProccess(GameInfo game){
		//egret
		if("egret".equals(game.getEngine_code())){
			// Defines a startGame function in the page that copies fields of the parsed
			// engine_param (gameId and the runtime url, spid, nest, coop and screen) into
			// GameEngine, then initialises and starts the egret engine.
			String startGame = "javascript:function startGame(objStr) {"
					+ "var data = eval(objStr);"
					+ "GameEngine.setOption(\"gameId\", data.gameId);"
					+ "GameEngine.setOption(\"gameUrl\", data.runtime.url);"
					+ "GameEngine.setOption(\"spId\", data.runtime.spid);"
					+ "GameEngine.setOption(\"nest\", data.runtime.nest);"
					+ "GameEngine.setOption(\"coop\", data.runtime.coop);"
					+ "GameEngine.setScreenOrientation(data.runtime.screen);"
					+ "GameEngine.init(\"egret\");"
					+ "GameEngine.start(\"egret\");"
					+ "}";
			gameRunView.loadUrl(startGame);
			// The second load can only call startGame because the first load has defined it;
			// engine_param is inserted as a raw script literal.
			String url = "javascript:startGame(" + game.getEngine_param() + ")";
			gameRunView.loadUrl(url);
		}else if("layabox".equals(game.getEngine_code())){//laya
			startLayarGames();
		}else{
			// Needs user data from setUser; for example, app_url G, token t and app_id 7 load
			// "G?token=t&appid=7".
			if(!isStart && userInfo != null){
				toggleFull(true);
				isStart = true;
				String url = game.getApp_url()+"?token="+userInfo.getToken()+"&appid="+game.getApp_id();
				gameRunView.loadUrl(url);
			}
		}
	}
	
	/**
	 * 全屏设置
	 * @param fullScreen
	 */
	private void toggleFull(boolean fullScreen) {
		// Turning on sets FLAG_FULLSCREEN through the window attributes and adds
		// FLAG_LAYOUT_NO_LIMITS; turning off clears both.
		if (fullScreen) {
			final WindowManager.LayoutParams attrs_1 = getWindow().getAttributes();
			attrs_1.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs_1);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			final WindowManager.LayoutParams attrs_1 = getWindow().getAttributes();
			attrs_1.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs_1);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * 启动Laya引擎
	 */
	private void startLayarGames(){
		Intent intent = new Intent(this, LayaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//设置横屏或竖屏显示
		if(game.getIs_horization().equals("1")){
			intent.putExtra("Orientation", "landscape");
		}else{
			intent.putExtra("Orientation", "portrait");
		}
		intent.putExtra("Option", game.getEngine_param());
		intent.putExtra("StartPlugin", "laya");
		intent.putExtra("IsFullScreen", true);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The result of back() is returned directly, so super is not called for the back key;
			// false means the key was not consumed.
			return back();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回事件
	 */
	private boolean back(){
		// Shared game and user data are dropped on every back press, so a later plain game URL
		// waits for setUser again.
		game = null;
		userInfo = null;
		// In landscape (2) the first back press only asks for portrait (1) and is consumed.
		if(getResources().getConfiguration().orientation == 2){
			setRequestedOrientation(1);
		}else{
			if(gameRunView != null && gameRunView.canGoBack()){
				gameRunView.goBack();
				// Leaves full screen only when a plain game URL had been started.
				if(isStart){
					toggleFull(false);
					isStart = false;
				}
			}else{
				finish();
				return false;
			}
		}
		return true;
	}
	
}
