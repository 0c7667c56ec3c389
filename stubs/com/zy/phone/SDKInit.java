package com.zy.phone;

import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Zhongyi offer-wall SDK: initAdList opens the stand-in wall screen with the
 * user id given to initAd.
 */
public class SDKInit
{
	private static String userId;

	public static void initAd(Context context, String appKey, String userId)
	{
		SDKInit.userId = userId;
	}

	public static void initAdList(Context context)
	{
		OfferWallScreen.open(context, "Zhongyi", userId);
	}
}
