package com.jd.integral;

public interface JdSpendScoreListener {
	/**
	 * 
	 * description :成功回调。
	 * 
	 * @param spentScore
	 *            消费积分
	 * @param totalScore
	 *            用户现在总积分
	 */
	public void jdConsumptionSuccess(int spentScore, int totalScore);

	/**
	 * 
	 * description :失败回调。
	 * @param error_state 错误状态
	 */
	public void jdConsumptionLose(String error_state);
}
