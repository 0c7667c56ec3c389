package com.android.main.qy;

import android.app.Activity;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Quying offer-wall SDK: showList opens the stand-in wall screen with the user id.
 */
public class DataInit
{
	public static void showList(Activity activity, String adpCode, String userId)
	{
		OfferWallScreen.open(activity, "Quying", userId);
	}
}
