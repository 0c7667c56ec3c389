/*
 * Shows three web pages in a swipeable pager, with one WebFragment per page built from a URL that
 * HttpUtil supplies. The intent extra "order" picks the page shown first. The title follows the
 * visible page by indexing stringRes with the pager position, so the fragment array and stringRes
 * must keep the same length and order. Pause and resume are passed on to the MobclickAgent
 * analytics session.
 */
package com.elnera.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.elnera.frament.WebFragment;
import com.elnera.libao.R;
import com.elnera.util.HttpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_record_old)
public class RecordActivityOld extends BaseFragmentActivity {

	@ViewInject(R.id.viewpager)
	private ViewPager viewpage;
	private Fragment[] fragments;

	private int index = 0;
	
	private int[] stringRes={R.string.me_menu6,R.string.me_menu7,R.string.me_menu8};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments = new Fragment[] { new WebFragment(HttpUtil.getUrlFinishList(this)),
			new WebFragment(HttpUtil.getUrlExchangeList(this)),
			new WebFragment(HttpUtil.getUrlInvite(this)) };
        // Defaults to 0. Callers must pass 0, 1 or 2 because the value indexes stringRes directly;
        // for example 2 opens the third page, titled me_menu8.
        index = getIntent().getIntExtra("order", 0);
        viewpage.setAdapter(new myPagerAdapter(getSupportFragmentManager(),fragments));
        viewpage.addOnPageChangeListener(new ViewPagerListener());
        viewpage.setCurrentItem(index);
        setTitle(stringRes[index]);
    }

	class myPagerAdapter extends FragmentPagerAdapter {

		private Fragment[] fragmentList;

		public myPagerAdapter(FragmentManager fm, Fragment[] fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public int getCount() {
			if (fragmentList == null) {
				return 0;
			} else {
				return fragmentList.length;
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null only when the array is empty, and in that case getCount already reports
			// 0 pages.
			if (fragmentList==null||fragmentList.length==0) {
				return null;
			} else {
				return (this.fragmentList[position]);
			}
		}

		/**
		 * This View-typed overload casts the container and hands it to the ViewGroup version.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			return super.instantiateItem((ViewGroup) container, position);
		}
	}

	
	class ViewPagerListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// The parameter shadows the activity's index field, so that field keeps the starting
			// page after swipes.
			setTitle(stringRes[index]);
		}
	}
	
	@Override
    protected void onPause() {  
      super.onPause();  
      MobclickAgent.onPause(this);  
    };  
  
    @Override  
    protected void onResume() {  
      super.onResume();  
      MobclickAgent.onResume(this);  
    };
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    }

}
