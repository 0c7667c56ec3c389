package cn.dow.android;

import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Domob offer-wall SDK: show opens the stand-in wall screen with the user id.
 */
public class DOW
{
	private static DOW instance;
	private String userId;

	public static synchronized DOW getInstance(Context context)
	{
		if (instance == null) instance = new DOW();
		return instance;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void show(Context context)
	{
		OfferWallScreen.open(context, "Domob", userId);
	}
}
