/*
 * Shows a list of ActiveItem entries, each row with a title, a time and an optional tag label. It
 * uses the ViewHolder pattern, so recycled rows skip the findViewById lookups.
 */
package com.elnera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnera.libao.R;
import com.elnera.model.ActiveItem;

import java.util.ArrayList;
import java.util.List;

public class ActiveListAdapter extends BaseAdapter {
	private List<ActiveItem> mActiveList;
	private Context mContext;
	private LayoutInflater mInflater;

	public ActiveListAdapter(ArrayList<ActiveItem> list, Context context) {
		this.mActiveList = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mActiveList.size();
	}

	@Override
	public Object getItem(int position) {
		return mActiveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// A new row is inflated and its holder is stored as the view's tag, while a recycled row
		// gets its holder back from that tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_activelist, null);
			viewholder.mTextType = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewholder.mTextName = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewholder.mTextSign = (TextView) convertView
					.findViewById(R.id.tv_sign);
			viewholder.mTextTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.mTextName.setText(mActiveList.get(position).getTitle());
		viewholder.mTextTime.setText(mActiveList.get(position).getTime());
		String adtab = mActiveList.get(position).getAdTab();
		// The tag text is shown only when it holds something besides an empty list. Brackets are
		// stripped, so "[new]" shows as "new", and null, "" and "[]" hide the label.
		if (adtab != null && !adtab.equals("") && !adtab.equals("[]")) {
			adtab = adtab.replace("[", "");
			adtab = adtab.replace("]", "");
			viewholder.mTextSign.setText(adtab);
			viewholder.mTextSign.setVisibility(View.VISIBLE);
		} else {
			viewholder.mTextSign.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the TextViews of one row so they are looked up only when the row is first inflated.
	 */
	class ViewHolder {
		TextView mTextType;
		TextView mTextName;
		TextView mTextSign;
		TextView mTextTime;
	}

}
