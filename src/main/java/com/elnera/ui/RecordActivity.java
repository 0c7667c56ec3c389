/*
 * Hosts three web-page tabs in a ViewPager, each loading a record list whose URL comes from
 * HttpUtil, under three text tabs and an indicator line. Tapping a tab or swiping changes the
 * page, and the page listener keeps the tab selection and the indicator in step. The indicator
 * follows the finger while dragging and jumps under the chosen tab once a page is selected. The
 * intent extra "order" picks the starting tab.
 */
package com.elnera.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elnera.frament.WebFragment;
import com.elnera.libao.R;
import com.elnera.util.HttpUtil;

public class RecordActivity extends FragmentActivity implements View.OnClickListener {

	private int[] stringRes = { R.string.me_menu6, R.string.me_menu7,
			R.string.me_menu8 };
	private Fragment[] fragments;
	private ImageView mImageTab;
	/**
	 * A third of the screen width in pixels; tab i's line starts at i times this value, so on a
	 * 1080 px screen each tab is 360 px and tab 2 begins at 720.
	 */
	private int mImageTabWidth = 0;
	private int mMoveWidth;
	/**
	 * Both positions are x offsets of the indicator from its laid-out place. Each drag frame
	 * animates from the first to the second, then copies the second into the first.
	 */
	private int mBeginPosition;
	private int mEndPosition;
	private int mCurrentItem;
	/**
	 * Becomes true once the pager settles, which stops onPageScrolled from moving the indicator
	 * until the next drag.
	 */
	private boolean isEnd;
	private int index;
	private ViewPager viewpage;
	private TextView mTvExchangeRecord;
	private TextView mTvTaskRecord;
	private TextView mTvInvitationDetail;
	private TextView titletv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page order must match the tab indexes used below: 0 is the finished-task list, 1 the
		// exchange list, 2 the invitation page.
		fragments = new Fragment[] { new WebFragment(HttpUtil.getUrlFinishList(this)), 
			new WebFragment(HttpUtil.getUrlExchangeList(this)),
			new WebFragment(HttpUtil.getUrlInvite(this)) };
		setContentView(R.layout.activity_record);
		findViewById(R.id.back).setOnClickListener(this);
		initView();
		initViewPager();
		setTabLine();
		// Values other than 0, 1 or 2 leave the pager on its first page with no tab marked
		// selected.
		index = getIntent().getIntExtra("order", 0);
		setSelect();
	}

	private void initViewPager() {
		viewpage.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
		viewpage.addOnPageChangeListener(new ViewPagerListener());
	}

	private void setSelect() {
		switch (index) {
		case 0: {
			viewpage.setCurrentItem(0);
			mTvTaskRecord.setSelected(true);
			mTvExchangeRecord.setSelected(false);
			mTvInvitationDetail.setSelected(false);
		}
			break;
		case 1: {
			viewpage.setCurrentItem(1);
			mTvTaskRecord.setSelected(false);
			mTvExchangeRecord.setSelected(true);
			mTvInvitationDetail.setSelected(false);
		}
			break;
		case 2: {
			viewpage.setCurrentItem(2);
			mTvTaskRecord.setSelected(false);
			mTvExchangeRecord.setSelected(false);
			mTvInvitationDetail.setSelected(true);
		}
			break;
		default:
			break;
		}
	}

	private void initView() {
		titletv = (TextView) findViewById(R.id.title);
		titletv.setText(getString(R.string.record_detail));
		viewpage = (ViewPager) findViewById(R.id.viewpager);
		mTvTaskRecord = (TextView) findViewById(R.id.tv_task_record);
		mTvExchangeRecord = (TextView) findViewById(R.id.tv_exchange_record);
		mTvInvitationDetail = (TextView) findViewById(R.id.tv_invitation_detail);
		mTvTaskRecord.setOnClickListener(this);
		mTvExchangeRecord.setOnClickListener(this);
		mTvInvitationDetail.setOnClickListener(this);
	}

	private void setTabLine() {
		mImageTab = (ImageView) findViewById(R.id.iv_tab_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		mImageTabWidth = mScreenWidth / 3;
		mImageTab.getLayoutParams().width = mImageTabWidth;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Changing the page also fires onPageSelected, which sets the same selection states.
		case R.id.tv_task_record:
			viewpage.setCurrentItem(0);
			mTvTaskRecord.setSelected(true);
			mTvExchangeRecord.setSelected(false);
			mTvInvitationDetail.setSelected(false);
			break;
		case R.id.tv_exchange_record:
			viewpage.setCurrentItem(1);
			mTvTaskRecord.setSelected(false);
			mTvExchangeRecord.setSelected(true);
			mTvInvitationDetail.setSelected(false);
			break;
		case R.id.tv_invitation_detail:
			viewpage.setCurrentItem(2);
			mTvTaskRecord.setSelected(false);
			mTvExchangeRecord.setSelected(false);
			mTvInvitationDetail.setSelected(true);
			break;
		default:
			break;
		}
	}

	class myPagerAdapter extends FragmentPagerAdapter {

		private Fragment[] fragmentList;

		public myPagerAdapter(FragmentManager fm, Fragment ffragmentList[]) {
			super(fm);
			this.fragmentList = ffragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			// A null or empty array yields no pages, since getCount then returns 0.
			if (fragmentList == null || fragmentList.length == 0) {
				return null;
			}
			return fragmentList[position];
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.length;
		}

	}

	class ViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// States 1 and 2 are the pager's dragging and settling states. On settling, the start
			// point snaps to the current tab, and if the page did not change, a 1 ms animation
			// moves the line from where the drag left it back under that tab.
			if (state == 1) {
				isEnd = false;
			} else if (state == 2) {
				isEnd = true;
				mBeginPosition = mCurrentItem * mImageTabWidth;
				if (viewpage.getCurrentItem() == mCurrentItem) {
					mImageTab.clearAnimation();
					TranslateAnimation translateAnimation = new TranslateAnimation(
							mEndPosition, mCurrentItem * mImageTabWidth, 0, 0);
					translateAnimation.setFillAfter(true);
					translateAnimation.setDuration(1);
					mImageTab.startAnimation(translateAnimation);
					mEndPosition = mCurrentItem * mImageTabWidth;
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// While dragging, the offset tracks the swipe. With 360 px tabs on tab 1, swiping
			// toward tab 2 gives position 1 and offset 0.5, so 360 + 180 = 540. Swiping toward tab
			// 0 gives position 0 and offset 0.25, so 360 - 270 = 90.
			if (!isEnd) {
				if (mCurrentItem == position) {
					mEndPosition = mImageTabWidth * mCurrentItem
							+ (int) (mImageTabWidth * positionOffset);
				}
				if (mCurrentItem == position + 1) {
					mEndPosition = mImageTabWidth * mCurrentItem
							- (int) (mImageTabWidth * (1 - positionOffset));
				}
				// With zero duration and fillAfter, each frame jumps straight to the new offset
				// and stays there.
				Animation mAnimation = new TranslateAnimation(mBeginPosition,
						mEndPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageTab.startAnimation(mAnimation);
				mBeginPosition = mEndPosition;

			}
		}

		@Override
		public void onPageSelected(int position) {
			// mCurrentItem feeds the scroll math above. The line then moves from its last dragged
			// offset to position times the tab width, which also becomes the next drag's start.
			mCurrentItem = position;
			switch (position) {
			case 0: {
				viewpage.setCurrentItem(0);
				mTvTaskRecord.setSelected(true);
				mTvExchangeRecord.setSelected(false);
				mTvInvitationDetail.setSelected(false);
				break;
			}
			case 1: {
				viewpage.setCurrentItem(1);
				mTvTaskRecord.setSelected(false);
				mTvExchangeRecord.setSelected(true);
				mTvInvitationDetail.setSelected(false);
				break;
			}
			case 2: {
				viewpage.setCurrentItem(2);
				mTvTaskRecord.setSelected(false);
				mTvExchangeRecord.setSelected(false);
				mTvInvitationDetail.setSelected(true);
				break;
			}
			default:
				break;
			}
			Animation animation;

			animation = new TranslateAnimation(mEndPosition, mImageTabWidth
					* position, 0, 0);
			mBeginPosition = mImageTabWidth * position;
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(0);
				mImageTab.startAnimation(animation);
			}
		}

	}
	
	 /**
	  * Reports resume and pause to the Umeng analytics agent so its session timing covers this
	  * screen.
	  */
	 @Override
	    protected void onResume() {
		 super.onResume();
		 MobclickAgent.onResume(this);
	 }

	 @Override
	    protected void onPause() {
	    	super.onPause();
	    	MobclickAgent.onPause(this);
	 }
}
