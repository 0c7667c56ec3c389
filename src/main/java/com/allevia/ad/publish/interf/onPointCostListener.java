/*
 * Callback passing a response string and two long point values to the caller.
 */
package com.allevia.ad.publish.interf;

public interface onPointCostListener
{
    public void onResult(String strJson, long integration, long awardItegration);
}
