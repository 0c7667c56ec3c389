/*
 * Fills list rows from HomeItem entries, each with a drawable icon, a title and a detail line.
 * Recycled rows reuse the HomeHolder stored in their tag, so the view lookups happen only when a
 * row is inflated.
 */
package com.elnera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.libao.R;
import com.elnera.model.HomeItem;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor's argument, which is held by reference, so
     * changes to it show after notifyDataSetChanged.
     */
    private ArrayList<HomeItem> mItems = new ArrayList<HomeItem>();
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    public HomeAdapter(Context context, ArrayList<HomeItem> arr) {
        mItems = arr;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public HomeItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeItem mItem = mItems.get(position);
        HomeHolder mHolder;
        if (convertView == null) {
            mHolder = new HomeHolder();
            convertView = mInflater.inflate(R.layout.item_content, null);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            mHolder.title = (TextView) convertView.findViewById(R.id.title);
            mHolder.detail = (TextView) convertView.findViewById(R.id.detail);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HomeHolder) convertView.getTag();
        }
        // getImgres is passed to setImageResource, so it must be a drawable resource id.
        mHolder.icon.setImageResource(mItem.getImgres());
        mHolder.title.setText(mItem.getTitle());
        mHolder.detail.setText(mItem.getDetail());
        return convertView;
    }

    public class HomeHolder {
        public ImageView icon;
        public TextView title, detail;
    }

}
