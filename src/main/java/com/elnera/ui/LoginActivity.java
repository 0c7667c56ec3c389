/*
 * Login screen that checks both fields are filled, sends the credentials and reacts to the JSON
 * reply. A reply containing "errMsg" shows a dialog, clears the password and keeps the message on
 * screen. Any other reply stores the user id, name, QQ and Alipay values in preferences, then
 * opens the main screen and closes this one. On creation the account field is filled from the
 * server when the user has not typed one, and two links open web pages for account and password
 * recovery.
 */
package com.elnera.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnera.libao.R;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.username_edit)
	private EditText username;
	@ViewInject(R.id.password_edit)
	private EditText password;
	@ViewInject(R.id.login_btn)
	private Button login;
	@ViewInject(R.id.errmsg)
	private TextView errmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.login);

		TextView findaccount = (TextView) this.findViewById(R.id.findaccount);
		findaccount.setOnClickListener(this);
		TextView forgetpassword = (TextView) this.findViewById(R.id.forgetpassword);
		forgetpassword.setOnClickListener(this);
		login.setOnClickListener(this);
		// Shows an error message passed in by whoever opened this screen.
		errmsg.setText(getIntent().getStringExtra("errMsg"));
		sendShowAccount();
		
	}


	/**
	 * Returns false with a toast on the first empty field, so the username is checked before the
	 * password.
	 */
	public boolean author() {
		if (username.getText().length() <= 0) {
			showLongToast(getString(R.string.usernamenotnull));
			return false;
		}
		if (password.getText().length() <= 0) {
			showLongToast(getString(R.string.passwordnotnull));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
			// The keyboard is hidden for both fields, since either one may hold focus.
			imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
			if (author()) {
				// The loading dialog shown here is closed in onFinished of the login callback.
				showLoadingDialog();
				sendLogin(username.getText().toString(), password.getText().toString());
			}
			break;
		case R.id.findaccount:
			String findurl = HttpUtil.getUrlForgetAccount(this);
			CommonUtil.ToWebActivity(this, getString(R.string.findaccount), findurl);
			break;
		case R.id.forgetpassword:
			String fordurl = HttpUtil.getUrlForgetPass(this);
			CommonUtil.ToWebActivity(this,getString(R.string.forget_password), fordurl);
			break;
		}
	}

	public void sendLogin(String usname, String pwd) {
		HttpUtil.requestLogin(this, usname, pwd, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				showShortToast(getString(R.string.network_exception));
			}
			@Override
			public void onFinished() {
				// Runs after either onSuccess or onError, so the dialog is closed in both cases.
				closeLoadingDialog();
			}
			@Override
			public void onSuccess(String result) {
				try {
					final JSONObject json = new JSONObject(result);
					// This is a substring test on the raw reply, so the text "errMsg" anywhere in
					// it takes the error branch.
					if (result.contains("errMsg")) {
						DialogUtil.showNoTitleSingleBtnDialog(LoginActivity.this,getString(R.string.login_fail)+":"+ json.getString("errMsg"),
								getString(R.string.sure),new DialogInterface.OnClickListener() {

									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// The password is cleared once the user confirms the
										// dialog, and the error text stays on screen.
										password.setText("");
										try {
											errmsg.setText(json.getString("errMsg"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});							
					}else {
						// A missing "id", "qq" or "alipay" key throws JSONException, which is
						// caught below and shown as a network error.
						PreferenceUtil.getInstance(LoginActivity.this).setUid(String.valueOf(json.getInt("id")));
						PreferenceUtil.getInstance(LoginActivity.this).setUserName(username.getText().toString());
						PreferenceUtil.getInstance(LoginActivity.this).setQq(json.getString("qq"));
						PreferenceUtil.getInstance(LoginActivity.this).setAlipay(json.getString("alipay"));
						LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class).putExtra("loginmsg", LoginActivity.this.getResources().getString(R.string.login_success)));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast(getString(R.string.network_exception));
				}
			}
		});
	}

	public void sendShowAccount(){
		HttpUtil.requestShowAccount(this, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// The server's account is only filled in when the field is still empty, so
					// text the user has typed is kept.
					if(username.getText().toString().equals("")){
						username.setText(json.getString("account"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
		});
	}

}
