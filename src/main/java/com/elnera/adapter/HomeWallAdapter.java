/*
 * Shows offer-wall tasks as item_homewall rows. Each row has a title cut from between parentheses,
 * the summary minus its first four characters, a bundled icon, and one of two description strings
 * chosen by task id. getCount is fixed at 2, so only positions 0 and 1 of taskArr are ever read,
 * and the list must hold at least two tasks. The description strings are loaded once in the
 * constructor.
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
import com.elnera.util.OfferWallUtil;

import java.util.ArrayList;

public class HomeWallAdapter extends BaseAdapter {

    ArrayList<DataTask> taskArr = new ArrayList<DataTask>();
    private Context mcontext = null;
    private LayoutInflater mInflater = null;
    /**
     * Loaded from R.array.wall_details. Indexes 0 and 1 are used, so the array needs at least two
     * entries.
     */
    private String[] details = null;

    public HomeWallAdapter(Context context, ArrayList<DataTask> taskArr) {
        mcontext = context;
        mInflater = LayoutInflater.from(mcontext);
        details = context.getResources().getStringArray(R.array.wall_details);
        this.taskArr = taskArr;
    }

    @Override
    public int getCount() {
        // only the first two walls are shown
        return 2;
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
        // Without a recycled row, item_homewall is inflated and its views are cached in a Holder
        // tag for reuse.
        if (convertview == null) {
            mHolder = new Holder();
            convertview = mInflater.inflate(R.layout.item_homewall, null);
            mHolder.title = (TextView) convertview.findViewById(R.id.title);
            mHolder.star = (TextView) convertview.findViewById(R.id.star);
            mHolder.detail = (TextView) convertview.findViewById(R.id.detail);
            mHolder.icon = (ImageView) convertview.findViewById(R.id.icon);
            convertview.setTag(mHolder);
        } else {
            mHolder = (Holder) convertview.getTag();
        }

        // The row shows the text between the first ( and the first ). For "Wall(Abc)", indexOf
        // gives 4 and 8, so substring(5, 8) yields "Abc". With no ( the start index becomes 0.
        // With no ) the end index is -1 and substring throws.
        String title = mTask.getTitle();
        mHolder.title.setText(title.substring(title.indexOf("(") + 1, title.indexOf(")")));
        // Drops the first four summary characters, so "abcd12" becomes "12". A summary shorter
        // than four characters throws.
        mHolder.star.setText(mTask.getSummary().substring(4));
        // Made visible again here because the default branch may have hidden it on this recycled
        // row.
        mHolder.detail.setVisibility(View.VISIBLE);
        // Each known wall id picks a bundled icon and either the first or the second description
        // string.
        switch (mTask.getId()) {
            case OfferWallUtil.TAG_DIANLE:
                mHolder.detail.setText(details[0]);
                mHolder.icon.setImageResource(R.drawable.icon_dianle);
                break;
            case OfferWallUtil.TAG_BEIDUO:
                mHolder.detail.setText(details[1]);
                mHolder.icon.setImageResource(R.drawable.icon_beiduo);
                break;
            case OfferWallUtil.TAG_DIANCAI:
                mHolder.detail.setText(details[1]);
                mHolder.icon.setImageResource(R.drawable.icon_diancai);
                break;
            case OfferWallUtil.TAG_DATOUNIAO:
                mHolder.detail.setText(details[0]);
                mHolder.icon.setImageResource(R.drawable.icon_datouniao);
                break;
            case OfferWallUtil.TAG_JIAODIAN:
                mHolder.detail.setText(details[1]);
                mHolder.icon.setImageResource(R.drawable.icon_jiaodian);
                break;
            case OfferWallUtil.TAG_JIONGYOU:
                mHolder.detail.setText(details[1]);
                mHolder.icon.setImageResource(R.drawable.icon_jiongyou);
                break;
            case OfferWallUtil.TAG_ZHONGYI:
                mHolder.detail.setText(details[0]);
                mHolder.icon.setImageResource(R.drawable.icon_zhongyi);
                break;
            case OfferWallUtil.TAG_JUYOU:
                mHolder.detail.setText(details[0]);
                mHolder.icon.setImageResource(R.drawable.icon_juyou);
                break;
            default:
                // INVISIBLE keeps the row's layout space, and the icon is cleared.
                mHolder.detail.setVisibility(View.INVISIBLE);
                mHolder.icon.setImageDrawable(null);
                break;
        }
        return convertview;
    }

    /**
     * Holder stored in each row's tag, caching its three text views and its icon.
     */
    class Holder {
        public TextView title, star, detail;
        public ImageView icon;
    }

}
