package com.jd.integral;

/**
 * 获取用户总积分接口
 */
public interface JdTotalScoreListenter {

	/**
	 * 
	 * description ：获取用户总积分回调
	 * @param totalScore 用户总积分
	 */
	public void jdGetTotalSore(int totalScore);
	
}
