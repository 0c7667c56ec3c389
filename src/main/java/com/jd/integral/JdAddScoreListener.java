package com.jd.integral;

/**
 * 积分到账回调接口
 *
 */
public interface JdAddScoreListener {
	/**
	 * 
	 * description :成功回调。
	 * 
	 * @param totalScore
	 *            用户总积分
	 * @param addScore
	 *            增加的积分
	 * @param visible
	 *            可见状态
	 * @param unit
	 *            积分名称
	 */
	public void jdAddScoreSucceed(int totalScore, int addScore, String visible,
			String unit);

	/**
	 * 
	 * description :失败回调。
	 * @param error_code 错误码
	 * @param error_state 错误状态
	 */
	public void jdAddScoreFaild(String error_code, String error_state);
}
