/*
 * Shows a swipeable guide of full-screen images, with a button that appears only on the last page
 * and closes the screen. The preference is stored false as soon as the screen opens, even if the
 * user leaves before reaching the last page. The pager adapter builds one ImageView per page when
 * asked and removes it when the pager drops it.
 */
package com.elnera.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnera.libao.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The newcomer guide: four pages, shown once; the button on the last page closes it and stores
 * pref "showdirect" = false.
 */
@ContentView(R.layout.activity_direct)
public class DirectActivity extends BaseActivity {
	private static final int[] PAGES = { R.drawable.direct_pic1, R.drawable.direct_pic2, R.drawable.direct_pic3,
			R.drawable.direct_pic4 };
	@ViewInject(R.id.guide_activity_viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.guide_btn)
	private View guide_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPref().setBoolean("showdirect", false);
		guide_btn.setOnClickListener(this);
		// Hidden at start; onPageSelected shows it only at index PAGES.length - 1 (3 here) and
		// hides it on every other page.
		guide_btn.setVisibility(View.GONE);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key is the ImageView returned by instantiateItem, so views are
				// matched by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(DirectActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_CENTER);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				guide_btn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.guide_btn) {
			finish();
		}
	}
}
