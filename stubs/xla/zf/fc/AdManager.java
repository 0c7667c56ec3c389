package xla.zf.fc;

import android.content.Context;

/**
 * Stand-in for the Youmi SDK's AdManager, which takes the app's keys; no ad network is reached.
 */
public class AdManager
{
	private static AdManager instance;

	public static synchronized AdManager getInstance(Context context)
	{
		if (instance == null) instance = new AdManager();
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode)
	{
	}
}
