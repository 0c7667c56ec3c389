package com.dc.wall;

import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Diancai offer-wall SDK: showOfferWall opens the stand-in wall screen, from the
 * context given to initApp, with the user id.
 */
public class DianCai
{
	private static Context context;
	private static String userId;

	public static void initApp(Context context, String appId, String appKey)
	{
		DianCai.context = context;
	}

	public static void setUserId(String userId)
	{
		DianCai.userId = userId;
	}

	public static void showOfferWall()
	{
		OfferWallScreen.open(context, "Diancai", userId);
	}
}
