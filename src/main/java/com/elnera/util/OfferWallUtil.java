/*
 * Opens one of several reward offer walls, chosen by a numeric id, and later shuts down the walls
 * that need it. showOffer records the id, fetches a user id from CommonUtil.getIpUid, then calls
 * openOffer. openOffer switches on the id, sets up the matching SDK with that user id, and shows
 * its wall. The one shared instance keeps the latest Context, the user id and the AppConnect
 * handle. closeOffer uses that handle and the OffersManager to release what was opened.
 */
package com.elnera.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.dow.android.DOW;
import cn.yeeguo.Yeeguo;
import cn.yeeguo.YeeguoScoreOnListener;

import com.android.main.qy.DataInit;
import com.bb.dd.BeiduoPlatform;
import com.datouniao.AdPublisher.AppConnect;
import com.dc.wall.DianCai;
import com.jd.integral.JdAdManager;
import com.jy.func.JYOfferWall;
import com.mopan.sdk.MopanWallManager;
import com.solsatia.YoManage;
import com.yql.dr.sdk.DRSdk;
import com.elnera.libao.R;
import com.zqgamessh.DevInit;
import com.zy.phone.SDKInit;

import sdk.offerwall.os.OffersManager;

public class OfferWallUtil
{
	/**
	 * Holds the Context passed to the latest getInstance call.
	 */
	private static OfferWallUtil mOfferWallUtil;
	/**
	 * This is replaced on every getInstance call, so openOffer and closeOffer use whichever
	 * Context was passed most recently.
	 */
	private Context mContext;
	/**
	 * This holds the id last passed to showOffer; it is only read inside showOffer.
	 */
	private int currentTId = 0;
	/**
	 * This user id is passed to each SDK. showOffer refreshes it just before openOffer, so
	 * openOffer depends on being reached through showOffer.
	 */
	private String aid;
	/**
	 * This is assigned only in the TAG_DATOUNIAO case, so it stays null until that wall has been
	 * opened; closeOffer checks for that.
	 */
	private AppConnect appConnectInstance;//大头鸟
	
	/**
	 * These tags are the ids accepted by showOffer and matched in openOffer's switch. Any other
	 * value falls to the default branch and shows a toast.
	 */
	public static final int TAG_YOUMI = 23;//有米
	public static final int TAG_WANGPU = 24;//万普世联
	public static final int TAG_YIJIFEN = 48;//易积分
	public static final int TAG_DIANRU = 738;//点入
	public static final int TAG_JIONGYOU = 358;//炯优
	public static final int TAG_WUMIAO = 788;//伍喵
	public static final int TAG_YOUMENG = 339;//有盟
	public static final int TAG_JUYOU = 1198;
	public static final int TAG_DOMOB = 153;//多盟
	public static final int TAG_YINGGAO = 191;//应告
	public static final int TAG_JIAODIAN = 336;//京点通
	public static final int TAG_DIANLE = 33;//点乐
	public static final int TAG_BEIDUO = 154;//贝多
	public static final int TAG_ZHONGYI = 526;//中易
	public static final int TAG_MOPAN = 271;//摩盘
	public static final int TAG_QUYING = 1420;//趣赢
	public static final int TAG_DIANCAI = 272;//点彩
	public static final int TAG_YEEGUO = 350;//亿果
	public static final int TAG_DATOUNIAO = 273;//大头鸟
	
	private OfferWallUtil(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Every call sets mContext to the given context. Later calls return the same instance with
	 * the new context.
	 */
	public static OfferWallUtil getInstance(Context context)
	{
		if (mOfferWallUtil == null) mOfferWallUtil = new OfferWallUtil(context);
		else mOfferWallUtil.mContext = context;
		return mOfferWallUtil;
	}
	
	/**
	 * 操作其他任务墙
	 * @param tid
	 */
	private void openOffer(int tid)
	{
		// The TAG_WANGPU, TAG_YIJIFEN, TAG_WUMIAO, TAG_YOUMENG and TAG_YINGGAO cases break at
		// once, so those ids show nothing and no toast either.
		switch (tid)
		{
			case TAG_YOUMI:
				// The sequence is: the init helper, then onAppLaunch, then setting the user id,
				// then showing the wall. closeOffer makes the matching onAppExit call.
				PkgUtil.initYoumi(mContext);
				OffersManager.getInstance(mContext).onAppLaunch();
				OffersManager.getInstance(mContext).setCustomUserId(aid);
				OffersManager.getInstance(mContext).showOffersWall();
				break;
			case TAG_WANGPU:
				break;
			case TAG_YIJIFEN:
				break;
			case TAG_DIANRU:
				DRSdk.initialize(mContext, false, aid);
				DRSdk.showOfferWall(mContext, 1);
				break;
			case TAG_JIONGYOU:
				JYOfferWall.getInstance(mContext).init(mContext, "YOUR_JIONGYOU_APP_ID", "YOUR_JIONGYOU_PARTNER_ID", "YOUR_JIONGYOU_APP_SECRET", aid);
				JYOfferWall.getInstance(mContext).setTitle("做任务得乐币");
				JYOfferWall.getInstance(mContext).showOfferWall(mContext);
				break;
			case TAG_WUMIAO:
				break;
			case TAG_YOUMENG:
				break;
			case TAG_JUYOU:
				YoManage.getInstance(mContext, "YOUR_JUYOU_APP_KEY", "baidu");
				YoManage.init();
				YoManage.showOffer(mContext, aid);
				break;
			case TAG_DOMOB:
				DOW.getInstance(mContext).setUserId(aid);
				DOW.getInstance(mContext).show(mContext);
				break;
			case TAG_YINGGAO:
				break;
			case TAG_JIAODIAN:
				JdAdManager.setAPPID(mContext, "YOUR_JIAODIAN_APP_ID");
				// The user id joins aid and the device id with an underscore. For example, aid
				// "42" and device id "abc" give "42_abc".
				JdAdManager.setUserID(mContext, aid + "_" + CommonUtil.getLocaldeviceId(mContext));
				JdAdManager.showAdOffers(mContext);
				break;
			case TAG_DIANLE:
				DevInit.setCurrentUserID(mContext, aid);//设置用户id
				// This cast needs getInstance to have been given an Activity; any other Context
				// throws ClassCastException. The TAG_QUYING case has the same requirement.
				DevInit.initGoogleContext((Activity) mContext, "YOUR_DIANLE_APP_ID");
				DevInit.showOffers(mContext);
				break;
			case TAG_BEIDUO:
				BeiduoPlatform.setAppId(mContext, "YOUR_BEIDUO_APP_ID", "YOUR_BEIDUO_APP_SECRET");
				BeiduoPlatform.setUserId(aid);
				BeiduoPlatform.showOfferWall(mContext);
				break;
			case TAG_ZHONGYI:
				// This network is set up and then has initAdList called; there is no separate show
				// call.
				SDKInit.initAd(mContext, "YOUR_ZHONGYI_APP_KEY", aid);
				SDKInit.initAdList(mContext);
				break;
			case TAG_MOPAN:
				MopanWallManager.getInstance(mContext).startMopanWall("YOUR_MOPAN_APP_ID", "YOUR_MOPAN_APP_SECRET");
				MopanWallManager.getInstance(mContext).setUserID(aid);
				MopanWallManager.getInstance(mContext).showAppWall();
				break;
			case TAG_QUYING:
				String AdpCode = "YOUR_QUYING_ADP_CODE";
				DataInit.showList((Activity) mContext, AdpCode, aid);
				break;
			case TAG_DIANCAI:
				DianCai.initApp(mContext, "YOUR_DIANCAI_APP_ID", "YOUR_DIANCAI_APP_KEY");
				DianCai.setUserId(aid);
				DianCai.showOfferWall();
				break;
			case TAG_YEEGUO:
				Yeeguo.initYeeguo(mContext, "YOUR_YEEGUO_APP_KEY", aid);
				// Both callbacks have empty bodies, so earned points and error codes are not acted
				// on in this class.
				Yeeguo.showOffers(mContext, new YeeguoScoreOnListener()
				{
					@Override
					public void yeeguoScoreListener(int currentTotalCoin, int pointsEarned, int userPoint, String pointUnitName, String pointName, String hashTaskID)
					{
					}
					
					@Override
					public void yeeguoErrorListener(String errCode)
					{
						// 错误回调
					}
				});
				break;
			case TAG_DATOUNIAO:
				// The handle is kept in a field so that closeOffer can close it. Opening this wall
				// again replaces the stored reference.
				appConnectInstance = AppConnect.getInstance(mContext, "YOUR_DATOUNIAO_APP_ID", "YOUR_DATOUNIAO_APP_KEY", aid, null);
				appConnectInstance.ShowAdsOffers();
				break;
			default:
				// Unknown ids show the task_nofound string as a long toast.
				Toast.makeText(mContext, R.string.task_nofound, Toast.LENGTH_LONG).show();
				break;
		}
	}
	
	/**
	 * Each resource is released only when it is present: onAppExit runs if OffersManager returns
	 * an instance, and close runs only after the TAG_DATOUNIAO wall has been opened.
	 */
	public void closeOffer()
	{
		if (OffersManager.getInstance(mContext) != null)
			OffersManager.getInstance(mContext).onAppExit();
		if (appConnectInstance != null)
			appConnectInstance.close();
	}
	
	/**
	 * 展示任务墙
	 * @param tid
	 */
	public void showOffer(int tid)
	{
		currentTId = tid;
		aid = CommonUtil.getIpUid(mContext);
		openOffer(currentTId);
	}
}
