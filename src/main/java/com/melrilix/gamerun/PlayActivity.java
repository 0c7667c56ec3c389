/*
 * Shows a payment page from the "url" extra in a WebView, after writing the cookies
 * GameRunActivity saved for the portal into it. The page reports the outcome through the
 * "iamzapay" bridge. The "type" extra then decides the engine that gets the result: 1 for the
 * Egret nest proxy, 2 for the Laya payback listener. Back always reports a failure.
 */
package com.melrilix.gamerun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrilix.http.HTTPURLBase;
import com.minovan.util.SdkForLoginPay;

import org.egret.egretruntimelauncher.nest.NestPayImpl;
import org.egret.egretruntimelauncher.utils.EgretReflectUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PlayActivity extends Activity{
	
	private int type;
	
	private String url;
	
	private final String JSName = "iamzapay";
	
	private CustomJavascript customJavascript;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Defaults to 0, in which case callback tells no engine and only closes.
		type = getIntent().getIntExtra("type", 0);
		url = getIntent().getStringExtra("url");
		customJavascript = new CustomJavascript();
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		WebView view = new WebView(this);
		setContentView(view);
		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(true);
		view.addJavascriptInterface(customJavascript, JSName);
		view.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, whatever its host, stays in this view.
				view.loadUrl(url);
				return true;
			}
		});
		synCookie();
		view.loadUrl(url);
	}
	
	protected void synCookie(){
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Must run before the page load below so the request can carry the portal session cookies.
		cookieManager.setCookie(HTTPURLBase.BASEURL, GameRunActivity.cookies);
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.getInstance().sync();
		}else{
			CookieSyncManager.getInstance().sync();
		}
	}
	
	/**
	 * js回调
	 */
	public class CustomJavascript{
		
		@JavascriptInterface
		public void backPress(){
			finish();
		}
		
		@JavascriptInterface
		public void callback(boolean isTrue){
			// Types other than 1 and 2 skip the report, but the activity still closes.
			switch(type){
			case 1:
				bailuCallback(isTrue);
				break;
			case 2:
				layaCallback(isTrue);
				break;
			}
			finish();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Reports an unpaid result before closing.
		customJavascript.callback(false);
		super.onBackPressed();
	}
	
	/**
	 * Laya回调
	 */
	private void layaCallback(boolean isTrue){
		// Goes to the static payback listener held by SdkForLoginPay.
		SdkForLoginPay.mPayback.onPayback(isTrue);
	}
	
	/**
	 * 白鹭回调
	 */
	private void bailuCallback(boolean isTrue){
		JSONObject json = new JSONObject();
		try {
			if(isTrue){
				// Success maps to result "0" and failure to "-2", each with a message, passed to
				// the nest proxy callback.
				json.put("result", "0");
				json.put("errorMessage", "支付完成");
			}else{
				json.put("result", "-2");
				json.put("errorMessage", "支付失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EgretReflectUtils.invokeNestProxyCallback(NestPayImpl.proxy, json);
	}
	
}
