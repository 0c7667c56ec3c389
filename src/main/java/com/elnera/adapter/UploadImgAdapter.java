/*
 * Shows the images at the given file paths in an adapter view, followed by one extra trailing cell
 * with an add-picture drawable. getCount reports one more than the number of paths, and getView
 * picks the add cell when the position equals the number of paths.
 */
package com.elnera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnera.libao.R;
import com.elnera.util.ImageLoader;

import java.util.ArrayList;

/**
 * 上传截图列表
 */
public class UploadImgAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> pathArr = new ArrayList<String>();

	public UploadImgAdapter(Context context,
			ArrayList<String> pathArr) {
		this.context = context;
		this.pathArr = pathArr;
	}

	@Override
	public int getCount() {
		// With two paths the count is 3, and position 2 is the add cell.
		return pathArr.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return pathArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View childView = LayoutInflater.from(context).inflate(R.layout.item_addpic, null);
		ImageView iv = (ImageView) childView.findViewById(R.id.img);
		if(position == pathArr.size()){
			iv.setImageResource(R.drawable.gridview_addpic);
		}else {
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(pathArr.get(position), iv);

		}

		return childView;	}


}
