/*
 * Binds a list of DataTask objects to rows of the appitemview layout for an Android list view.
 * getView reuses a recycled row when one is passed in, taking its cached App holder from the view
 * tag, and otherwise inflates a new row. It then fills the icon, title, summary, score and status
 * label from the task at that position. The list passed to the constructor is held by reference,
 * not copied, so the count and the rows follow that list.
 */
package com.elnera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.util.CommonUtil;
import com.elnera.util.ImageLoaderUtil;

import java.util.ArrayList;

public class AppItemAdapter extends BaseAdapter {

	ArrayList<DataTask> taskArr = new ArrayList<DataTask>();
	private Context mcontext = null;
	private LayoutInflater mInflater = null;

	public AppItemAdapter(Context context, ArrayList<DataTask> taskArr) {
		mcontext = context;
		mInflater = LayoutInflater.from(mcontext);
		this.taskArr = taskArr;
	}

	@Override
	public int getCount() {

		return taskArr.size();
	}

	@Override
	public Object getItem(int position) {

		return taskArr.get(position);
	}

	@Override
	public long getItemId(int id) {

		// The row id is simply the position.
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		DataTask mTask = taskArr.get(position);
		App mAPP;
		// A null convertview means there is no recycled row, so a new one is inflated. Its child
		// views are cached in an App tag so later reuse skips the findViewById lookups.
		if (convertview == null) {
			mAPP = new App();
			convertview = mInflater.inflate(R.layout.appitemview, null);
			mAPP.icon = (ImageView) convertview.findViewById(R.id.appicon);
			mAPP.name = (TextView) convertview.findViewById(R.id.appname);
			mAPP.score = (TextView) convertview.findViewById(R.id.appscore);
			mAPP.detail = (TextView) convertview.findViewById(R.id.appdetail);
			mAPP.status = (TextView) convertview.findViewById(R.id.status);
			convertview.setTag(mAPP);
		} else {
			mAPP = (App) convertview.getTag();
		}
		// getIcoImg must not be null. An empty URL clears the icon so that a recycled row does not
		// keep the previous task's image.
		if (!mTask.getIcoImg().equals("")) {
			ImageLoaderUtil.displayImage(mTask.getIcoImg(), mAPP.icon, mcontext);
		} else {
			mAPP.icon.setImageDrawable(null);
		}

		mAPP.name.setText(mTask.getTitle());
		// For task type 4, summary characters 4 to 8 are drawn in the yellow colour, since span
		// end 9 is exclusive. Such a summary must be at least 9 characters long or setSpan throws.
		if (mTask.getTaskType() == 4) {
			SpannableStringBuilder spb = new SpannableStringBuilder(
					mTask.getSummary());
			spb.setSpan(new ForegroundColorSpan(mcontext.getResources()
					.getColor(R.color.yellow)), 4, 9,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mAPP.detail.setText(spb);
		} else
			mAPP.detail.setText(mTask.getSummary());
		// The score is shown with a leading plus sign after CommonUtil.NumTOBi has processed its
		// string form.
		mAPP.score.setText("+"
				+ CommonUtil.NumTOBi(String.valueOf(mTask.getScore())));
		// The status label starts hidden; only task types below 3 may show it.
		mAPP.status.setVisibility(View.GONE);
		if (mTask.getTaskType() < 3) {
			// State 0 hides the label and states 1 to 4 show coloured text. Any other value leaves
			// the label hidden.
			switch (mTask.getState()) {
			case 0:// 无
				mAPP.status.setVisibility(View.GONE);
				break;
			case 1:// 可试玩
				mAPP.status.setVisibility(View.VISIBLE);
				mAPP.status.setText("可试玩");
				mAPP.status.setTextColor(Color.parseColor("#ff4d49"));
				break;
			case 2:// 可签到
				mAPP.status.setVisibility(View.VISIBLE);
				mAPP.status.setText("可签到");
				mAPP.status.setTextColor(Color.parseColor("#00c8e1"));
				break;
			case 3:// 已签到
				mAPP.status.setVisibility(View.VISIBLE);
				mAPP.status.setText("已签到");
				mAPP.status.setTextColor(Color.parseColor("#4db42c"));
				break;
			case 4:// 已完成
				mAPP.status.setVisibility(View.VISIBLE);
				mAPP.status.setText("已完成");
				mAPP.status.setTextColor(Color.parseColor("#f97805"));
				break;
			default:
				break;
			}
		}
		return convertview;
	}

	/**
	 * Holder stored in each row's tag, caching the row's five child views.
	 */
	class App {
		public ImageView icon;
		public TextView name, score, detail, status;
	}

}
