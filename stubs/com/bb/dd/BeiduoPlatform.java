package com.bb.dd;

import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Beiduo offer-wall SDK: showOfferWall opens the stand-in wall screen with the
 * user id.
 */
public class BeiduoPlatform
{
	private static String userId;

	public static void setAppId(Context context, String appId, String appSecret)
	{
	}

	public static void setUserId(String userId)
	{
		BeiduoPlatform.userId = userId;
	}

	public static void showOfferWall(Context context)
	{
		OfferWallScreen.open(context, "Beiduo", userId);
	}
}
