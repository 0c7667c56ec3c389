/*
 * Entry screen that sends a new user through server registration and an existing user to login. A
 * new-user tap shows a loading dialog and sends an open-app request. If the reply carries an
 * error, it is forwarded to LoginActivity. Otherwise the account's uid, total and exchange values
 * are saved to preferences before MainActivity opens. The dialog is kept in a field so the request
 * callback can close it.
 */
package com.elnera.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.socialize.utils.Log;
import com.elnera.app.MyApplication;
import com.elnera.libao.R;
import com.elnera.util.CommonUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.MyDialog;
import com.elnera.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_usermode)
public class UserModeActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.newuser_btn)
	private Button newuser;
	@ViewInject(R.id.olduser_btn)
	private Button olduser;
	private Dialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		newuser.setOnClickListener(this);
		olduser.setOnClickListener(this);
		// Stored on every creation, before either button can be pressed, so the device id is
		// already in preferences when a button's action runs.
		PreferenceUtil.getInstance(this).setDeviceId(
				CommonUtil.getLocaldeviceId(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showLoadingDialog() {
		proDialog = new MyDialog(this).showLoadingDialog();
	}

	/**
	 * Once the dialog is dismissed, further calls do nothing, which matters because onSuccess and
	 * onFinished both call this.
	 */
	public void closeLoadingDialog() {
		try {
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newuser_btn:
			showLoadingDialog();
			sendOpenApp();
			break;
		case R.id.olduser_btn:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		// Opens the account-recovery URL from HttpUtil in the in-app web screen, titled with the
		// findaccount string.
		case R.id.findaccount:
			String url =HttpUtil.getUrlForgetAccount(this);
			CommonUtil
					.ToWebActivity(this, getString(R.string.findaccount), url);
			break;
		}
	}

	public void sendOpenApp() {
		HttpUtil.requestOpenApp(this, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(
					org.xutils.common.Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			// In xUtils this runs after success, error or cancel, so the dialog closes even when
			// the request fails or onSuccess throws.
			@Override
			public void onFinished() {
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(String errMsg) {
				JSONObject json;
				try {
					json = new JSONObject(errMsg);
					Log.e("wq", "json=" + json.toString());
					// The test is on the raw text, so any reply containing the word errMsg takes
					// the login path. If that key is not at the top level, getString throws and
					// the catch skips both navigations.
					if (errMsg.contains("errMsg")) {
						Intent mIntent = new Intent(UserModeActivity.this,
								LoginActivity.class);
						mIntent.putExtra("errMsg", json.getString("errMsg"));
						startActivity(mIntent);
						finish();
					} else {
						PreferenceUtil.getInstance(UserModeActivity.this)
								.setUid(String.valueOf(JsonUtil.getInt(json, "uid")));
						PreferenceUtil.getInstance(UserModeActivity.this)
								.setTotal(String.valueOf(JsonUtil.getInt(json, "total")));
						PreferenceUtil.getInstance(UserModeActivity.this).setExchange(
								String.valueOf(JsonUtil.getInt(json, "exchange")));
						sendPushAppInfo();

						Intent myIntent = new Intent(UserModeActivity.this,
								MainActivity.class);
						myIntent.putExtra("isnew", true);
						// A non-empty member id marks the session as invited on the application
						// singleton before MainActivity starts.
						if (!CommonUtil.getMemberID(UserModeActivity.this).equals(
								"")) {
							MyApplication.getInstance().isinvited = true;
						}
						startActivity(myIntent);
						finish();
					}
					closeLoadingDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void sendPushAppInfo() {
		HttpUtil.requestPushAppInfo(this, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(
					org.xutils.common.Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
			}

		});
	}
}
