/*
 * Binds DataTask objects to item_hometask rows, each showing an icon, a title, an optional size
 * line, an optional summary and a plus-prefixed score. The two flags are fixed at construction and
 * apply to every row. Rows are recycled through a Holder kept in the view tag.
 */
package com.elnera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class HomeTaskAdapter extends BaseAdapter {

    ArrayList<DataTask> taskArr = new ArrayList<DataTask>();
    private Context mcontext = null;
    private LayoutInflater mInflater = null;
    /**
     * When true, every row shows the task's getAppByte value followed by MB.
     */
    private boolean isShowSize = false;
    /**
     * When true, every row shows the task summary; otherwise the summary view is removed from
     * layout with GONE.
     */
    private boolean isShowDetail = false;

    public HomeTaskAdapter(Context context, ArrayList<DataTask> taskArr, boolean isShowSize, boolean isShowDetail) {
        mcontext = context;
        mInflater = LayoutInflater.from(mcontext);
        this.taskArr = taskArr;
        this.isShowSize = isShowSize;
        this.isShowDetail = isShowDetail;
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
        Holder mHolder;
        // Without a recycled row, item_hometask is inflated and its views are cached in a Holder
        // tag for reuse.
        if (convertview == null) {
            mHolder = new Holder();
            convertview = mInflater.inflate(R.layout.item_hometask, null);
            mHolder.icon = (ImageView) convertview.findViewById(R.id.icon);
            mHolder.title = (TextView) convertview.findViewById(R.id.title);
            mHolder.size = (TextView) convertview.findViewById(R.id.size);
            mHolder.detail = (TextView) convertview.findViewById(R.id.detail);
            mHolder.score = (TextView) convertview.findViewById(R.id.score);
            convertview.setTag(mHolder);
        } else {
            mHolder = (Holder) convertview.getTag();
        }
        // An empty icon URL clears the image so a reused row does not show the prior task's icon.
        // getIcoImg must not be null.
        if (!mTask.getIcoImg().equals("")) {
            ImageLoaderUtil.displayImage(mTask.getIcoImg(), mHolder.icon, mcontext);
        } else {
            mHolder.icon.setImageDrawable(null);
        }

        mHolder.title.setText(mTask.getTitle());
        // Visibility is set in both branches because a recycled row keeps whatever state it was
        // last given.
        if (isShowSize) {
            mHolder.size.setVisibility(View.VISIBLE);
            mHolder.size.setText(mTask.getAppByte() + "MB");
        } else {
            mHolder.size.setVisibility(View.GONE);
        }


        if (isShowDetail) {
            mHolder.detail.setVisibility(View.VISIBLE);
            mHolder.detail.setText(mTask.getSummary());
        } else {
            mHolder.detail.setVisibility(View.GONE);
        }
        // The score is shown with a leading plus sign after CommonUtil.NumTOBi has processed its
        // string form.
        mHolder.score.setText("+" + CommonUtil.NumTOBi(String.valueOf(mTask.getScore())));
        return convertview;
    }

    class Holder {
        public ImageView icon;
        public TextView title, size, detail, score;
    }

}
