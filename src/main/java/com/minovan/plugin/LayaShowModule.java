/*
 * Implements the show-module callbacks by swapping the host activity's content between a loading
 * view and the plugin's view. It applies orientation and fullscreen settings and notifies the
 * plugin listener when the plugin view appears or is hidden.
 */
package com.minovan.plugin;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.minovan.iexternalinterface.ILoadingView;
import com.minovan.iexternalinterface.IPluginListener;
import com.minovan.util.ILayaShowModule;

public class LayaShowModule implements ILayaShowModule {
	private Activity m_mainActivity;
	private ILoadingView m_loadingView = null;
	private PluginProxy m_pluginProxy = null;
	private IPluginListener mLis = null;
	private View m_gameView = null;
	private ProgressBar m_proGressBar;
	
	public LayaShowModule(Activity _activity, ILoadingView _view, IPluginListener lis) {
		m_mainActivity = _activity;
		m_loadingView = _view;
		mLis = lis;
	}
	
	public void setActivity(Activity _activity) {
		m_mainActivity = _activity;
	}
	
	public void setLoadingView(ILoadingView _view) {
		m_loadingView = _view;
	}
	
	@Override
	public void onShowPluginView(View _view, int screenOrientation, boolean isFullScreen) {
		m_mainActivity.setContentView(_view);
		// Orientation is requested only when it differs from the current request.
		if (m_mainActivity.getRequestedOrientation() != screenOrientation) {
			m_mainActivity.setRequestedOrientation(screenOrientation);
		}
		
		// The current fullscreen state comes from the stored "fullscreen" preference, default
		// false, not from the window flags. Example: preference false with isFullScreen true sets
		// the flag, preference true with isFullScreen false quits, and matching values change
		// nothing.
		boolean curFull = PreferenceManager.getDefaultSharedPreferences(m_mainActivity).getBoolean("fullscreen", false);
		if(!curFull && isFullScreen)
		{
			m_mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} 
		else if (curFull && !isFullScreen) {
			quitFullScreen();
		}

		//onStart... must
		mLis.Plugin_Start();
	}
	
	/**
	 * Clears the fullscreen bit in the window attributes, applies them, and also clears the
	 * no-limits layout flag.
	 */
	public void quitFullScreen() {
		  final WindowManager.LayoutParams attrs =  
				  m_mainActivity.getWindow().getAttributes();  
		  attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		  m_mainActivity.getWindow().setAttributes(attrs);  
		  m_mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	@Override
	public void onHidePluginView() {
		mLis.Plugin_Finish();
	}

	@Override
	public void onShowLoadingView() {
		// The loading view must also be a View or the cast throws ClassCastException; it is made
		// visible before it becomes the content view.
		if (m_loadingView != null) {
			((View) m_loadingView).setVisibility(View.VISIBLE);
			m_mainActivity.setContentView((View) m_loadingView);
			m_loadingView.LoadingStart();
		}
	}

	@Override
	public void onHideLoadingView() {
		
		if (m_loadingView != null) {
			m_loadingView.LoadingFinish();
			((View) m_loadingView).setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingProgress(int value) {
		if (m_loadingView != null) {
			m_loadingView.LoadingProgress(value);
		}
	}
	
}
