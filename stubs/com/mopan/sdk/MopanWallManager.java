package com.mopan.sdk;

import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Mopan offer-wall SDK: showAppWall opens the stand-in wall screen with the
 * user id.
 */
public class MopanWallManager
{
	private static MopanWallManager instance;
	private final Context context;
	private String userId;

	private MopanWallManager(Context context)
	{
		this.context = context;
	}

	public static synchronized MopanWallManager getInstance(Context context)
	{
		if (instance == null || instance.context != context) instance = new MopanWallManager(context);
		return instance;
	}

	public void startMopanWall(String appId, String appSecret)
	{
	}

	public void setUserID(String userId)
	{
		this.userId = userId;
	}

	public void showAppWall()
	{
		OfferWallScreen.open(context, "Mopan", userId);
	}
}
