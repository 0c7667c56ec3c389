/*
 * Changes the user's QQ account. The typed text is checked with CommonUtil.isQQNO, confirmed in a
 * dialog, then sent by sendChgQQ; on success it is stored in preferences and the screen stays
 * open. Text that fails the check is ignored without any toast.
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

@ContentView(R.layout.activity_updateqq)
public class UpdateQqActivity extends BaseActivity {
	@ViewInject(R.id.qqedit)
	private EditText qqedit;
	@ViewInject(R.id.update)
	private Button update;
	/**
	 * Holds the value read on the last update click; the dialog's confirm button reads it back
	 * when pressed.
	 */
	private String qqaccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.updateqq_title);
		update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.update:
			// Not trimmed, so surrounding spaces reach isQQNO and, if accepted, the server.
			qqaccount = qqedit.getText().toString();
			if (CommonUtil.isQQNO(qqaccount)) {
				DialogUtil.showDialog(this, getString(R.string.updateqq_title),
						getString(R.string.updateqq_msg) + qqaccount, getString(R.string.sure),
						getString(R.string.cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showLoadingDialog();
								sendChgQQ(qqaccount);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter shadows the qqaccount field, so the value saved to preferences is the one
	 * sent, not whatever the field holds when the reply arrives.
	 */
	public void sendChgQQ(final String qqaccount) {
		HttpUtil.requestChgQQ(UpdateQqActivity.this, qqaccount, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				showLongToast(getString(R.string.network_exception));
			}

			@Override
			public void onFinished() {
				// Closes the loading dialog opened on confirm, after a success, a network error or
				// a parse failure.
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String errMsg = JsonUtil.getStr(json, "errMsg");
					// A blank errMsg marks success; any other text is shown to the user as the
					// failure reason.
					if ("".equals(errMsg)) {
						showLongToast(getString(R.string.update_success));
						getPref().setQq(qqaccount);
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
