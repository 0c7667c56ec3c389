package com.yql.dr.sdk;

import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the DianRu offer-wall SDK: showOfferWall opens the stand-in wall screen with the
 * user id given to initialize.
 */
public class DRSdk
{
	private static String userId;

	public static void initialize(Context context, boolean debug, String userId)
	{
		DRSdk.userId = userId;
	}

	public static void showOfferWall(Context context, int type)
	{
		OfferWallScreen.open(context, "DianRu", userId);
	}
}
