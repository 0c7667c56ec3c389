/*
 * Shows the task list cached by DataUtil as three pages of a ViewPager, one ListView per page,
 * with tasks grouped by their state. Task data can be reloaded at startup, from the two load
 * buttons, by swipe-to-refresh, or by a "freshtaskdone" broadcast. Each of these re-reads the
 * cache and runs initListview, which refills the three backing lists in place. A RadioGroup and a
 * sliding strip line stay in step with the pager in both directions. Swipe-to-refresh is allowed
 * only while the current page's list is scrolled to its top and no horizontal drag is in progress.
 */
package com.elnera.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnera.adapter.AppItemAdapter;
import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.PreferenceUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_task)
public class TaskActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Re-evaluated on every scroll callback. Refresh is enabled only when the list cannot scroll
	 * further up, so pulling down inside a scrolled list moves the list instead of starting a
	 * refresh.
	 */
	public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {
		private SwipeRefreshLayout mSwipeView;

		public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
			mSwipeView = swipeView;

		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (!canChildScrollUp(absListView)) {
				mSwipeView.setEnabled(true);
			} else {
				mSwipeView.setEnabled(false);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {

		}

	}

	/**
	 * Serves the three fixed ListViews. instantiateItem returns the view itself as the page key,
	 * which is why isViewFromObject can use a plain identity test.
	 */
	class TaskPageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listviews[position]);
		}

		@Override
		public int getCount() {
			return listviews.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(listviews[position]);
			return listviews[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * onReceive runs on the main thread for a receiver registered this way, so it can rebuild the
	 * adapters directly. Unlike onFreshDone, it leaves the empty-state views and the progress bar
	 * untouched.
	 */
	public class TaskReceiver extends BroadcastReceiver {

		public static final String FRESHTASKDONE = "freshtaskdone";

		@Override
		public void onReceive(Context context, Intent intent) {

			tasks = DataUtil.getInstance(TaskActivity.this).getTaskList();
			for (int i = 0; i < tasks.size(); i++) {
				Log.e("hjq", tasks.get(i).getTitle() + "," + tasks.get(i).getState());
			}
			initListview();
		}
	}

	@ViewInject(R.id.load_btn)
	private ImageView load_btn;
	@ViewInject(R.id.load_progress)
	private ProgressBar load_progress;
	@ViewInject(R.id.refreshlist)
	private SwipeRefreshLayout refreshlist;
	@ViewInject(R.id.task_radiogroup)
	private RadioGroup task_radiogroup;
	@ViewInject(R.id.stripline)
	private View stripline;
	/**
	 * Set to one third of the screen width in initRadioGroup. Used both as the strip line's width
	 * and as the step size for its translation.
	 */
	private float width;
	/**
	 * Index (0-2) of the tab the strip line currently sits under. onItemClick also reads it to
	 * choose which list a click belongs to.
	 */
	private int curlinepos = 0;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	private ListView[] listviews = new ListView[3];
	private int pageindex = 0;
	@ViewInject(R.id.notaskbtn)
	private TextView notaskbtn;

	@ViewInject(R.id.notasklin)
	private LinearLayout notasklin;

	@ViewInject(R.id.guidelin)
	private RelativeLayout guidelin;

	/**
	 * These instances are handed to the adapters once. initListview clears and refills them rather
	 * than replacing them, so the adapters keep seeing the current data.
	 */
	private ArrayList<DataTask> taskdata1 = new ArrayList<DataTask>();
	private ArrayList<DataTask> taskdata2 = new ArrayList<DataTask>();
	private ArrayList<DataTask> taskdata3 = new ArrayList<DataTask>();

	private AppItemAdapter mAppAdapter1;
	private AppItemAdapter mAppAdapter2;
	private AppItemAdapter mAppAdapter3;
	private TaskReceiver mTaskReceiver;
	private ArrayList<DataTask> tasks = new ArrayList<DataTask>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.home_task);
		// Page to open first; defaults to 0 when the intent carries no extra.
		pageindex = getIntent().getIntExtra("pageindex", 0);
		for (int i = 0; i < listviews.length; i++) {
			listviews[i] = new ListView(this);
			listviews[i].setId(i);
			listviews[i].setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		// Must come after the loop, because the adapter reads listviews and every slot needs a
		// ListView by then.
		viewpager.setAdapter(new TaskPageAdapter());
		load_btn.setOnClickListener(this);
		notaskbtn.setOnClickListener(this);
		tasks = DataUtil.getInstance(this).getTaskList();

		// With an empty cache, isReuest decides the branch. If a request is already running, a
		// spinner is shown and the screen waits for its load listener; otherwise the empty-state
		// view is shown.
		if (tasks.size() == 0) {
			if (DataUtil.getInstance(this).isReuest()) {
				showLoadingDialog();
				load_progress.setVisibility(View.VISIBLE);
				load_btn.setVisibility(View.GONE);
				DataUtil.getInstance(this).addLoadListener(new DataUtil.onLoadListener() {

					@Override
					public void onLoadDone(boolean isSuccess) {
						onFreshDone();
					}
				});
			} else {
				notasklin.setVisibility(View.VISIBLE);
				viewpager.setVisibility(View.GONE);
			}

		} else {
			notasklin.setVisibility(View.GONE);
			viewpager.setVisibility(View.VISIBLE);
		}

		// Runs even with no tasks, so the adapters exist and later reloads only need to notify
		// them.
		initListview();
		// Paired with unregisterReceiver in onDestroy.
		initReceiver();
		initRadioGroup();
		initRefreshList();
		initViewpager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mTaskReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkDeviceId();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Whether the list can still scroll up; the swipe refresh is only enabled when it cannot
	public boolean canChildScrollUp(AbsListView listview) {
		// Below API 14 the check is done by hand. The list can scroll up if it has children and
		// either its first visible position is above 0 or its first child sits above the top
		// padding. For example, position 0 with child top -5 and padding 0 gives true, so refresh
		// is disabled.
		if (Build.VERSION.SDK_INT < 14) {
			if (listview instanceof AbsListView) {
				return listview.getChildCount() > 0 && (listview.getFirstVisiblePosition() > 0 || listview.getChildAt(0).getTop() < listview.getPaddingTop());
			} else {
				return ViewCompat.canScrollVertically(listview, -1) || listview.getScrollY() > 0;
			}
		} else {
			return ViewCompat.canScrollVertically(listview, -1);
		}
	}

	public void checkDeviceId() {
		// Runs on every resume, so the warning reappears each time the activity comes back to the
		// foreground.
		if (!CommonUtil.isDevIdRight(getPref().getDeviceId())) {
			showLongToast(getString(R.string.deviceid_excepation));
		}
	}

	/**
	 * Does nothing when no uid is stored. Otherwise the task type picks the target: 1 opens
	 * AppWebActivity, 3 and 8 open a web page built by HttpUtil, 12 opens ActivationActivity, 13
	 * opens ShareActivity, and any other type shows a "not found" toast.
	 */
	public void gotoDetail(int type, int id, DataTask task) {
		if (PreferenceUtil.getInstance(this).getUid() != null) {
			if (type == 1) {
				Intent qtIntent = new Intent(this, AppWebActivity.class);
				Log.e("xcp", "task=" + task.toString());
				qtIntent.putExtra("object", task);
				startActivity(qtIntent);
			} else if (type == 3) {
				String url = HttpUtil.getUrlTaskDetail(this, "1", String.valueOf(task.getId()));
				Log.e("xcp", "url=" + url);
				CommonUtil.ToWebActivity(this, getResources().getString(R.string.addetail), url);

			} else if (type == 8) {
				String weburl = HttpUtil.getUrlTastInfo(this, String.valueOf(task.getId()));
				Log.e("xcp", "weburl=" + weburl);
				CommonUtil.ToWebActivity(this, getResources().getString(R.string.taskdetail), weburl);
			} else if (type == 12) {
				Intent qtIntent = new Intent(this, ActivationActivity.class);
				qtIntent.putExtra("object", task);
				startActivity(qtIntent);
			} else if (type == 13) {
				Intent qtIntent = new Intent(this, ShareActivity.class);
				qtIntent.putExtra("object", task);
				startActivity(qtIntent);
			} else {
				showShortToast(getString(R.string.task_nofound));
			}
		}

	}

	public void initListview() {
		taskdata1.clear();
		taskdata2.clear();
		taskdata3.clear();
		// State 1 goes to page 0, states 2 and 3 to page 1, and state 4 to page 2. Tasks with any
		// other state appear on no page.
		for (int i = 0; i < tasks.size(); i++) {
			int state = tasks.get(i).getState();
			if (state == 1) {
				taskdata1.add(tasks.get(i));
			} else if (state == 2 || state == 3) {
				taskdata2.add(tasks.get(i));
			} else if (state == 4) {
				taskdata3.add(tasks.get(i));
			}
		}

		// The adapters are created once, on the first call. Later calls only notify them, since
		// the lists were mutated in place.
		if (mAppAdapter1 == null) {
			mAppAdapter1 = new AppItemAdapter(this, taskdata1);
			mAppAdapter2 = new AppItemAdapter(this, taskdata2);
			mAppAdapter3 = new AppItemAdapter(this, taskdata3);
			listviews[0].setAdapter(mAppAdapter1);
			listviews[1].setAdapter(mAppAdapter2);
			listviews[2].setAdapter(mAppAdapter3);
			listviews[0].setOnItemClickListener(this);
			listviews[1].setOnItemClickListener(this);
			listviews[2].setOnItemClickListener(this);
			// Only list 0 gets a scroll listener here. onPageSelected later moves it to whichever
			// page is selected.
			listviews[0].setOnScrollListener(new SwpipeListViewOnScrollListener(refreshlist));
		} else {
			mAppAdapter1.notifyDataSetChanged();
			mAppAdapter2.notifyDataSetChanged();
			mAppAdapter3.notifyDataSetChanged();
		}
	}

	public void initRadioGroup() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division happens before the value is stored as a float. For example, 1080 px
		// gives 360, and so does 1081.
		width = dm.widthPixels / 3;
		ViewGroup.LayoutParams lp = stripline.getLayoutParams();
		lp.width = (int) width;
		stripline.setLayoutParams(lp);
		task_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case translates from the old tab's offset to the new one; for example, tab
				// 0 to tab 2 moves from 0 to 2*width. If the same tab is checked again, toAnim
				// stays null, so neither the animation nor the page change runs. setFillAfter
				// keeps the line at its end position, because its layout position stays at 0.
				TranslateAnimation toAnim = null;
				switch (checkedId) {
				case R.id.task_radio1:
					if (curlinepos == 1) {
						toAnim = new TranslateAnimation(width, 0f, 0f, 0f);
					} else if (curlinepos == 2) {
						toAnim = new TranslateAnimation(width * 2, 0, 0f, 0f);
					}
					if (toAnim != null) {
						toAnim.setDuration(500);
						toAnim.setFillAfter(true);
						stripline.startAnimation(toAnim);
						viewpager.setCurrentItem(0);
					}
					curlinepos = 0;
					break;
				case R.id.task_radio2:
					if (curlinepos == 0) {
						toAnim = new TranslateAnimation(0, width, 0f, 0f);
					} else if (curlinepos == 2) {
						toAnim = new TranslateAnimation(width * 2, width, 0f, 0f);
					}
					if (toAnim != null) {
						toAnim.setDuration(500);
						toAnim.setFillAfter(true);
						stripline.startAnimation(toAnim);
						viewpager.setCurrentItem(1);
					}
					curlinepos = 1;
					break;
				case R.id.task_radio3:
					if (curlinepos == 0) {
						toAnim = new TranslateAnimation(0, width * 2, 0f, 0f);
					} else if (curlinepos == 1) {
						toAnim = new TranslateAnimation(width, width * 2, 0f, 0f);
					}
					if (toAnim != null) {
						toAnim.setDuration(500);
						toAnim.setFillAfter(true);
						stripline.startAnimation(toAnim);
						viewpager.setCurrentItem(2);
					}
					curlinepos = 2;
					break;
				default:
					break;
				}
			}
		});
	}

	public void initReceiver() {
		mTaskReceiver = new TaskReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TaskReceiver.FRESHTASKDONE);
		// On API 33 and above the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mTaskReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mTaskReceiver, intentFilter);
		}
	}

	public void initRefreshList() {
		refreshlist.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		refreshlist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// On success, onFreshDone stops the refresh spinner; on failure it is stopped here
				// directly.
				DataUtil.getInstance(TaskActivity.this).getDataFromServr(new DataUtil.onLoadListener() {

					@Override
					public void onLoadDone(boolean isSuccess) {
						closeLoadingDialog();
						if (isSuccess) {
							onFreshDone();
						} else {
							refreshlist.setRefreshing(false);
						}
					}
				});
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	public void initViewpager() {
		viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disables refresh during moves so that horizontal page swipes are not taken as
				// pull-downs, and re-enables it on up or cancel. Returning false lets the pager
				// still handle the touch.
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					refreshlist.setEnabled(false);
					break;
				case MotionEvent.ACTION_UP:
					refreshlist.setEnabled(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					refreshlist.setEnabled(true);
					break;
				}
				return false;
			}
		});

		// With only three pages, this limit keeps every page attached, so destroyItem is not
		// triggered by paging.
		viewpager.setOffscreenPageLimit(3);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// check() fires onCheckedChanged, which calls setCurrentItem on the page that is
				// already showing, so the two listeners do not loop.
				switch (position) {
				case 0:
					task_radiogroup.check(R.id.task_radio1);
					break;
				case 1:
					task_radiogroup.check(R.id.task_radio2);
					break;
				case 2:
					task_radiogroup.check(R.id.task_radio3);
					break;
				}
				
				// Only the selected page's list controls whether refresh is enabled.
				for(int i=0;i<listviews.length;i++){
					if(position == i){
						listviews[i].setOnScrollListener(new SwpipeListViewOnScrollListener(refreshlist));
					}else{
						listviews[i].setOnScrollListener(null);
					}
				}
			}
		});

		// ViewPager does not fire onPageSelected when asked for the page it is already on. For
		// page 0, the listener set on list 0 in initListview therefore covers that case.
		viewpager.setCurrentItem(pageindex);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both buttons hide themselves and show progress. On failure the loading dialog is
		// closed and the buttons come back.
		case R.id.load_btn:
		case R.id.notaskbtn:
			v.setVisibility(View.GONE);
			load_progress.setVisibility(View.VISIBLE);
			// The shared handler for both buttons. It calls closeLoadingDialog even though these
			// buttons open no dialog themselves.
			DataUtil.getInstance(this).getDataFromServr(new DataUtil.onLoadListener() {

				@Override
				public void onLoadDone(boolean isSuccess) {
					closeLoadingDialog();
					if (isSuccess) {
						onFreshDone();
					} else {
						load_progress.setVisibility(View.GONE);
						load_btn.setVisibility(View.VISIBLE);
						notaskbtn.setVisibility(View.VISIBLE);
					}
				}
			});
			break;
		}
	}

	/**
	 * Restores the load buttons, closes the loading dialog and stops any swipe-refresh spinner,
	 * whichever path started the load.
	 */
	public void onFreshDone() {
		// Shared by the startup wait, both load buttons and swipe-to-refresh.
		closeLoadingDialog();
		tasks = DataUtil.getInstance(this).getTaskList();
		initListview();
		if (tasks.size() == 0) {
			notasklin.setVisibility(View.VISIBLE);
			viewpager.setVisibility(View.GONE);
		} else {
			notasklin.setVisibility(View.GONE);
			viewpager.setVisibility(View.VISIBLE);
		}
		load_progress.setVisibility(View.GONE);
		load_btn.setVisibility(View.VISIBLE);
		notaskbtn.setVisibility(View.VISIBLE);
		if (refreshlist.isRefreshing()) {
			refreshlist.setRefreshing(false);
		}
		showShortToast(getString(R.string.freshdone));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		DataTask task = null;
		// The list is chosen by curlinepos, the tab the strip line last moved to, and position
		// indexes into that list.
		switch (curlinepos) {
		case 0:
			task = taskdata1.get(position);
			break;
		case 1:
			task = taskdata2.get(position);
			break;
		case 2:
			task = taskdata3.get(position);
			break;
		}

		if (task != null) {
			gotoDetail(task.getTaskType(), task.getId(), task);
		}
	}

	public void showGuideView() {

		// The 500 ms delay lets layout finish so the heights are measured. top is the sum of the
		// head, radio group and strip line heights. bottomview starts one row lower, using the
		// height of list 0's first child, so a gap is left over that row.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				View v = listviews[0].getChildAt(0);
				int top = findViewById(R.id.head).getHeight() + task_radiogroup.getHeight() + stripline.getHeight();
				findViewById(R.id.topview).setBottom(top);
				findViewById(R.id.bottomview).setTop(v.getHeight() + top);
				guidelin.setVisibility(View.VISIBLE);
			}
		}, 500);

	}
}
