package com.solsatia;

/**
 * Implemented by the integrating app to receive points results.
 */
public interface PointListener {
  /** A finished ad task has earned points. */
  void givePointResult(int adId, int point);

  /** Result of YoManage.getPoints: the user's total points. */
  void getPointResult(boolean success, int totalPoints);

  /** Result of YoManage.consumePoints: the user's total points after spending. */
  void consumePointResult(boolean success, int totalPoints);

  /** Result of YoManage.rewardPoints: the user's total points after the reward. */
  void rewardPointResult(boolean success, int totalPoints);
}
