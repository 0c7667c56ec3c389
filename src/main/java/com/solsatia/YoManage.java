/*
 * Static entry point of the SDK. getInstance stores the context, app key and channel on the first
 * call only. init initialises the SDK with them and starts YoS on success, and showOffer then
 * opens YoA. Points are queried, added and spent through RequestHelper with callbacks wrapping the
 * listener. showOffer returns silently unless getInstance and a successful init came first.
 */
package com.solsatia;

import android.content.Context;
import android.content.Intent;

import com.solsatia.request.RequestHelper;
import com.solsatia.util.AndroidUtil;
import com.solsatia.util.TaskPrefs;

public class YoManage {
  private static YoManage instance = null;
  private static Context appContext = null;
  private static String channel = "";
  private static String appKey = "";
  private static boolean initialized = false;
  private static PointListener givePointListener;

  private YoManage(Context context) {
    appContext = context;
  }

  /**
   * @param point    point
   * @param listener PointListener
   */
  public static void consumePoints(int point, PointListener listener) {
    RequestHelper.spendUserPoints(new ConsumePointsCallback(listener), point);
  }

  public static YoManage getInstance(Context context) {
    return getInstance(context, null, null);
  }

  public static YoManage getInstance(Context context, String appKey,
      String channel) {
    // Later calls return the existing instance and ignore new key and channel; the one-argument
    // overload leaves both null.
    if (instance == null) {
      instance = new YoManage(context);
      YoManage.appKey = appKey;
      YoManage.channel = channel;
    }

    return instance;
  }

  public static PointListener getPointListener() {
    return givePointListener;
  }

  public static void getPoints(PointListener listener) {
    RequestHelper.fetchUserInfo(new GetPointsCallback(listener));
  }

  public static void init() {
    initialized = AndroidUtil.initSdk(appContext, appKey, channel);
    if (initialized) {
      appContext.startService(new Intent(appContext,
          YoS.class));
    }
  }

  public static void rewardPoints(int points,
      PointListener listener) {
    // Zero or negative amounts return without a request or listener call.
    if (points < 1)
      return;
    RequestHelper.addUserPoints(points, new RewardPointsCallback(listener));
  }

  public static void setGivePointListener(PointListener listener) {
    YoManage.givePointListener = listener;
  }

  public static void showOffer(Context context) {
    showOffer(context, "");
  }

  public static void showOffer(Context context, String uid) {
    if (instance == null || !initialized)
      return;
    // Replaces the stored context with the caller's, which then starts the activity.
    appContext = context;
    if (uid != null && !uid.equals("")) {
      TaskPrefs.setUserId(uid);
    }
    Intent intent = new Intent(appContext, YoA.class);
    appContext.startActivity(intent);
  }
}
