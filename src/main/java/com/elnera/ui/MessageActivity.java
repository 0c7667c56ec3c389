/*
 * Shows two web pages in a swipeable pager, with a two-button radio group above it acting as tabs.
 * Both pages are inflated from the same webview layout up front and kept in arrView, so the pager
 * position indexes straight into that list. The radio group and the pager each listen to the
 * other: tapping a tab moves the pager, and swiping checks the matching tab. The intent extra
 * "type" picks the starting tab: 0, or no extra, opens the left page, and any other value opens
 * the right one.
 */
package com.elnera.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnera.libao.R;
import com.elnera.util.HttpUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity{
	
	@ViewInject(R.id.pager)
	private ViewPager mPager;
	@ViewInject(R.id.topradioGroup)
	private RadioGroup topGroup;
	@ViewInject(R.id.left_check)
	private RadioButton leftRadio;
	@ViewInject(R.id.right_check)
	private RadioButton rightRadio;
	/**
	 * Holds exactly two pages. Index 0 belongs to the left tab and index 1 to the right one.
	 */
	private ArrayList<View> arrView=new ArrayList<View>();
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View mView1=getLayoutInflater().inflate(R.layout.webview, null);
		View mView2=getLayoutInflater().inflate(R.layout.webview, null);
		
		arrView.add(mView1);
		arrView.add(mView2);
		
		mPager.setAdapter(new PagerAdapter(){

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager)container).removeView(arrView.get(position));
			}
			@Override
			public int getCount() {
				return arrView.size();
			}

			@Override
			public int getItemPosition(Object object) {

				return super.getItemPosition(object);
			}

			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {	
				// Each time the pager creates a page, it re-adds the stored view and calls initWeb
				// again. A page that was destroyed and later re-created therefore reloads its URL
				// from scratch.
				container.addView(arrView.get(position));
				WebView mWebView=((WebView)arrView.get(position).findViewById(R.id.webview));  
				
				initWeb(mWebView,position);
				return arrView.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are the views themselves, so the key returned by instantiateItem is
				// matched by identity.
				return view==object;
			}
		});
		topGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the left button maps to page 1.
				if(checkedId== R.id.left_check){
					mPager.setCurrentItem(0);
				}else{
					mPager.setCurrentItem(1);
				}
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				switch(position){
					case 0:
						topGroup.check(R.id.left_check);
						break;
					case 1:
						topGroup.check(R.id.right_check);
						break;
				}
			}
		});
		// Checking a button here fires the listener above, which moves the pager to the matching
		// page. For example, type 1 checks the right button and shows page 1.
		int pos=getIntent().getIntExtra("type", 0);
		if(pos==0){
			topGroup.check(R.id.left_check);
		}else{
			topGroup.check(R.id.right_check);
		}
	}
	/**
	 * Sets up a page's WebView and loads its URL. Position 1 loads the feedback URL and any other
	 * position loads the board message URL, both built by HttpUtil from this activity.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void  initWeb(WebView mView,int pos){
		mView.setBackgroundColor(0);     
		mView.setBackgroundResource(R.color.white);         
		mView.getSettings().setLoadsImagesAutomatically(true);  
		mView.getSettings().setDefaultTextEncodingName("utf-8");  
		mView.getSettings().setJavaScriptEnabled(true);  

		if(pos==1){
			String url = HttpUtil.getUrlMyFeedBack(this);
			mView.loadUrl(url);
		}else{
			String url =HttpUtil.getUrlBoardMsg(this);
			mView.loadUrl(url);  
		}
		// The client's override sends each link clicked inside the page back into the same
		// WebView, so navigation stays in this screen.
		mView.setWebViewClient(new webViewClient ()); 
	}
	class webViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the load was already handled here.
            view.loadUrl(url);
            return true;
        }
    }
	public void onClick(View v) {
		super.onClick(v);
	}
	
}
