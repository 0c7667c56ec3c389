/*
 * Drives a cascading selection in an ExpandableListView: first a feedback type, then a task
 * category, then a task title. mGroupSize controls how many of the three groups are shown.
 * onSelect widens or narrows that count as choices are made, clears the later choices and tells
 * the registered onSelectListener what the combined selection now is. Group headers show the
 * current choice from selectTitle. Candidate task titles are read once in the constructor from
 * tasks of types 1 and 4.
 */
package com.elnera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.util.DataUtil;

import java.util.ArrayList;

public class FeedBackAdapter extends BaseExpandableListAdapter {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    //[反馈类型/具体任务/具体任务链接]
    private String[][] mChildList = new String[3][];
    private String[] mGroupList = new String[3];
    /**
     * Starts at 1, so only the feedback-type group is visible until a choice opens more groups.
     */
    private int mGroupSize = 1;
    //标题[反馈类型/具体任务/具体任务链接]
    private String[] selectTitle = {"","","",};
    //监听
    private onSelectListener mListener = null;
    //第三项的候选列表
    private String[] thirdnas1 = null;
    /**
     * thirdnas1 holds the titles of type 1 tasks and thirdnas2 those of type 4 tasks. Group 2
     * shows one of them, depending on the category picked.
     */
    private String[] thirdnas2 = null;

    public FeedBackAdapter(Context context) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mGroupList = mContext.getResources().getStringArray(R.array.feedback_select_type);
        mChildList[0] = mContext.getResources().getStringArray(R.array.feedback_type);
        mChildList[1] = mContext.getResources().getStringArray(R.array.feedback_tasktype);
        ArrayList<DataTask> task1 = DataUtil.getInstance(context).getTaskArrByType(1);
        ArrayList<DataTask> task2 = DataUtil.getInstance(context).getTaskArrByType(4);
        thirdnas1 = new String[task1.size()];
        for (int i = 0; i < task1.size(); i++)
            thirdnas1[i] = task1.get(i).getTitle();
        thirdnas2 = new String[task2.size()];
        for (int i = 0; i < task2.size(); i++)
            thirdnas2[i] = task2.get(i).getTitle();
        // Group 2 starts with the type 1 titles, and onSelect swaps in the other list when a
        // category other than the first is picked.
        mChildList[2] = thirdnas1;
    }


    @Override
    public String getChild(int groupPosition, int childPosition) {

        return mChildList[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildList[groupPosition].length;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // convertView is ignored, so each child row is inflated anew. The position pair goes into
        // the tag so the click code knows which child was tapped.
        View view = mInflater.inflate(R.layout.item_feedbackchild, null);
        TextView tv = (TextView) view.findViewById(R.id.name);
        tv.setText(getChild(groupPosition, childPosition));
        int[] pos = {groupPosition, childPosition};
        view.setTag(pos);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] pos = (int[]) v.getTag();
                onSelect(pos[0], pos[1]);
                ExpandableListView exL = (ExpandableListView) parent;
                // Collapsing after the pick closes the group again, and the chosen text then shows
                // in the group header once notifyDataSetChanged runs.
                exL.collapseGroup(pos[0]);
            }
        });
        return view;
    }

    @Override
    public String[] getGroup(int groupPosition) {

        return mChildList[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return mGroupSize;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_feedbackgroup, null);
        ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
        TextView title = (TextView) view.findViewById(R.id.group_title);
        TextView target = (TextView) view.findViewById(R.id.group_target);
        if (isExpanded) {
            indicator.setImageResource(R.drawable.arrow_up);
        } else {
            indicator.setImageResource(R.drawable.arrow_down);
        }
        title.setText(mGroupList[groupPosition]);
        target.setText(selectTitle[groupPosition]);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /*
     * 每次选择时回调此方法
     */
    public void onSelect(int groupPosition, int childPosition) {

        // The pick is recorded first so that every branch below sees it. Choosing the first
        // feedback type opens a second group and reports empty content. Any other type keeps a
        // single group and reports its own title as the content.
        selectTitle[groupPosition] = mChildList[groupPosition][childPosition];
        if (groupPosition == 0) {//第一项
            if (mListener != null)
                mListener.onSelectType(childPosition);
            //每次选反馈类型，清空1，2
            if (childPosition == 0) {
                mGroupSize = 2;
                selectTitle[1] = "";
                selectTitle[2] = "";
                if (mListener != null)
                    mListener.onSelectedContent("");
            } else {
                mGroupSize = 1;
                selectTitle[1] = "";
                selectTitle[2] = "";
                if (mListener != null)
                    mListener.onSelectedContent(selectTitle[0]);
            }
        } else if (groupPosition == 1) {//第二项
            // Picking the first category lists type 1 task titles in group 2, and any other
            // category lists type 4 titles. The third group is then opened and its previous pick
            // is cleared.
            if (childPosition == 0)
                mChildList[2] = thirdnas1;
            else
                mChildList[2] = thirdnas2;
            mGroupSize = 3;
            selectTitle[2] = "";
            if (mListener != null)
                mListener.onSelectedContent("");
        } else {
            // A pick in group 2 completes the chain and is reported as the three titles joined by
            // dashes, for example "A-B-C".
            if (mListener != null)
                mListener.onSelectedContent(selectTitle[0] + "-" + selectTitle[1] + "-" + selectTitle[2]);
        }
        // Makes the list read getGroupCount again and redraw the headers with the new selectTitle
        // values.
        this.notifyDataSetChanged();
    }

    /*
     * 外部绑定实现监听类，方便监听选择内容
     */
    public void set0nSelectListener(onSelectListener listener) {
        this.mListener = listener;
    }

    /*
     * 监听选择内容：选择反馈类型后回调onSelectType，选择内容变化时回调onSelectedContent
     */
    public interface onSelectListener {
        void onSelectType(int type);

        void onSelectedContent(String content);
    }
}
