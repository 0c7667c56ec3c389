/*
 * Changes the user's Alipay account and submits a real name with it. The account must look like a
 * mobile number or an email address, or a format toast is shown; the name is sent without any
 * check. After dialog confirmation sendChgAlipay posts both, and a blank errMsg in the reply
 * stores only the account in preferences, leaving the screen open.
 */
package com.elnera.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnera.libao.R;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_updatezfb)
public class UpdateZfbActivity extends BaseActivity {
	@ViewInject(R.id.zfbedit)
	private EditText zfbedit;
	@ViewInject(R.id.realnameedit)
	private EditText realnameedit;
	@ViewInject(R.id.update)
	private Button update;
	private String zfbaccount;
	/**
	 * Captured with the account on each update click and passed unchanged to the request; nothing
	 * else reads it.
	 */
	private String realname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.updatezfb_title);
		update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.update:
			zfbaccount = zfbedit.getText().toString();
			realname = realnameedit.getText().toString();
			// Either format is accepted; an account matching neither check falls through to the
			// toast below.
			if (CommonUtil.isMobileNO(zfbaccount)|| CommonUtil.isEmail(zfbaccount)) {
				DialogUtil.showDialog(this, getString(R.string.updateqq_title),
						getString(R.string.updatezfb_msg) + zfbaccount, getString(R.string.sure),
						getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showLoadingDialog();
								sendChgAlipay(zfbaccount, realname);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

			} else {
				showShortToast(getString(R.string.updatezfb_match));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * zfb is final so the success callback can save exactly the account that was sent; name is
	 * only forwarded to the request.
	 */
	public void sendChgAlipay(final String zfb, String name) {
		HttpUtil.requestChgAlipay(UpdateZfbActivity.this, zfb, name, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				showLongToast(getString(R.string.network_exception));
			}

			@Override
			public void onFinished() {
				// Closes the loading dialog opened on confirm whichever way the request ends,
				// including a JSON parse failure caught in onSuccess.
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (JsonUtil.getStr(json, "errMsg").equals("")) {
						showLongToast(getString(R.string.update_success));
						// Only the account is saved locally; the submitted real name is not kept
						// in preferences.
						getPref().setAlipay(zfb);
					} else {
						showLongToast(json.getString("errMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
