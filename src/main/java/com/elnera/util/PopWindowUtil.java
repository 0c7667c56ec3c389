/*
 * Builds and shows two kinds of popup. The first is a full-screen, two-page help carousel with
 * page dots and a close button. The second is a small text notice anchored to a view, which is
 * returned to the caller. showPopHelp fills two copies of one page layout from the index-matching
 * entries of the help_title and help_detail arrays. It hands those pages to a ViewPager whose
 * selection listener recolours the dots, and wires taps on the close button or the backdrop to
 * dismiss the window.
 */
package com.elnera.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnera.libao.R;

/**
 * 弹出窗口的操作类
 */
public class PopWindowUtil
{

	@SuppressLint("InflateParams")
	public static void showPopHelp(Context context, View parent)
	{
		final View popview = LayoutInflater.from(context).inflate(R.layout.popwindow_help, null);
		View help1 = LayoutInflater.from(context).inflate(R.layout.popwindow_help_page, null);
		View help2 = LayoutInflater.from(context).inflate(R.layout.popwindow_help_page, null);
		final ViewPager viewpager = (ViewPager) popview.findViewById(R.id.viewpager);
		// Both arrays must hold at least two entries, because indices 0 and 1 are read below;
		// shorter arrays throw ArrayIndexOutOfBoundsException.
		String[] titles = context.getResources().getStringArray(R.array.help_title);
		String[] details = context.getResources().getStringArray(R.array.help_detail);
		ImageView img = (ImageView) help1.findViewById(R.id.img);
		img.setImageResource(R.drawable.lebi_notice1);
		TextView help_title = (TextView) help1.findViewById(R.id.help_title);
		help_title.setText(titles[0]);
		TextView help_detail = (TextView) help1.findViewById(R.id.help_detail);
		help_detail.setText(details[0]);
		
		ImageView img2 = (ImageView) help2.findViewById(R.id.img);
		img2.setImageResource(R.drawable.lebi_notice2);
		TextView help_title2 = (TextView) help2.findViewById(R.id.help_title);
		help_title2.setText(titles[1]);
		TextView help_detail2 = (TextView) help2.findViewById(R.id.help_detail);
		help_detail2.setText(details[1]);
		
		TextView btn = (TextView) popview.findViewById(R.id.btn);
		
		// The adapter hands out these same view objects, which is why isViewFromObject can compare
		// by identity.
		final View[] pageView = new View[] { help1, help2 };
		
		// The fourth argument makes the window focusable, so it takes input while shown.
		final PopupWindow popupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		// With the limit equal to the page count (2), both pages stay attached to the pager.
		viewpager.setOffscreenPageLimit(pageView.length);
		viewpager.setAdapter(new PagerAdapter()
		{
			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}
			
			@Override
			public int getCount()
			{
				return pageView.length;
			}
			
			@Override
			public void destroyItem(View container, int position, Object object)
			{
				((ViewPager) container).removeView(pageView[position]);
			}
			
			@Override
			public Object instantiateItem(View container, int position)
			{
				((ViewPager) container).addView(pageView[position]);
				return pageView[position];
			}
		});
		// The dots line up with the pages by index, so there must be one dot per page.
		final ImageView[] dots = new ImageView[] { (ImageView) popview.findViewById(R.id.dot1), (ImageView) popview.findViewById(R.id.dot2) };
		viewpager.addOnPageChangeListener(new OnPageChangeListener()
		{
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
			
			@Override
			public void onPageSelected(int position)
			{
				// The selected dot turns blue and every other dot turns white. For example,
				// position 1 sets dots[0] white and dots[1] blue.
				for (int i = 0; i < dots.length; i++)
				{
					if (i == position)
					{
						dots[i].setImageResource(R.drawable.lebi_blue);
					}
					else
					{
						dots[i].setImageResource(R.drawable.lebi_white);
					}
				}
			}
		});
		viewpager.setCurrentItem(0);
		
		btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		// Tapping the backdrop closes the help, just like the button.
		popview.findViewById(R.id.parent).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		// Giving this view a listener makes it clickable, so taps on the content area are consumed
		// here instead of reaching the backdrop and dismissing the window.
		popview.findViewById(R.id.empty).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(null);
		// The popup is centred in the window that holds parent.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public static PopupWindow showTextNotice(Context context, View parent, String text, OnClickListener listener)
	{
		final View popview = LayoutInflater.from(context).inflate(R.layout.popwindow_text, null);
		TextView content = (TextView) popview.findViewById(R.id.content);
		content.setText(text);
		PopupWindow popupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The listener goes on the text view, not the window. The caller dismisses the popup
		// through the returned PopupWindow.
		content.setOnClickListener(listener);
		popupWindow.setTouchable(true);
		// The offsets are relative to the anchor's bottom-left corner: the popup moves 150 px left
		// and 30 px up, overlapping the anchor.
		popupWindow.showAsDropDown(parent, -150, -30);
		return popupWindow;
	}
}
