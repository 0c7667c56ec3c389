/*
 * Backs a ViewPager of banner images, one ImageView per ActiveItem, and turns a tap on a page into
 * navigation. instantiateItem tags each view with its position so that the shared click listener
 * can find the item again. The listener either treats the item's url as a task id and hands the
 * stored task to gotoDetail, or opens the item in WebActiveActivity. gotoDetail picks the target
 * screen from the task type and acts only when a user id is stored.
 */
package com.elnera.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elnera.libao.R;
import com.elnera.model.ActiveItem;
import com.elnera.model.DataTask;
import com.elnera.ui.ActivationActivity;
import com.elnera.ui.AppWebActivity;
import com.elnera.ui.HighPriceActivity;
import com.elnera.ui.ShareActivity;
import com.elnera.ui.WebActiveActivity;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.ImageLoaderUtil;
import com.elnera.util.PreferenceUtil;

import java.util.ArrayList;

public class ADAdapter extends PagerAdapter {

	/**
	 * One listener serves every page. It relies on the Integer position tag set in
	 * instantiateItem, so any view that uses it must carry the same tag.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int poision = (Integer) v.getTag();
			if (images.get(poision) != null) {
				ActiveItem item = images.get(poision);
				Log.e("xcp", "item.getUrl()=" + item.getUrl());
				Log.e("xcp", "item=" + item.toString());
				// a short url holds a task id, a longer one is a web page
				if (item.getUrl().length() < 10) {
					// For example, a url of "42" has length 2, so it is parsed to task id 42 and
					// that task is looked up through DataUtil.
					int taskid = Integer.valueOf(item.getUrl());
					DataTask mTask = DataUtil.getInstance(mContext)
							.getTaskById(taskid);
					Log.e("xcp", "task=" + mTask.toString());
					gotoDetail(mTask.getTaskType(), taskid, mTask);
				} else {
					Intent intent = new Intent(mContext, WebActiveActivity.class);
					intent.putExtra("active", item);
					mContext.startActivity(intent);
				}
			}

		}
	};
	/**
	 * The caller's list is held by reference and its size decides getCount.
	 */
	private ArrayList<ActiveItem> images;
	private Activity mContext;

	public ADAdapter(Activity context, ArrayList<ActiveItem> images) {
		this.images = images;
		this.mContext = context;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setTag(position);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(clickListener);
		((ViewPager) container).addView(imageView);
		ImageLoaderUtil.displayImage(images.get(position).getImgurl(),
				imageView, mContext, ImageLoaderUtil.options_progress);
		// Returning the view itself makes it the page key, which is why destroyItem casts the
		// object back to a View and isViewFromObject compares by equals.
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	/**
	 * Does nothing without a stored uid, or for a type other than 1, 3, 8, 12 and 13. Types 1, 12
	 * and 13 pass the task under the "object" extra and type 8 passes it under "task". Type 3
	 * passes no task object and opens a detail URL built from the task id.
	 */
	public void gotoDetail(int type, int id, DataTask task) {
		if (PreferenceUtil.getInstance(mContext).getUid() != null) {
			if (type == 1) {
				Intent qtIntent = new Intent(mContext, AppWebActivity.class);
				Log.e("xcp", "task=" + task.toString());
				qtIntent.putExtra("object", task);
				mContext.startActivity(qtIntent);
			} else if (type == 3) {
				String url = HttpUtil.getUrlTaskDetail(mContext, "1",
						String.valueOf(task.getId()));
				Log.e("xcp", "url=" + url);
				CommonUtil.ToWebActivity(mContext, mContext.getResources()
						.getString(R.string.addetail), url);
			} else if (type == 8) {
				Intent mIntent = new Intent(mContext, HighPriceActivity.class);
				mIntent.putExtra("task", task);
				mContext.startActivity(mIntent);
			} else if (type == 12) {
				Intent qtIntent = new Intent(mContext, ActivationActivity.class);
				qtIntent.putExtra("object", task);
				mContext.startActivity(qtIntent);
			} else if (type == 13) {
				Intent qtIntent = new Intent(mContext, ShareActivity.class);
				qtIntent.putExtra("object", task);
				mContext.startActivity(qtIntent);
			}
		}
	}
}
