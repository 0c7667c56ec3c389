package cn.yeeguo;

/**
 * Stand-in for the Yeeguo SDK's score callback.
 */
public interface YeeguoScoreOnListener
{
	void yeeguoScoreListener(int currentTotalCoin, int pointsEarned, int userPoint, String pointUnitName, String pointName, String hashTaskID);

	void yeeguoErrorListener(String errCode);
}
