package com.elnera.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnera.libao.R;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * First binding of a phone number, asked for before points are spent: an SMS code is sent to the
 * number (bindmobile.action) and checked (mobilecheck.action); then the number is stored.
 */
@ContentView(R.layout.activity_bindmobile)
public class BindMobileActivity extends BaseActivity {
	@ViewInject(R.id.phonenumberedit)
	private EditText phoneedit;
	@ViewInject(R.id.msgverifyedit)
	private EditText codeedit;
	@ViewInject(R.id.getbindcode)
	private TextView getcode;
	@ViewInject(R.id.sendbindcode)
	private Button sendcode;
	@ViewInject(R.id.bindmobile_otherway)
	private TextView otherway;
	private Timer mTimer;
	/**
	 * The number the code was sent to; empty until a send succeeds.
	 */
	private String finalnumber = "";
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int num = msg.what;
			getcode.setText(num + getResources().getString(R.string.bindmobile_afterget));
			if (num == -1) {
				mTimer.cancel();
				getcode.setEnabled(true);
				getcode.setText(R.string.bindmobile_getcodebtn);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.bindmobile_title);
		phoneedit.setText(CommonUtil.getLocalPhoneNumber(this));
		getcode.setOnClickListener(this);
		sendcode.setOnClickListener(this);
		otherway.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.getbindcode:
			String number = phoneedit.getText().toString().trim();
			if (CommonUtil.isMobileNO(number)) {
				getcode.setEnabled(false);
				getcode.setText(R.string.bindmobile_sending);
				sendBindMobile(number);
			} else {
				showShortToast(getString(R.string.bindmobile_numformaterror));
			}
			break;
		case R.id.sendbindcode:
			String code = codeedit.getText().toString().trim();
			if (code.equals("") || finalnumber.equals("")) {
				showShortToast(getString(R.string.bindmobile_codeerror));
			} else {
				showLoadingDialog();
				sendMobileCheck(finalnumber, code);
			}
			break;
		case R.id.bindmobile_otherway:
			DialogUtil.showSingleBtnDialog(this, getString(R.string.bindmobile_otherway_title),
					getString(R.string.bindmobile_otherway_msg), getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			break;
		default:
			break;
		}
	}

	private void sendBindMobile(final String phonenumber) {
		HttpUtil.requestBindMobile(this, phonenumber, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				getcode.setText(R.string.bindmobile_getcodebtn);
				getcode.setEnabled(true);
				showShortToast(getString(R.string.bindmobile_error));
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("errMsg").equals("")) {
						finalnumber = phonenumber;
						phoneedit.setEnabled(false);
						showShortToast(getString(R.string.bindmobile_senddone));
						mTimer = new Timer();
						mTimer.schedule(new TimerTask() {
							int num = 60;

							@Override
							public void run() {
								timerHandler.sendEmptyMessage(num);
								num--;
							}
						}, new Date(), 1000);
					} else {
						getcode.setText(R.string.bindmobile_getcodebtn);
						getcode.setEnabled(true);
						showShortToast(json.getString("errMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getcode.setText(R.string.bindmobile_getcodebtn);
					getcode.setEnabled(true);
				}
			}
		});
	}

	private void sendMobileCheck(String number, String signcode) {
		HttpUtil.requestMobileCheck(this, number, signcode, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				showShortToast(getString(R.string.bindmobile_error));
			}

			@Override
			public void onFinished() {
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("errMsg").equals("")) {
						getPref().setMobile(finalnumber);
						sendBroadcast(new Intent("com.elnera.applist"));
						showShortToast(getString(R.string.bindmobile_success));
						finish();
					} else {
						showShortToast(json.getString("errMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
