/*
 * Shows the stored activity items twice: as an auto-advancing banner pager with one dot per item,
 * and as a list whose rows open a detail web screen. Items come from AdDao's query into activeArr,
 * which the pager adapter, list adapter, dots and handler all read. The handler drives the banner:
 * each PLAY_PICTURE message moves to the next page, and every page change queues the message again
 * for 3 seconds later, so the banner keeps cycling. Messages are queued on create and resume and
 * dropped on stop.
 */
package com.elnera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnera.adapter.ADAdapter;
import com.elnera.adapter.ActiveListAdapter;
import com.elnera.dao.AdDao;
import com.elnera.libao.R;
import com.elnera.model.ActiveItem;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_active)
public class MoreActiveActivity extends BaseActivity implements ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener,View.OnClickListener
{
	@ViewInject(R.id.active_pager)
	private ViewPager mActivePager;
	@ViewInject(R.id.lv_active)
	private ListView mListView;
	@ViewInject(R.id.backhome)
	private LinearLayout mLlBack;
	@ViewInject(R.id.tv_ad)
	private TextView tv_ad;

	private int[]  mImages = new int[] {};
	private LinearLayout llPoint;
	/**
	 * Index of the page last reported by onPageSelected. The handler advances from it.
	 */
	private int mCurrentItem = 0;
	private ArrayList<ImageView> mImagePoints;
	private ADAdapter mAdAdapter;
	private static final int PLAY_PICTURE = 11;
	private AdDao mAdDao;
	private ArrayList<ActiveItem> activeArr=new ArrayList<ActiveItem>();
	
	/**
	 * When the list is empty there is nothing to advance, so the handler reloads from the
	 * database, which queues another check in 4 seconds. It keeps polling this way until items
	 * appear, then rebuilds the banner and the list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) 
		{
			if(msg.what == PLAY_PICTURE)
			{
				if(activeArr.size()!=0){
					// Wraps around at the end. For example, with 3 items and current index 2, (2 +
					// 1) % 3 moves to page 0.
					mActivePager.setCurrentItem((mCurrentItem + 1) % activeArr.size());
				}else{
					initData();
					setViewPager();
					mListView.setAdapter(new ActiveListAdapter(activeArr,MoreActiveActivity.this));
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		
		initData();
		initView();
	}

	/**
	 * Dots are rebuilt before the adapter is set, so mImagePoints has one entry per item when
	 * onPageSelected indexes into it.
	 */
	private void setViewPager() {
		initDotView();
		mAdAdapter = new ADAdapter(MoreActiveActivity.this,activeArr);
		mActivePager.setAdapter(mAdAdapter);
	}

	private void initDotView() {
		// Clears the old dots so a reload does not append a second set.
		llPoint.removeAllViews();
		mImagePoints = new ArrayList<ImageView>();
		for(int i=0;i<activeArr.size();i++)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Gap in pixels to the left of each dot.
			params.leftMargin = 12;
			ImageView imagepoints = new ImageView(this);
			if(i == 0)
			{
				imagepoints.setImageResource(R.drawable.circle_selected);
			}else
			{
				imagepoints.setImageResource(R.drawable.circle);
			}
			llPoint.addView(imagepoints, params);
			mImagePoints.add(imagepoints);
		}
	}

	private void initData() {
		mAdDao=AdDao.getInstance(MoreActiveActivity.this);
		// activeArr is reassigned here, which is why each caller builds fresh adapters after
		// calling this.
		activeArr=mAdDao.queryAll();
		mHandler.sendEmptyMessageDelayed(PLAY_PICTURE, 4000);
	}

	@Override
	public void initView() {
		// llPoint must be found before setViewPager runs, because initDotView adds the dots to it.
		llPoint = (LinearLayout) findViewById(R.id.ll_points);
		tv_ad = (TextView) findViewById(R.id.tv_ad);
		mActivePager = (ViewPager) findViewById(R.id.active_pager);
		mActivePager.addOnPageChangeListener(this);
		setViewPager();
		mListView = (ListView) findViewById(R.id.lv_active);
		mListView.setAdapter(new ActiveListAdapter(activeArr,this));
		mListView.setOnItemClickListener(this);
		mLlBack.setOnClickListener(this);
	}
	
	public void onResume(){
		super.onResume();
		// Restarts auto-advance after onStop removed the pending message.
		mHandler.sendEmptyMessageDelayed(PLAY_PICTURE, 3000);
	}
	
	public void onStop()
	{
		super.onStop();
		// Stops the banner while the screen is hidden by removing every pending PLAY_PICTURE
		// message.
		mHandler.removeMessages(PLAY_PICTURE);
	}

	public void onDestroy() 
	{
		super.onDestroy();
		clearData();
	}

	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.backhome:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void clearData() 
	{
		activeArr.clear();
		mImagePoints = null;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) 
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) 
	{

	}

	@Override
	public void onPageSelected(int position) 
	{
		// Recorded so the next auto-advance starts from the page the user swiped to.
		mCurrentItem = position;
		for (int j = 0; j < activeArr.size(); j++)
		{
			if (position == j)
			{
				mImagePoints.get(j).setImageResource(R.drawable.circle_selected);
			} else
			{
				mImagePoints.get(j).setImageResource(R.drawable.circle);
			}
		}
		// Removing first keeps a single message queued, so a manual swipe restarts the 3-second
		// wait instead of adding a second timer.
		mHandler.removeMessages(PLAY_PICTURE);
		mHandler.sendEmptyMessageDelayed(PLAY_PICTURE, 3000);
		// The caption follows the selected item's title.
		tv_ad.setText(activeArr.get(position).getTitle());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(activeArr.get(position).getPageLink().equals("")){
			
			activeArr.get(position).getUrl();
			
		}
		Intent intent=new Intent(MoreActiveActivity.this,WebActiveActivity.class);
		// The whole item is handed to WebActiveActivity under the key "active".
		intent.putExtra("active", activeArr.get(position));
		startActivity(intent);
	}
}
