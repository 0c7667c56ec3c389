/*
 * Collects a user name and a password typed twice, checks them on the device, and sends them to
 * the server through HttpUtil.requestRegister. onClick copies the trimmed field texts into usname,
 * pwd and apwd. author validates those copies and reports the first failing rule in both a toast
 * and errmsg. sendRegister runs only when every rule passes. A reply without errMsg stores the
 * returned id and account in preferences, sends three broadcasts and closes the screen, while the
 * agreement line gets a tappable span that opens a web page.
 */
package com.elnera.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.username)
	private EditText username;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.surepass)
	private EditText password_again;
	@ViewInject(R.id.register_btn)
	private Button register;
	@ViewInject(R.id.errmsg)
	private TextView errmsg;
	@ViewInject(R.id.xieyi_tv)
	private TextView xieyi_tv;
	
	/**
	 * Snapshots of the trimmed field texts taken in onClick; author reads these fields rather than
	 * the views, so they must be refreshed before it runs.
	 */
	private String apwd = "";
	private String pwd = "";
	private String usname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.register);
		// The click listener is attached only while no user name is stored in preferences, so with
		// a saved user the register button never reaches onClick.
		if (PreferenceUtil.getInstance(this).getUserName().equals("")) {
			register.setOnClickListener(this);
		}
		SpannableString spStr = new SpannableString(getString(R.string.regist_xieyi_name));
		ClickableSpan onclick = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				CommonUtil.ToWebActivity(RegisterActivity.this, getString(R.string.regist_xieyi_title),
						getString(R.string.regist_xieyi_html));
			}
		};
		// The span runs from 0 to the full length, so a tap anywhere on the appended text opens
		// the agreement page; the LinkMovementMethod set below is what lets the span receive taps.
		spStr.setSpan(onclick, 0, spStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		xieyi_tv.append(spStr);
		xieyi_tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	// 验证
	public boolean author() {
		// Rules are checked in this order and only the first failure is shown: name 6 to 15 chars,
		// password 6 to 20, name made of letters, digits or underscore, then both passwords equal.
		// For example "abc" fails the length rule and shows usernamenotnull even though its
		// characters are allowed.
		if (usname.length() <= 15 && usname.length() >= 6) {
			if (pwd.length() >= 6 && pwd.length() <= 20) {
				if (nameIsok(usname)) {
					if (pwd.equals(apwd)) {
						return true;
					} else {
						showLongToast(getString(R.string.passwordnotequal));
						errmsg.setText(R.string.passwordnotequal);
					}
				} else {
					showLongToast(getString(R.string.usernamenotmatches));
					errmsg.setText(R.string.usernamenotmatches);
				}
			} else {
				showLongToast(getString(R.string.passwordnotnull));
				errmsg.setText(R.string.passwordnotnull);
			}
		} else {
			showLongToast(getString(R.string.usernamenotnull));
			errmsg.setText(R.string.usernamenotnull);
		}
		return false;
	}

	public boolean nameIsok(String username) {
		// Anchored with a + quantifier, so the whole name must match and an empty name fails;
		// "user_01" passes, "user-01" does not.
		String regex = "^[0-9a-zA-Z_]+$";
		return username.matches(regex);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
			// Trimming means outer spaces do not count toward the length limits: "  abcdef "
			// becomes the 6-character "abcdef".
			usname = username.getText().toString().trim();
			pwd = password.getText().toString().trim();
			apwd = password_again.getText().toString().trim();
			if (author()) {
				sendRegister(usname, pwd);
			}
			break;
		default:
			break;
		}
	}

	public void sendRegister(String usname, String pwd) {
		// The loading dialog opened here is closed only in onFinished, which xUtils calls after
		// success, error or cancellation.
		showLoadingDialog();
		HttpUtil.requestRegister(this, usname, pwd, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				errmsg.setText(R.string.login_fail);
				showLongToast(getString(R.string.login_fail));
			}

			@Override
			public void onFinished() {
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json1 = new JSONObject(result);
					// A reply carrying errMsg counts as a rejection: the server text goes to
					// errmsg and into a one-button dialog whose click handler does nothing.
					if (json1.has("errMsg")) {
						errmsg.setText(json1.getString("errMsg"));
						DialogUtil.showNoTitleSingleBtnDialog(RegisterActivity.this, getString(R.string.login_fail)
								+ ":" + json1.getString("errMsg"), getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
									}
								});
					} else {
						// Without errMsg the reply must contain id and account; if either key is
						// absent getString throws and the catch below skips the broadcasts and
						// finish.
						getPref().setUid(json1.getString("id"));
						getPref().setUserName(json1.getString("account"));
						// Three intents are sent so that any receivers registered for these
						// actions can update; the last one carries the success message in the
						// "msg" extra.
						sendBroadcast(new Intent("com.elnera.applist"));
						sendBroadcast(new Intent("com.elnera.score"));
						sendBroadcast(new Intent("com.elnera.toast").putExtra("msg", getString(R.string.register_success)));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
