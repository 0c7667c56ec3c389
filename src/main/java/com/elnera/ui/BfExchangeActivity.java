/*
 * Exchange entry screen: loads an intro page in a WebView and refreshes the user's totals from the
 * server on every resume. The start button then routes the user in order: to registration when no
 * user name is stored, to a "too small" dialog when the balance is under 1,000,000, and to mobile
 * binding when no phone number is stored. Otherwise it builds a signed auto-login URL from the
 * stored uid and exchange credits and opens it in CreditActivity.
 */
package com.elnera.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.elnera.libao.R;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.PreferenceUtil;
import com.elnera.util.duiba.CreditTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bfexchange)
public class BfExchangeActivity extends BaseActivity {

	@ViewInject(R.id.detail)
	private TextView detail;

	@ViewInject(R.id.exchange_start)
	private Button startbtn;

	@ViewInject(R.id.exchange_content)
	private WebView mWebView;

	/**
	 * Exchangeable balance taken from the latest successful resume request; it stays 0 until one
	 * succeeds, so an early tap shows the too-small dialog.
	 */
	private long mylebi;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.exchange);
		detail.setOnClickListener(this);
		startbtn.setOnClickListener(this);
		mWebView.setBackgroundColor(0);
		mWebView.setBackgroundResource(R.color.white);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(HttpUtil.getUrlExIntro(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		HttpUtil.requestOpenApp(BfExchangeActivity.this, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {}

			@Override
			public void onFinished() {
			}
			
			@Override
			public void onSuccess(String result) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					// Any response whose text contains "errMsg" leaves both the preferences and
					// mylebi unchanged.
					if(!result.contains("errMsg")){
						getPref().setTotal(String.valueOf(JsonUtil.getLong(json, "total")));
						getPref().setExchange(String.valueOf(JsonUtil.getLong(json, "exchange")));
						// The value is read back from the stored string just written, so mylebi
						// always matches the credits later sent in the login URL.
						mylebi=Long.parseLong(PreferenceUtil.getInstance(BfExchangeActivity.this).getExchange());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		
		switch (v.getId()) {
		case R.id.detail:
			CommonUtil.ToWebActivity(this, getResources().getString(R.string.exchangerecord), HttpUtil.getUrlExchangeList(this));
			break;

		case R.id.exchange_start:
			
			// An empty stored user name counts as not registered.
			if(PreferenceUtil.getInstance(BfExchangeActivity.this).getUserName().equals("")){
				startActivity(new Intent(BfExchangeActivity.this, RegisterActivity.class));
			}
			else{
				// For example, a balance of 999,999 shows the notice and 1,000,000 continues.
				if(mylebi<1000000){
					DialogUtil.showSingleBtnDialog(BfExchangeActivity.this, getString(R.string.notice), getString(R.string.charge_too_small), getString(R.string.sure), new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}else{
					if(PreferenceUtil.getInstance(BfExchangeActivity.this).getMobile().equals("")){
						// The confirm button opens BindMobileActivity; cancel only closes the
						// dialog.
						DialogUtil.showDialog(BfExchangeActivity.this, getString(R.string.notice),
								getString(R.string.bindmobile_detail), getString(R.string.sure), getString(R.string.cancel), new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								startActivity(new Intent(BfExchangeActivity.this, BindMobileActivity.class));
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
					}else{
					// CreditTool signs uid and credits with the key pair and appends them to the
					// base URL; CreditActivity also receives the colours for its navigation bar
					// and title.
					CreditTool tool = new CreditTool("YOUR_APP_KEY", "YOUR_APP_SECRET");
					Map<String,String> params = new HashMap<String, String>();
					params.put("uid", PreferenceUtil.getInstance(BfExchangeActivity.this).getUid()); 
					params.put("credits", PreferenceUtil.getInstance(BfExchangeActivity.this).getExchange()); 
					String loginurl = tool.buildUrlWithSign("http://www.duiba.com.cn/autoLogin/autologin?", params);  

					Intent intent = new Intent();
					intent.setClass(BfExchangeActivity.this, CreditActivity.class);
					intent.putExtra("navColor", "#df3f33");
					intent.putExtra("titleColor", "#ffffff");
					intent.putExtra("url", loginurl);
					startActivity(intent);
					}
				}
			}

			break;

		default:
			break;
		}
	}

}
