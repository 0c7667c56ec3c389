/*
 * Lets the user replace their bound mobile number in two steps: request an SMS code for the typed
 * number, then submit that code to confirm. A successful code request copies the number into
 * finalnumber, locks the number field and starts a Timer whose background thread posts a falling
 * count to timerHandler, which redraws the code button on the main thread and re-enables it once
 * the count passes zero. Confirmation sends finalnumber rather than the field's current text, so
 * sendBindMobile must succeed before the update button does anything. A confirmed change
 * broadcasts an app-list action, stores the number in preferences and closes the screen.
 */
package com.elnera.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

@ContentView(R.layout.activity_updatephone)
public class UpdatePhoneActivity extends BaseActivity {
	@ViewInject(R.id.phoneedit)
	private EditText phoneedit;
	@ViewInject(R.id.codeedit)
	private EditText codeedit;
	@ViewInject(R.id.getsigncode)
	private TextView getsigncode;
	@ViewInject(R.id.update)
	private Button update;
	private Timer mTimer;
	/**
	 * Number the last successful code request went to; it stays empty until then, and the update
	 * click treats empty as "no code requested yet".
	 */
	private String finalnumber = "";
	/**
	 * Receives the countdown value as msg.what and sets the label first; at -1 it stops the timer
	 * and restores the idle label. With values 60 down to -1 at one per second, the button unlocks
	 * about 61 seconds after the send.
	 */
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int num = msg.what;
			getsigncode.setText(num + getResources().getString(R.string.bindmobile_afterget));
			if (num == -1) {
				mTimer.cancel();
				getsigncode.setEnabled(true);
				getsigncode.setText(R.string.bindmobile_getcodebtn);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.updatephone_title);
		getsigncode.setOnClickListener(this);
		// Filled in before the watcher below is attached, so this initial text does not run
		// afterTextChanged and the code button keeps the look the layout gives it.
		phoneedit.setText(CommonUtil.getLocalPhoneNumber(this));
		update.setOnClickListener(this);
		phoneedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only toggles clickability and background colour; enabled state is handled
				// separately by the send and countdown code, and onClick re-checks the format
				// anyway.
				if (CommonUtil.isMobileNO(s.toString().trim())) {
					getsigncode.setClickable(true);
					getsigncode.setBackgroundResource(R.drawable.orangebg);
				} else {
					getsigncode.setClickable(false);
					getsigncode.setBackgroundResource(R.drawable.greybg);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Drops countdown messages already queued so handleMessage cannot touch views after
		// destroy; cancelling the timer first stops new ones arriving.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens the help URL from HttpUtil in the in-app web page under the help title.
		case R.id.help:
			String web_url1 = HttpUtil.getUrlHelp(this);
			String title = getString(R.string.help);
			CommonUtil.ToWebActivity(this, title, web_url1);
			break;
		case R.id.getsigncode:
			final String number = phoneedit.getText().toString().trim();
			if (CommonUtil.isMobileNO(number)) {
				// Stays disabled until the request fails or the countdown ends, which blocks
				// repeat sends while one is in flight.
				getsigncode.setEnabled(false);
				getsigncode.setText(R.string.bindmobile_sending);
				sendBindMobile(number);
			} else {
				showShortToast(getString(R.string.bindmobile_numformaterror));
			}
			break;
		case R.id.update:
			final String code = codeedit.getText().toString().trim();
			// finalnumber is set only by a successful code request, so this also rejects
			// submitting before a code was sent.
			if (code.equals("") || finalnumber.equals("")) {
				showShortToast(getString(R.string.bindmobile_codeerror));
			} else {
				DialogUtil.showDialog(this, getString(R.string.updateqq_title),
						getString(R.string.updatephone_msg) + finalnumber, getString(R.string.sure),
						getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showLoadingDialog();
								sendMobileCheck(finalnumber, code);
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

	public void sendBindMobile(String phonenumber) {
		HttpUtil.requestBindMobile(UpdatePhoneActivity.this, phonenumber, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				getsigncode.setText(R.string.bindmobile_getcodebtn);
				getsigncode.setEnabled(true);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// An empty errMsg means success; a missing key throws JSONException and lands
					// in the catch, which restores the button the same way a server error does.
					if (json.getString("errMsg").equals("")) {
						// Read only once the send has succeeded; locking the field right after
						// keeps the confirmed number equal to the one the code was sent to.
						finalnumber = phoneedit.getText().toString().trim();
						phoneedit.setFocusable(false);
						phoneedit.setEnabled(false);
						showShortToast(getString(R.string.bindmobile_senddone));
						mTimer = new Timer();
						// Fires at once, then every 1000 ms on the timer's own thread, so it hands
						// num to the main-thread handler instead of touching views; num goes 60,
						// 59, and so on down to -1.
						mTimer.schedule(new TimerTask() {
							int num = 60;

							@Override
							public void run() {
								Message msg = new Message();
								msg.what = num;
								timerHandler.sendMessage(msg);
								num--;
							}
						}, new Date(), 1000);
					} else {
						getsigncode.setText(R.string.bindmobile_getcodebtn);
						getsigncode.setEnabled(true);
						showShortToast(json.getString("errMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getsigncode.setText(R.string.bindmobile_getcodebtn);
					getsigncode.setEnabled(true);
				}
			}
		});
	}

	public void sendMobileCheck(final String number, String signcode) {
		HttpUtil.requestMobileCheck(UpdatePhoneActivity.this, number, signcode, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
				// Closes the loading dialog opened on confirm whichever way the request ends.
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("errMsg").equals("")) {
						// Sends the com.elnera.applist broadcast before the stored number is
						// updated and this screen finishes.
						sendBroadcast(new Intent("com.elnera.applist"));
						showShortToast(getString(R.string.bindmobile_success));
						getPref().setMobile(finalnumber);
						UpdatePhoneActivity.this.finish();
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
