package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's WeChat platform handler. No WeChat platform is reached; the
 * handler keeps what the app sets on it.
 */
public class UMWXHandler
{
	private String title;
	private String targetUrl;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret)
	{
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setTargetUrl(String targetUrl)
	{
		this.targetUrl = targetUrl;
	}

	public void setToCircle(boolean toCircle)
	{
		this.toCircle = toCircle;
	}

	public void addToSocialSDK()
	{
	}
}
