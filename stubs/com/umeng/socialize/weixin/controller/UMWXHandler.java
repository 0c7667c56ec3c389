package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's WeChat platform handler. No WeChat platform is reached, so
 * what the app sets on it goes nowhere.
 */
public class UMWXHandler
{
	public UMWXHandler(Context context, String appId, String appSecret)
	{
	}

	public void setTitle(String title)
	{
	}

	public void setTargetUrl(String targetUrl)
	{
	}

	public void setToCircle(boolean toCircle)
	{
	}

	public void addToSocialSDK()
	{
	}
}
