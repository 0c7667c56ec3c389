package sdk.offerwall.os;

import android.content.Context;

import stubsdk.OfferWallScreen;

/**
 * Stand-in for the Youmi offer-wall SDK's OffersManager: showOffersWall opens the stand-in wall
 * screen with the user id set by setCustomUserId.
 */
public class OffersManager
{
	private static OffersManager instance;
	private final Context context;
	private String userId;

	private OffersManager(Context context)
	{
		this.context = context;
	}

	public static synchronized OffersManager getInstance(Context context)
	{
		if (instance == null) instance = new OffersManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return instance;
	}

	public void onAppLaunch()
	{
	}

	public void setCustomUserId(String userId)
	{
		this.userId = userId;
	}

	public void showOffersWall()
	{
		OfferWallScreen.open(context, "Youmi", userId);
	}

	public void onAppExit()
	{
		userId = null;
	}
}
