package com.datouniao.AdPublisher;

import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Datouniao offer-wall SDK: ShowAdsOffers opens the stand-in wall screen with the
 * user id given to getInstance; close ends the session.
 */
public class AppConnect
{
	private static AppConnect instance;
	private Context context;
	private String userId;

	public static synchronized AppConnect getInstance(Context context, String appId, String appKey, String userId, Object listener)
	{
		if (instance == null) instance = new AppConnect();
		instance.context = context;
		instance.userId = userId;
		return instance;
	}

	public void ShowAdsOffers()
	{
		OfferWallScreen.open(context, "Datouniao", userId);
	}

	public void close()
	{
		instance = null;
	}
}
