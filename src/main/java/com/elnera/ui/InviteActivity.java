/*
 * Takes an invitation code and submits it to the server: the typed code, or a fixed code from the
 * no-code button. A reply containing "errMsg" is shown as a toast; otherwise the success text is
 * shown, the returned inviter is saved in preferences, a "com.elnera.score" broadcast goes out,
 * the application is marked as invited, and the activity finishes with RESULT_OK.
 */
package com.elnera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnera.app.MyApplication;
import com.elnera.libao.R;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_invite)
public class InviteActivity extends BaseActivity{
	
	@ViewInject(R.id.notcode)
	private Button notcode;

	@ViewInject(R.id.submit)
	private Button submit;
	
	@ViewInject(R.id.input_invitecode)
	private EditText invitecodeedit;
	
	private String invitestr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.invitecode);
		
		TextView fltrate = (TextView) this.findViewById(R.id.invite_title);
		fltrate.setText(R.string.invitecode);
		TextView fid = (TextView) this.findViewById(R.id.invite_detail);
		fid.setText(R.string.invitecode_summary);
		
		submit.setOnClickListener(this);
		notcode.setOnClickListener(this);	
	}
	
	/**
	 * True only for non-empty strings of ASCII letters, digits and underscores, e.g. "ab_1" passes
	 * and "a-b" fails.
	 */
	public boolean nameIsok(String username) {
		return username.matches("^[0-9a-zA-Z_]+$");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.submit:
			// Trimmed first, so input of only spaces counts as empty and is rejected before any
			// request.
			invitestr = invitecodeedit.getText().toString().trim();
			if(invitestr.equals("")){
				showLongToast(getString(R.string.invitecode_null));
			}else{
				showLoadingDialog();
				sendInviter(invitestr);
			}
			break;
		case R.id.notcode:
			showLoadingDialog();
			// The no-code path sends a fixed code instead of user input.
			sendInviter("275c2fc");
			break;
		}
	}
	
	public void sendInviter(String inviter){
		HttpUtil.requestInviter(this, inviter, new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On failure the message is only logged and the dialog closed; the user sees no
				// toast.
				LogUtil.e(ex.getMessage());
				closeLoadingDialog();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				closeLoadingDialog();
				try {
					JSONObject object = new JSONObject(result);
					// The raw text is searched, so "errMsg" anywhere in the reply, even inside a
					// value, takes the error path.
					if (result.contains("errMsg")) {
						showLongToast(object.getString("errMsg"));
					} else {
						showLongToast(object.getString("success"));
						getPref().setString("inviter", JsonUtil.getStr(object, "inviter"));
						sendBroadcast(new Intent("com.elnera.score"));
						MyApplication.getInstance().isinvited = true;
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
}
