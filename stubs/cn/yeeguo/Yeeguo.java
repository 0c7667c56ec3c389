package cn.yeeguo;

import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Yeeguo offer-wall SDK: showOffers opens the stand-in wall screen with the user
 * id given to initYeeguo. No points are earned here, so the listener is never called.
 */
public class Yeeguo
{
	private static String userId;

	public static void initYeeguo(Context context, String appKey, String userId)
	{
		Yeeguo.userId = userId;
	}

	public static void showOffers(Context context, YeeguoScoreOnListener listener)
	{
		OfferWallScreen.open(context, "Yeeguo", userId);
	}
}
