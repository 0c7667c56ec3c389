/*
 * Lets a WebView's JavaScript gather launch settings and open a plugin activity; setOption,
 * setScreenOrientation and setFullScreen fill the fields, and start sends them as Intent extras,
 * while cache calls go straight to PluginProxy.
 */
package com.melrilix.gamerun.layar;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.minovan.plugin.PluginProxy;

public class PluginInjector
{	
	private String mOrientation = "landscape";
	private boolean mIsFullScreen = true;
	private String mStartPlugin = "";
	private String mOption = "";
	private Activity mMainActivity = null;
	public PluginInjector(Activity _activity)
	{
		mMainActivity = _activity;
	}
	
	@JavascriptInterface
	public boolean cacheExist(String pluginName, String gameName)
	{
		return PluginProxy.cacheExist(pluginName, gameName);
	}
	
	@JavascriptInterface
	public void deleteCache(String pluginName, String gameName)
	{
		PluginProxy.deleteCache(pluginName, gameName);
	}
	
	@JavascriptInterface
	public void setOption(String key, String value)
	{
		// Pairs build up as "key,value;", so setOption("a","1") then setOption("b","2") gives
		// "a,1;b,2;".
		mOption = mOption + key + "," + value + ";";
	}

	@JavascriptInterface
	public void setScreenOrientation(String _orientation)
	{
		mOrientation = _orientation;
	}

	@JavascriptInterface
	public void setFullScreen(String isFull)
	{
		// Any text other than "true", in any letter case, gives false.
		mIsFullScreen = isFull.equalsIgnoreCase("true");
	}

	@JavascriptInterface
	public void start(String pluginName)
	{
		// strip the trailing ';' left by setOption
		if (mOption.length() > 0)
		{
			mOption = mOption.substring(0, mOption.length()-1);
		}
		mStartPlugin = pluginName;
		
		Intent intent = new Intent();
        intent.setAction("com.demo.layaplugin.LAYAACTIVITY");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("Orientation", mOrientation);
        intent.putExtra("StartPlugin", mStartPlugin);
        intent.putExtra("Option", mOption);
        intent.putExtra("IsFullScreen", mIsFullScreen);
        
        mMainActivity.startActivity(intent);
        // Only the options are cleared; orientation and full-screen settings carry over to the
        // next launch.
        mOption = "";
	}
}
