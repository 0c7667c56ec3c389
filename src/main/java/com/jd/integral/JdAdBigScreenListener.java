package com.jd.integral;

public interface JdAdBigScreenListener {

	/**
	 * 
	 * description :失败回调。<p>当加载大屏广告（插屏）失败时回调。
	 * @param error_code 错误码
	 */
	public void onFailedToReceiveAdBigScreen(String error_code);
	
	/**
	 * 
	 * description :成功回调。<p>当大屏广告（插屏）加载成功时回调
	 */
	public void onReceiveAdBigScreen();
	
	
	/**
	 * 
	 * description :取消回调。<p>当关闭大屏广告（插屏）时回调
	 */
	public void closedBigScreen();
}
