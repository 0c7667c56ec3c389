package com.zqgamessh;

import android.app.Activity;
import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Dianle offer-wall SDK: showOffers opens the stand-in wall screen with the
 * current user id.
 */
public class DevInit
{
	private static String userId;

	public static void setCurrentUserID(Context context, String userId)
	{
		DevInit.userId = userId;
	}

	public static void initGoogleContext(Activity activity, String appId)
	{
	}

	public static void showOffers(Context context)
	{
		OfferWallScreen.open(context, "Dianle", userId);
	}
}
