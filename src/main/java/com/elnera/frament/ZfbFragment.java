/*
 * Lets the user exchange 10, 30 or 50 units of their stored balance for a payout to an account
 * typed as a mobile number or email. onCreateView wires the confirm and forgot-password clicks,
 * and onActivityCreated loads the saved account, the balance and a locally stored explanation
 * text. On confirm, check() validates the input and fills exchangernum, zfbnumstr and pwd, which
 * sendExchange later sends, so check() must succeed first. After a confirmation dialog,
 * sendExchange posts the request; on success it stores the new balance and account, broadcasts
 * "com.elnera.score" and notifies the host activity.
 */
package com.elnera.frament;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.dao.JsonStrDao;
import com.elnera.libao.R;
import com.elnera.model.JsonStr;
import com.elnera.ui.BindMobileActivity;
import com.elnera.ui.ExchangeActivity;
import com.elnera.ui.WebActivity;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_zfb)
public class ZfbFragment extends BaseFragment {
	/**
	 * Set in onActivityCreated; the click handlers and request callbacks use it, so it is null
	 * before then.
	 */
	private Activity activity;
	@ViewInject(R.id.chargetype_group)
	private RadioGroup charge_type;
	@ViewInject(R.id.zfb_account_edit)
	private EditText zfbnum;
	@ViewInject(R.id.zfb_exchange_explain)
	private TextView detail;
	@ViewInject(R.id.lezhuan_password_edit)
	private EditText lezhuan_password;
	@ViewInject(R.id.sure_btn)
	private Button sure;
	@ViewInject(R.id.forgetpassword)
	private TextView forgetpassword;
	/**
	 * Chosen amount; check() resets it to 0 on every call, so 0 means no radio button is selected.
	 */
	int exchangernum = 0;
	/**
	 * Balance parsed from preferences and refreshed after a successful exchange; check() compares
	 * it against the amount times 100000.
	 */
	private long lebinum = 0l;
	/**
	 * Captured by check() and sent by sendExchange, so they hold the values from the last
	 * successful validation.
	 */
	private String zfbnumstr, pwd;
	/**
	 * Pay type sent with every request from this fragment.
	 */
	private static final String default_payTyp = "2";

	/**
	 * Runs the rules in order and shows a message for the first one that fails, returning true
	 * only when all pass; it also sets exchangernum, zfbnumstr and pwd as side effects.
	 */
	public boolean check() {
		boolean flag = false;
		exchangernum = 0;
		switch (charge_type.getCheckedRadioButtonId()) {
		case R.id.chargetype_10:
			exchangernum = 10;
			break;
		case R.id.chargetype_30:

			exchangernum = 30;
			break;
		case R.id.chargetype_50:

			exchangernum = 50;
			break;
		}
		zfbnumstr = zfbnum.getText().toString();
		pwd = lezhuan_password.getText().toString();
		if (exchangernum == 0) {
			showShortToast(getString(R.string.charge_entertoexchange));
		} else if (lebinum < exchangernum * 100000) {
			showShortToast(getString(R.string.not_enouchlebi));
		} else if (zfbnumstr.equals("")) {
			showShortToast(getString(R.string.zfb_accountnotnull));
		} else if (pwd.equals("")) {
			showShortToast(getString(R.string.password_notnull));
		} else if (!CommonUtil.isMobileNO(zfbnumstr)
				&& !CommonUtil.isEmail(zfbnumstr)) {
			showShortToast(getString(R.string.input_phonenumoremail));
		} else if (!getPref().getAlipay().equals("")
				&& !getPref().getAlipay().equals(zfbnumstr)) {
			showLongToast(getString(R.string.input_different));
		} else if (PreferenceUtil.getInstance(activity).getMobile().equals("")) {
			DialogUtil.showDialog(activity,
					getString(R.string.notice),
					getString(R.string.bindmobile_detail),
					getString(R.string.sure), getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							startActivity(new Intent(activity,
									BindMobileActivity.class));
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		zfbnum.setText(getPref().getAlipay());
		// Long.parseLong throws NumberFormatException if the stored value is empty or not numeric.
		lebinum = Long.parseLong(getPref().getExchange());
		JsonStr detailjson = JsonStrDao.getInstance(activity).queryByName(
				"zfb_detail");
		// If no "zfb_detail" record exists, the explanation view keeps its layout text.
		if (detailjson != null) {
			detail.setText(detailjson.getJsonstr());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpassword:
			Intent mIntent = new Intent(activity, WebActivity.class);
			mIntent.putExtra("title", getString(R.string.forget_password));
			String url = HttpUtil.getUrlForgetPass(activity);
			mIntent.putExtra("url", url);
			startActivity(mIntent);

			break;
		case R.id.sure_btn:
			// The confirmation dialog appears only after validation passes; the request is sent
			// only from its positive button.
			if (check()) {
				DialogUtil.showDialog(activity,
						getString(R.string.charge_before_title),
						getNoticeBeforeEx(), getString(R.string.sure),
						getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								showLoadingDialog();
								sendExchange();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views are used only after the super call returns the inflated view.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		sure.setOnClickListener(this);
		forgetpassword.setOnClickListener(this);
		return view;
	}

	/**
	 * 进行提现之前提示弹窗信息
	 */
	private String getNoticeBeforeEx() {
		// Reads the account from the edit field rather than zfbnumstr, so edits made after
		// validation would show here but not be sent.
		String result = "提现金额为：" + exchangernum + "元\n";
		result += "提现方式：支付宝\n";
		result += "支付宝账号：\n" + zfbnum.getText().toString() + "\n";
		result += "预计到账时间：" + CommonUtil.getExchangeDate();
		return result;
	}

	private void sendExchange() {
		// The amount is sent as a string, e.g. "30", together with the typed account and password.
		HttpUtil.requestExchange(activity, default_payTyp, zfbnumstr,
				String.valueOf(exchangernum), pwd, new Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(Callback.CancelledException arg0) {
					}

					@Override
					public void onError(Throwable t, boolean arg1) {
						Toast.makeText(activity, R.string.exchange_fail,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinished() {
						closeLoadingDialog();
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject mJsonObject = new JSONObject(result);
							closeLoadingDialog();
							// Any response whose raw text contains "errMsg" counts as a failure,
							// and the server's message is shown after the failure text.
							if (result.contains("errMsg")) {
								showLongToast(getString(R.string.exchange_fail)
										+ "!\n" + mJsonObject.getString("errMsg"));
							} else {
								// The response's "exchange" field is the new balance; it is stored
								// as a string and parsed back into lebinum, so the next check()
								// uses it.
								String exchange = String.valueOf(mJsonObject.getLong("exchange"));
								getPref().setExchange(exchange);
								getPref().setAlipay(zfbnum.getText().toString());
								lebinum = Long.parseLong(exchange);
								zfbnum.setText(getPref().getAlipay());
								activity.sendBroadcast(new Intent("com.elnera.score"));
								((ExchangeActivity) activity).ScoreChange();
								DialogUtil
										.showSingleBtnDialog(
												activity,
												getString(R.string.exchange_result_line1),
												getString(R.string.exchange_result_line2),
												getString(R.string.sure),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// The dialog's only button opens the exchange list
														// page in the in-app web activity.
														String myurl = HttpUtil.getUrlExchangeList(activity);
														CommonUtil.ToWebActivity(activity, getString(R.string.me_menu7), myurl);
													}
												});
							}
						} catch (JSONException e) {
							// A response that is not valid JSON, or that lacks "exchange", ends
							// here with a failure toast.
							e.printStackTrace();
							Toast.makeText(activity, R.string.exchange_fail,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
