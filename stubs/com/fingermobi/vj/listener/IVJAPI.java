package com.fingermobi.vj.listener;

import android.content.Context;

/**
 * Stand-in for the Fingermobi SDK's entry point. No ad network is reached: init reports status 1
 * (ready) once an app id and a game id (the user) are set, and 0 otherwise.
 */
public class IVJAPI
{
	private String appid;
	private String gameid;

	public void setAppid(String appid)
	{
		this.appid = appid;
	}

	public void setGameid(String gameid)
	{
		this.gameid = gameid;
	}

	public void init(Context context, IVJAppidStatus status)
	{
		status.appidStatus(appid != null && appid.length() > 0 && gameid != null && gameid.length() > 0 ? 1 : 0);
	}
}
