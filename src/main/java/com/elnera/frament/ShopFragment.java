/*
 * Builds the shop screen: an expected arrival time, the current balance, and links to the credit
 * mall and explanation pages. onCreateView sets the arrival text and click listeners. onClick
 * gates the exchange button in order: no user name opens registration, no mobile offers binding, a
 * balance below 1,000,000 shows a notice, otherwise a signed URL opens in CreditActivity. mylebi
 * is set only by reloadData, so the gate uses whatever balance the last reloadData call read, or 0
 * before any call.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnera.libao.R;
import com.elnera.ui.BindMobileActivity;
import com.elnera.ui.CreditActivity;
import com.elnera.ui.RegisterActivity;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.MD5;
import com.elnera.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_shop)
public class ShopFragment extends BaseFragment implements View.OnClickListener{
	
	private Activity mActivity;
	@ViewInject(R.id.tv_record)
	private TextView mTvRecord;
	@ViewInject(R.id.rl_time)
	private RelativeLayout mRlTime;
	@ViewInject(R.id.rl_exchange)
	private RelativeLayout mRlExchange;
	@ViewInject(R.id.tv_description)
	private TextView mTvDescription;
	@ViewInject(R.id.btn_exchange)
	private Button mBtnExchage;
	@ViewInject(R.id.tv_time_show)
	private TextView tv_time;
	@ViewInject(R.id.exchange_lebi)
	private TextView exchange_lebi;

	/**
	 * Defaults to 0, so the exchange gate rejects until reloadData has run.
	 */
	private long mylebi;

	/**
	 * Keys passed to getUrlExIntro by index: 0 for arrival time, 1 for minimum exchange, 2 for the
	 * description page.
	 */
	private String[] displays={"timeline", "typelist","agiolist"};


	/**
	 * 预计到账时间
	 */
	private String getDataText() {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over larger fields, so the last day of a year yields the first day of
		// the next.
		c.add(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(c.getTime());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Only the date varies; the hour shown is always 18:00.
		tv_time.setText("预计" + getDataText() + " 18:00到账");
		initView();
		return view;
	}

	private void initView(){
		mBtnExchage.setOnClickListener(this);
		mTvRecord.setOnClickListener(this);
		mRlTime.setOnClickListener(this);
		mRlExchange.setOnClickListener(this);
		mTvDescription.setOnClickListener(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=this.getActivity();
		getDataText();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_exchange:
				if (PreferenceUtil.getInstance(mActivity).getUserName().equals("")){
					mActivity.startActivity(new Intent(mActivity, RegisterActivity.class));
				}else if (PreferenceUtil.getInstance(mActivity).getMobile().equals("")){
					DialogUtil.showDialog(
							mActivity,
							getString(R.string.notice),
							getString(R.string.bindmobile_detail),
							getString(R.string.sure),
							getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(mActivity, BindMobileActivity.class));
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
				}else if (mylebi < 1000000){
					DialogUtil.showSingleBtnDialog(mActivity, getString(R.string.notice), getString(R.string.charge_too_small), getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}else{
					String uid = PreferenceUtil.getInstance(mActivity).getUid();
					String tstamp = String.valueOf(System.currentTimeMillis());
					// The sign is the MD5 of uid, millisecond timestamp and APP_KEY joined with no
					// separators; the query carries the same uid and tstamp beside it.
					String sign =MD5.md5(uid+tstamp+MD5.APP_KEY);
					String loginurl = "http://engine.app-site.example/duibamall.action?uid="+uid+"&tstamp="+tstamp+"&sign="+sign;
					Intent intent = new Intent();
					intent.setClass(mActivity, CreditActivity.class);
					// CreditActivity reads the bar and title colours as hex strings from these
					// extras.
					intent.putExtra("navColor","#df3f33");//导航条颜色
					intent.putExtra("titleColor","#ffffff");//标题颜色
					intent.putExtra("url",loginurl);//组装好的地址
					startActivity(intent);
				}
				break;
			case R.id.tv_record:
				CommonUtil.ToWebActivity(mActivity, getString(R.string.exchangerecord), HttpUtil.getUrlExchangeList(mActivity));
				break;
			case R.id.rl_time:
				CommonUtil.ToWebActivity(getActivity(), getString(R.string.income_time), HttpUtil.getUrlExIntro(mActivity,displays[0]));
				break;
			case R.id.rl_exchange:
				CommonUtil.ToWebActivity(getActivity(), getString(R.string.least_exchage_money), HttpUtil.getUrlExIntro(mActivity, displays[1]));
				break;
			case R.id.tv_description:
				CommonUtil.ToWebActivity(getActivity(),getString(R.string.preference_description), HttpUtil.getUrlExIntro(mActivity,displays[2]));
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void reloadData() {
		// exchange_lebi is null before view injection, so the balance is neither read nor shown
		// then.
		if (exchange_lebi != null) {
			// The stored exchange value must be numeric text, or parsing throws; the label shows
			// it formatted by NumTOBi.
			mylebi = Long.parseLong(getPref().getExchange());
			exchange_lebi.setText(CommonUtil.NumTOBi(getPref().getExchange()));
		}
	}
}
