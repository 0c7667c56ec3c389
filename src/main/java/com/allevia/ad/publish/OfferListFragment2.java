package com.allevia.ad.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allevia.ad.publish.model.AdDetail;
import com.allevia.ad.publish.request.ColorPalette;
import com.allevia.ad.publish.request.DensityUtil;
import com.allevia.ad.publish.request.ImageLoader2;

import java.util.ArrayList;

/**
 * Tab listing the recommended tasks, one AdDetail per row; a row opens its DetailActivity.
 */
public class OfferListFragment2 extends Fragment implements AdapterView.OnItemClickListener {
	OfferActivity activity;
	ArrayList items = new ArrayList();
	private BaseAdapter adapter;

	public void reload() {
		if (activity != null && adapter != null) {
			items = activity.getRecommendTasks();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (OfferActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(ColorPalette.colorLightBackground);
		listView.setOnItemClickListener(this);
		items = activity.getRecommendTasks();
		adapter = new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return createItemView((AdDetail) items.get(position));
			}
		};
		listView.setAdapter(adapter);
		return listView;
	}

	private View createItemView(AdDetail ad) {
		LinearLayout row = new LinearLayout(activity);
		row.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		int padding = DensityUtil.dp(activity, 8f);
		row.setPadding(padding, padding, padding, padding);
		row.setBackgroundColor(ColorPalette.colorWhite);
		ImageView icon = new ImageView(activity);
		icon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp(activity, 50f), DensityUtil.dp(activity, 50f)));
		ImageLoader2.getInstance().display(activity, icon, "http://media.example:80/upload/adImg/" + ad.getIcon());
		row.addView(icon);
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		texts.addView(text(ad.getName(), 6f, ColorPalette.TITLE_TEXT));
		texts.addView(text(ad.getSubtitle(), 4f, ColorPalette.colorGrayText));
		texts.addView(text(ad.getDescription(), 4f, ColorPalette.colorOrange));
		row.addView(texts);
		return row;
	}

	private TextView text(String value, float size, int color) {
		TextView view = new TextView(activity);
		view.setText(value);
		view.setTextSize(DensityUtil.dp(activity, size));
		view.setTextColor(color);
		view.setSingleLine();
		view.setEllipsize(TextUtils.TruncateAt.END);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("object", (AdDetail) items.get(position));
		startActivity(intent);
	}
}
