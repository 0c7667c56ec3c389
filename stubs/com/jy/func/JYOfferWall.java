package com.jy.func;

import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Jiongyou offer-wall SDK: showOfferWall opens the stand-in wall screen with the
 * title and user id given to init and setTitle.
 */
public class JYOfferWall
{
	private static JYOfferWall instance;
	private String userId;
	private String title = "Jiongyou";

	public static synchronized JYOfferWall getInstance(Context context)
	{
		if (instance == null) instance = new JYOfferWall();
		return instance;
	}

	public void init(Context context, String appId, String partnerId, String appSecret, String userId)
	{
		this.userId = userId;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void showOfferWall(Context context)
	{
		OfferWallScreen.open(context, title, userId);
	}
}
