package com.fingermobi.vj.listener;

/**
 * Stand-in for the Fingermobi SDK's app-id status callback.
 */
public interface IVJAppidStatus
{
	void appidStatus(int status);
}
