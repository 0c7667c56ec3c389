/*
 * Callback for a points query, passing a response string and two long point values.
 */
package com.allevia.ad.publish.interf;

/** 
 * 
 * onPointCheckListener 
 * 查询积分接口信息
 * 
 */ 
public interface onPointCheckListener
{
    public void onResult(String strJson, long lMaxPoint, long lMinPoint);
}
