/*
 * Fetches a list of entries from the server, stores them through AdDao and shows them in a list
 * whose rows open a web page while an entry is open. onCreate adds spacer header and footer views,
 * shows a loading dialog and starts the request. On success the callback closes the dialog, then
 * either shows the server's error message or parses a JSON array into activeArr and installs a new
 * ActiveAdapter over that same list. Item clicks are wired only after a non-empty result, and both
 * the adapter and the click handler treat the status string "0" as open.
 */
package com.elnera.ui;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.Toast;

import com.elnera.dao.AdDao;
import com.elnera.libao.R;
import com.elnera.model.ActiveItem;
import com.elnera.util.CommonUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.ImageLoaderUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_active)
public class ActiveActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.active_list)
    private ListView mListView;

    /**
     * The adapter holds this same list by reference. It is cleared and refilled on each non-empty
     * response.
     */
    private ArrayList<ActiveItem> activeArr = new ArrayList<ActiveItem>();
    /**
     * A new adapter is created for each non-empty response instead of notifying the old one, so
     * setAdapter is what makes the list show the new data.
     */
    private ActiveAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.active_title);

        // Spacer of 15 pixels, since LayoutParams sizes are in pixels, drawn with the list's
        // divider. One is added as header and another as footer before any adapter is set, which
        // older Android versions require for header views.
        View head = new View(ActiveActivity.this);
        head.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 15));
        head.setBackground(mListView.getDivider());
        mListView.addHeaderView(head);
        View foot = new View(ActiveActivity.this);
        foot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 15));
        foot.setBackground(mListView.getDivider());
        mListView.addFooterView(foot);
        // The success and error callbacks of requestAdList close this dialog.
        showLoadingDialog();
        requestAdList();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Example: with the header at position 0 and three items, a tap at position 3 gives pos 2, the
     * last item. The footer sits at position 4, which gives pos 3, and the bounds check rejects
     * it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带有头部视图，位置需减一
        int pos = position - 1;
        // 点击头部或尾部视图时不处理
        if (pos < 0 || pos >= activeArr.size()) {
            return;
        }
        // Only an entry whose status is exactly "0" opens its page link in the web activity. Any
        // other status shows the active_hasgone_notice toast instead.
        if (activeArr.get(pos).getStatus().equals("0")) {
            CommonUtil.ToWebActivity(ActiveActivity.this,
                    getString(R.string.active_title), activeArr.get(pos).getPageLink());
        } else {
            this.showShortToast(getString(R.string.active_hasgone_notice));
        }

    }

    /**
     * Binds each ActiveItem to an item_active row and reuses recycled rows through an ActiveHolder
     * kept in the row's tag.
     */
    public class ActiveAdapter extends BaseAdapter {

        private ArrayList<ActiveItem> mItems = new ArrayList<ActiveItem>();
        private LayoutInflater mInflater;
        private Context mContext;

        /**
         * Keeps the caller's list itself, not a copy, so later changes to activeArr are seen here
         * as well.
         */
        public ActiveAdapter(Context context, ArrayList<ActiveItem> arr) {
            mItems = arr;
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the id, so an id follows the position and not the entry.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ActiveHolder mHolder = null;
            ActiveItem mItem = mItems.get(position);

            // A null convertView means no recycled row is available, so a row is inflated and its
            // child views are looked up once and stored in a holder. Otherwise the holder from the
            // tag is reused and the findViewById calls are skipped.
            if (convertView == null) {
                mHolder = new ActiveHolder();
                // With a null parent, the layout_ attributes on the row's root element are not
                // applied.
                convertView = mInflater.inflate(R.layout.item_active, null);
                mHolder.title = (TextView) convertView.findViewById(R.id.title);
                mHolder.time = (TextView) convertView.findViewById(R.id.time);
                mHolder.img = (ImageView) convertView.findViewById(R.id.img);
                mHolder.open = (LinearLayout) convertView.findViewById(R.id.open);
                mHolder.status = (LinearLayout) convertView.findViewById(R.id.status_open);
                mHolder.gone = (ImageView) convertView.findViewById(R.id.active_gone);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ActiveHolder) convertView.getTag();
            }

            mHolder.title.setText(mItem.getTitle());
            mHolder.time.setText(mItem.getTime());

            ImageLoaderUtil.displayImage(mItem.getImgurl(), mHolder.img, ActiveActivity.this);
            // Each branch sets both views, because a recycled row may still show the state of the
            // item it was last bound to.
            if (mItem.getStatus().equals("0")) {
                mHolder.status.setVisibility(View.VISIBLE);
                mHolder.gone.setVisibility(View.GONE);
            } else {
                mHolder.status.setVisibility(View.GONE);
                mHolder.gone.setVisibility(View.VISIBLE);
            }

            // This position is the adapter's own index, which does not count the header, because
            // the list view wraps this adapter when header views exist.
            mHolder.open.setTag(position);

            return convertView;
        }

    }

    /**
     * Holds the child views of one row so that getView can rebind the row without searching its
     * layout again.
     */
    class ActiveHolder {
        public TextView title;
        public TextView time;
        public ImageView img;
        public LinearLayout open;
        public LinearLayout status;
        public ImageView gone;
    }

    /**
     * The response is plain text. Text containing "errMsg" is read as an error object, and
     * anything else is parsed as an array of entries.
     */
    public void requestAdList() {
        HttpUtil.requestAdList(this,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        closeLoadingDialog();
                        try {
                            // This is a substring test on the raw text, so any response that
                            // contains errMsg anywhere takes this branch.
                            if (result.contains("errMsg")) {
                                JSONObject json = new JSONObject(result);
                                Toast.makeText(ActiveActivity.this,
                                        JsonUtil.getStr(json, "errMsg"), Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray jsonarr = new JSONArray(result);
                                // An empty array leaves the previous list, adapter and click
                                // listener as they were.
                                if (jsonarr.length() != 0) {
                                    activeArr.clear();
                                    for (int i = 0; i < jsonarr.length(); i++) {
                                        JSONObject json = (JSONObject) jsonarr.get(i);
                                        // Each entry needs all eight fields, with id as an
                                        // integer. A missing or mistyped field throws
                                        // JSONException, which is only printed, and the adapter is
                                        // not replaced for that response.
                                        activeArr.add(
                                                new ActiveItem(json.getInt("id"), json.getString("title"),
                                                        json.getString("startTime"), json.getString("img"),
                                                        json.getString("pageLink"), json.getString("url"),
                                                        json.getString("status"), json.getString("adTab")
                                                )
                                        );
                                    }

                                    // The parsed entries are written through AdDao before they are
                                    // shown.
                                    AdDao.getInstance(ActiveActivity.this).insertAll(activeArr);
                                    mAdapter = new ActiveAdapter(ActiveActivity.this, activeArr);
                                    mListView.setAdapter(mAdapter);
                                    mListView.setOnItemClickListener(ActiveActivity.this);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On failure the message is logged and the dialog is closed, and the list
                        // stays as it was.
                        LogUtil.e(ex.getMessage());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }
                }
        );
    }

}
