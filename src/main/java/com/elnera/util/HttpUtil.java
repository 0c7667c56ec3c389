package com.elnera.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.elnera.app.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtil {

	public static final String PARA_PLATTYPE = "1";
	
	public static final String PARA_OS = "android";
	
	private static final String URL_SERVER = "http://api.taskapp.example/";
	private static final String URL_LOGIN = URL_SERVER + "login.action";
	private static final String URL_REGISTER = URL_SERVER + "register.action";
	private static final String URL_FEEDBACK = URL_SERVER + "feedback.action?";
	private static final String URL_NEWFEEDBACK = URL_SERVER + "newfeedback.action";
	private static final String URL_MYFEEDBACK = URL_SERVER + "myfeedback.action";
	private static final String URL_HELP = URL_SERVER + "help2.action?";
	private static final String URL_ABOUTUS = URL_SERVER + "aboutus.action?";
	private static final String URL_CHECKVERSION = URL_SERVER + "checkversion.action?";
	private static final String URL_NEWTASKLIST = URL_SERVER + "newtasklist.action";
	private static final String URL_SCOREPAGE = URL_SERVER + "scorepage.action";
	private static final String URL_EXCHANGELIST = URL_SERVER + "exchangelist.action";
	private static final String URL_BINDMOBILE = URL_SERVER + "bindmobile.action?";
	private static final String URL_EXCHANGE = URL_SERVER + "exchange.action";
	private static final String URL_MOBILECHECK = URL_SERVER + "mobilecheck.action?";//绑定手机号
	private static final String URL_SHOWACCOUNT = URL_SERVER + "showAccount.action";
	private static final String URL_FINISHLIST = URL_SERVER + "finishlist.action";
	private static final String URL_TASKDETAIL = URL_SERVER +  "taskDetail.action";
	private static final String URL_POP = URL_SERVER + "pop.action";
	private static final String URL_POPMSG = URL_SERVER + "popmsg.action";
	private static final String URL_CHGALIPAY = URL_SERVER + "chgalipay.action";//绑定支付宝
	private static final String URL_CHGQQ = URL_SERVER + "chgqq.action";//绑定QQ

	private static final String URL_GATHER = URL_SERVER + "gather.action";
	private static final String URL_GOAHEAD = URL_SERVER + "goahead.action";
	private static final String URL_FORGETPASS = URL_SERVER + "forgetPass.action";
	private static final String URL_FORGETACCOUNT = URL_SERVER + "forgetAccount.action";

	private static final String URL_GETREWARD = URL_SERVER + "getreward.action";
	private static final String URL_BOARDMSG = URL_SERVER + "boardmsg.action";
	private static final String URL_CURRENTIP = "http://pv.sohu.com/cityjson?ie=utf-8";

	private static final String URL_EXINTRO = URL_SERVER + "exintro.action";

	private static final String URL_ADLIST = URL_SERVER + "adlist.action";
	private static final String URL_MEMBERLVL = URL_SERVER + "memberlvl.action";
	private static final String URL_INVITE = URL_SERVER + "invite.action";
	private static final String URL_INVITER = URL_SERVER + "inviter.action?";
	private static final String URL_INVITER2 = URL_SERVER + "inviter2.action?";
	private static final String URL_NEWCOMERLIST = URL_SERVER + "guide2.action?";
	private static final String URL_GETEXTENDCODE = URL_SERVER + "getExtendCode.action";//领取免费机会
	private static final String URL_ROLLINGMSG = URL_SERVER + "rollingmsg.action?";//滚动信息列表
	private static final String URL_DOWNSUCCESS = URL_SERVER + "downsuccess.action"; // 回调

	private static final String URL_REDBAGINDEX = URL_SERVER + "redbagindex.action"; // 红包主页
	private static final String URL_REDBAGLIST = URL_SERVER + "redbaglist.action"; // 红包主页 排行
	private static final String URL_SHARE = URL_SERVER + "share.action";
	private static final String URL_SHAREBACK = URL_SERVER + "shareback.action"; // 分享成功
	private static final String URL_TASTINFO = URL_SERVER + "tastinfo.action"; // 用户体验
	private static final String URL_PUSHAPPINFO = URL_SERVER + "pushappinfo.action"; // 应用信息
	private static final String URL_AUTH5STEPS = URL_SERVER + "auth5steps.action"; // 实名认证相关信息
	public  static final String URL_DEFAULT_APK = "http://www.taskapp.example/apk/taskapp.apk";
	private static final String URL_JPUSHINFO =  URL_SERVER + "jpushinfo.action?"; // 推送数据
	private static final String URL_NEWPLATSELF = URL_SERVER + "newplatself.action"; // 激活、卸载数据
	private static final String URL_OPENAPP = URL_SERVER + "openapp.action"; // 激活数据

	private static final String URL_AUDITINFO2 = URL_SERVER + "auditinfo2.action"; // 实名认证 上传

	public  static final String URL_SHARE_ICON = "http://api.taskapp.example/images/icon_72.png"; // 分享图标
	public  static final String URL_SHARE_BASE = "http://www.taskapp.example/r/"; // 前部分
	public  static final String URL_SHARELINK = "http://api.taskapp.example/sharelink.action";

	private static final String URL_DIAINDEX = URL_SERVER + "diaindex.action"; // 摇奖页面接口
	private static final String URL_QUESTION = URL_SERVER + "question.action?";//问题列表
	private static final String URL_ANSWER = URL_SERVER + "answer.action?";//回答问题

	private static final String URL_SIGNIN = URL_SERVER + "membersign.action";

	public  static final String URL_DUIBA = URL_SERVER + "duibamall.action";
	public  static final String URL_XTDPAGE = URL_SERVER + "xtdpage.action";

	public  static final String URL_NORECORD = URL_SERVER + "norecord.action";
	public  static final String URL_ONECARORDER = URL_SERVER + "onecarorder.action";
	public  static final String URL_ONEMY = URL_SERVER + "onemyissue.action";
	public  static final String URL_ONEINDEX = "http://api.taskapp.example/oneindex.action"; // 抽奖--index


	//=========Get方法请求数据

	/**
	 * 获取当前IP地址和城市名称  GET请求
	 */
	public static void getCurrentIP(CommonCallback<String> callBack) {
		RequestParams rp = new RequestParams(URL_CURRENTIP);
		rp.setConnectTimeout(5000);
		x.http().get(rp,callBack);
	}

	/**
	 * 公告页面
	 * @return
	 */
	public static String getUrlBoardMsg(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid(); // 帐号id
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();//设备id
		String version = CommonUtil.getVersionName(context); // 版本号
		String platType = HttpUtil.PARA_PLATTYPE;
		String deviceType = Build.MODEL;
		String os = HttpUtil.PARA_OS;
		String osVersion = Build.VERSION.RELEASE;
		String clientId = PkgUtil.getClientID(context);
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("version", version);
		paras.put("platType", platType);
		paras.put("deviceType", deviceType);
		paras.put("os", os);
		paras.put("osVersion", osVersion);
		paras.put("clientId", clientId);
		paras.put("tstamp", tstamp);

		return getUrlStr(URL_BOARDMSG, paras);
	}

	/**
	 * 会员列表
	 * @param context
	 * @return
	 */
	public static String getUrlMemberLvl(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String version = CommonUtil.getVersionName(context); // 版本号
		String platType = HttpUtil.PARA_PLATTYPE;
		String deviceType = Build.MODEL;
		String os = HttpUtil.PARA_OS;
		String osVersion = Build.VERSION.RELEASE;
		String clientId = PkgUtil.getClientID(context);
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("version", version);
		paras.put("platType", platType);
		paras.put("deviceType", deviceType);
		paras.put("os", os);
		paras.put("osVersion", osVersion);
		paras.put("clientId", clientId);
		paras.put("tstamp", tstamp);

		return getUrlStr(URL_MEMBERLVL, paras);
	}

	/**
	 * 问答
	 * @param context
	 */
	public static void requestQuestion(Context context, CommonCallback<String> callBack) {
		String uid = PreferenceUtil.getInstance(context).getUid(); // 帐号id
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();//设备id
		String tstamp = String.valueOf(System.currentTimeMillis());

		String sign = MD5.md5(uid + deviceId + tstamp + MD5.APP_KEY);
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);


		post(URL_QUESTION, paras, callBack);
	}
	/**
	 * 发送回答
	 * @param context
	 */
	public static void requestAnswer(Context context,
			String questionId,String anw,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid(); // 帐号id
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();//设备id
		String tid = "20"; // 任务的id
		String aid = questionId; // 回答对问题的id
		String platType = HttpUtil.PARA_PLATTYPE;
		String answer = anw;
		String tstamp = String.valueOf(System.currentTimeMillis());

		String sign = MD5.md5(uid + deviceId + tid + aid + platType + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("tid", tid);
		paras.put("aid", aid);
		paras.put("platType", platType);
		paras.put("answer", answer);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_ANSWER, paras, callBack);
	}

	/**
	 * 广告拉取
	 */
	public static void requestAdList(Context context,
									 CommonCallback<String> callBack) {
		String uid = PreferenceUtil.getInstance(context).getUid(); // 帐号id
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();//设备id
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());

		String sign = MD5.md5(uid + deviceId + platType + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);
		post(URL_ADLIST, paras, callBack);
	}
	
	
	/**
	 * 额度说明
	 * @param context
	 * @return
	 */
	public static String getUrlExIntro(Context context) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());

		String sign = MD5.md5(uid + deviceId + platType + version + tstamp);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("version", version);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		return getUrlStr(URL_EXINTRO, paras);

	}


	/**
	 * 额度说明
	 * @param context
	 * @return
	 */
	public static String getUrlExIntro(Context context, String display ) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());

		String sign = MD5.md5(uid + deviceId + platType + version + tstamp);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("version", version);
		paras.put("display", display);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		return getUrlStr(URL_EXINTRO, paras);

	}
	/**
	 * 体验说明
	 * @param context
	 * @return
	 */
	public static String getUrlTastInfo(Context context, String taskId) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String version = CommonUtil.getVersionName(context);
		String tid = taskId;  // 任务Id
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + tid + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("tid", taskId);
		paras.put("version", version);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		return getUrlStr(URL_TASTINFO, paras);

	}
	
	
	/**
	 * 邀请好友
	 * @param context
	 * @return
	 */
	public static String getUrlInvite(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		return getUrlStr(URL_INVITE, paras);

	}
	/**
	 * 订单完成列表
	 * @param context
	 * @return
	 */
	public static String getUrlFinishList(Context context) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		return getUrlStr(URL_FINISHLIST, paras);

	}
	/**
	 * 兑换表
	 * @param context
	 * @return
	 */
	public static String getUrlExchangeList(Context context) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);
		
		return getUrlStr(URL_EXCHANGELIST, paras);
	}


	/**
	 * 帮助页面
	 * @param context
	 * @return
	 */
	public static String getUrlHelp(Context context) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);

		return getUrlStr(URL_HELP, paras);

	}


	/**
	 * 关于我们
	 * @param context
	 * @return
	 */
	public static String getUrlAboutUs(Context context) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		return getUrlStr(URL_ABOUTUS, paras);

	}

	
	private static final String URL_ANDROID_DETAIL = URL_SERVER + "dl/control.json?";
	/**
	 * 查看当前应用详情
	 */
	public static void requestControllMsg(
			CommonCallback<String> callBack) {
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("tstamp", tstamp);

		post(URL_ANDROID_DETAIL, paras, callBack);
	}
		
	/**
	 * 问题与建议内容
	 * @param context
	 * @return
	 */
	public static String getUrlMyFeedBack(Context context) {

		String uid = PreferenceUtil.getInstance(context).getUid();// 帐号id
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String version = CommonUtil.getVersionName(context);
		String platType = HttpUtil.PARA_PLATTYPE;
		String deviceType = Build.MODEL;
		String os = HttpUtil.PARA_OS;
		String osVersion = Build.VERSION.RELEASE;
		String clientId = PkgUtil.getClientID(context);
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("version", version);
		paras.put("platType", platType);
		paras.put("deviceType", deviceType);
		paras.put("os", os);
		paras.put("osVersion", osVersion);
		paras.put("clientId", clientId);
		paras.put("tstamp", tstamp);

		return getUrlStr(URL_MYFEEDBACK, paras);

	}

	/**
	 * 问题与建议请求
	 * @param context
	 */
	public static void requestFeedBack(Context context,
			String selectstr, 
			String contentstr, 
			String qqstr, 
			CommonCallback<String> callBack) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();// 帐号id
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String account = PreferenceUtil.getInstance(context).getUserName();
		String title = selectstr; //标题
		String content = contentstr;//内容
		String qq = qqstr;
		String email = ""; //可以选填
		String mobile = ""; //可以选填
		String clientId = PkgUtil.getClientID(context);
		String pg = context.getPackageName();
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + title + contentstr + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("account", account);
		paras.put("title", title);
		paras.put("content", content);
		paras.put("qq", qq);
		paras.put("mobile", mobile);
		paras.put("email", email);
		paras.put("clientId", clientId);
		paras.put("pg", pg);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_FEEDBACK, paras, callBack);
		
	}

	/**
	 * 问题与建议请求，附带当天的日志文件（如存在）
	 * @param context
	 */
	public static void requestNewFeedBack(Context context,
			String selectstr,
			String contentstr,
			String qqstr,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();// 帐号id
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String title = selectstr; //标题
		String content = contentstr;//内容
		String qq = qqstr;
		String email = ""; //可以选填
		String mobile = ""; //可以选填
		String clientId = PkgUtil.getClientID(context);
		String pg = context.getPackageName();
		String tstamp = String.valueOf(System.currentTimeMillis());

		RequestParams params = new RequestParams(URL_NEWFEEDBACK);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("deviceId", deviceId);
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", content);
		params.addBodyParameter("qq", qq);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("email", email);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("pg", pg);
		params.addBodyParameter("tstamp", tstamp);

		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String apkPath = Environment.getExternalStorageDirectory()
				+ "/TaskApp/logs/" + PreferenceUtil.getInstance(context).getUid() + "_" + myFormatter.format(new Date()) + ".txt";
		File mFile = new File(apkPath);
		if(mFile.exists()){
			params.addBodyParameter("file", mFile, null);
		}
		params.setMultipart(true);
		postFile(params, callBack);
	}
	
	/**
	 * CheckVersion检查版本_Post
	 * @param context
	 */
	public static void requestCheckVersion(Context context, CommonCallback<String> callBack) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String channelId = CommonUtil.getChannelID(context);
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("channelId", channelId);
		paras.put("version", version);
		paras.put("tstamp", tstamp);
		
		post(URL_CHECKVERSION, paras, callBack);
	}
	
	/**
	 * 领取免费机会
	 * @param context
	 */
	public static void requestGetExtendCode(Context context, String taskId, CommonCallback<String> callBack) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String tid = taskId;  // 任务Id
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + tid + deviceId + platType + tstamp + MD5.APP_KEY);
		
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("tid", tid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);
		post(URL_GETEXTENDCODE, paras, callBack);
	}
	
	
	
	/**
	 * 积分界面
	 * @param context
	 * @return
	 */
	public static String getUrlScorePage(Context context) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String version = CommonUtil.getVersionName(context);
		String platType = HttpUtil.PARA_PLATTYPE;
		String deviceType = Build.MODEL;
		String os = HttpUtil.PARA_OS;
		String osVersion = Build.VERSION.RELEASE;
		String clientId = PkgUtil.getClientID(context);
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("version", version);
		paras.put("platType", platType);
		paras.put("deviceType", deviceType);
		paras.put("os", os);
		paras.put("osVersion", osVersion);
		paras.put("clientId", clientId);
		paras.put("tstamp", tstamp);

		return getUrlStr(URL_SCOREPAGE, paras);

	}
	
	
	
	/**
	 * 兑换请求
	 * @param context
	 */
	public static void requestExchange(Context context, 
			String default_payTyp, 
			String account, 
			String chargenum, 
			String pwd, 
			CommonCallback<String> callBack) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String payType = default_payTyp;
		String payAccount = account ;	// 支付宝账号，或话费的电话号码
		String amount = String.valueOf(chargenum);	// 金额
		String password = pwd;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + payType + payAccount + amount + password + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("payType", payType);
		paras.put("payAccount", payAccount);
		paras.put("amount", amount);
		paras.put("password", password);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_EXCHANGE, paras, callBack);
	}
	
	
	/**
	 * 手机验证码
	 * @param context
	 */
	public static void requestMobileCheck(Context context, 
			String number,
			String signcode,
			CommonCallback<String> callBack) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String mobile = number ;	// 电话号码
		String code = signcode;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + mobile + code + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("mobile", number);
		paras.put("code", code);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_MOBILECHECK, paras, callBack);
		
	}
	
	/**	
	 * 绑定手机
	 * @param context
	 */
	public static void requestBindMobile(Context context, 
			String phonenumber,
			CommonCallback<String> callBack) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String number = phonenumber ;	// 电话号码
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + number + tstamp  + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("mobile", number); 	// 电话号码
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_BINDMOBILE, paras, callBack);
		
		
	}
	
	/**
	 * 图片上传
	 * @param context
	 */
	public static void requestAuditInfo2(Context context, ArrayList<String> urlArr,
			String taskId,
			String contentstr,
			CommonCallback<String> callBack) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String tid = taskId;
		String content = contentstr;
		String tstamp = String.valueOf(System.currentTimeMillis());
				
				
		RequestParams params = new RequestParams(URL_AUDITINFO2);
		params.setMultipart(true);// 有上傳文件時使用multipart表單,否則上傳不了
		
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("tstamp", tstamp);
			
		ArrayList<File> arr=new ArrayList<File>();
		for (int i = 0; i < urlArr.size(); i++) {
			File mfile = new File(urlArr.get(i));
			File[] files = new File[urlArr.size()];
			LogUtil.d(mfile.getAbsolutePath());
			if(mfile.exists()){
				arr.add(mfile);
				files[i]=mfile;
				params.addBodyParameter("file"+(i+1), mfile, null);
			}
		}	
		postFile(params, callBack);
	}
	
	
	/**
	 * 点击下载任务
	 *
	 * @param context
	 */
	public static void requestDownSuccess(Context context,
			String taskid,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String tid = taskid;
		String os = HttpUtil.PARA_OS;
		String os_version = Build.VERSION.RELEASE;
		String device_type = Build.MODEL;
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tid", tid);
		paras.put("os", os);
		paras.put("osVersion", os_version);
		paras.put("deviceType", device_type);
		paras.put("tstamp", tstamp);

		post(URL_DOWNSUCCESS, paras, callBack);
	}

	/**
	 * 抽奖发放列表
	 * @param context
	 * @return
	 */
	public static String getUrlNoRecord(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("version", version);
		paras.put("tstamp", tstamp);

		return getUrlStr(URL_NORECORD, paras);
	}

	/**
	 * 摇奖定时器主页
	 * @param context
	 */
	public static void requestDiaIndex(Context context,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String wifiName = wifiInfo.getSSID();
		String wifiMac = wifiInfo.getBSSID();
		String clientId = PkgUtil.getClientID(context);
		String deviceType = Build.MODEL;
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("wifiName", wifiName);
		paras.put("wifiMac", wifiMac);
		paras.put("clientId", clientId);
		paras.put("deviceType", deviceType);
		paras.put("tstamp", tstamp);
		post(URL_DIAINDEX, paras, callBack);
	}
	
	/**
	 * 回调
	 * @param context
	 * @param resultUrl
	 * @param taskOut
	 * @param callBack
	 */
	public static void requestScratchResult(Context context,
			String resultUrl,
			String taskOut,
			CommonCallback<String> callBack) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE ;
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String wifiName = wifiInfo.getSSID();
		String wifiMac = wifiInfo.getBSSID();
		String clientId = PkgUtil.getClientID(context);
		String deviceType = Build.MODEL;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + taskOut + tstamp + MD5.APP_KEY);
		
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("taskOut", taskOut);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("wifiName", wifiName);
		paras.put("wifiMac", wifiMac);
		paras.put("clientId", clientId);
		paras.put("deviceType", deviceType);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);
		
		post(resultUrl, paras, callBack);
	}

	
	/**
	 * 领取奖励
	 * @param context
	 */
	public static void requestGetReward(Context context, 
			String getrewardId,
			CommonCallback<String> callBack) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String tid = getrewardId;
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String wifiName = wifiInfo.getSSID();
		String wifiMac = wifiInfo.getBSSID();
		String clientId = PkgUtil.getClientID(context);
		String deviceType = Build.MODEL;
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("tid", tid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("wifiName", wifiName);
		paras.put("wifiMac", wifiMac);
		paras.put("clientId", clientId);
		paras.put("deviceType", deviceType);
		paras.put("tstamp", tstamp);
		
		post(URL_GETREWARD, paras, callBack);
		
	}

	/**
	 * 滚动信息列表
	 */
    public static void requestRollingMsg(Context context,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid() ; // 帐号id
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_ROLLINGMSG, paras, callBack);
	}
	
	/**
	 * 忘记密码
	 * @param context
	 */
    public static String getUrlForgetPass(Context context) {
		String deviceId = CommonUtil.getLocaldeviceId(context);
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		return getUrlStr(URL_FORGETPASS, paras);

	}
    
    /**
	 * 忘记账号名
	 * @param context
	 */
    public static String getUrlForgetAccount(Context context) {
		String deviceId = CommonUtil.getLocaldeviceId(context);
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		return getUrlStr(URL_FORGETACCOUNT, paras);

	}
	
	/**
	 * 去完成，前往完成
	 * @param context
	 * @return
	 */
	public static String getUrlGoAhead(Context context) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + tstamp + MD5.APP_KEY);
		
		
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);
		
		return getUrlStr(URL_GOAHEAD, paras);
		
	}
	
	/**
	 * 聚集,领取积分
	 * @param context
	 * @return
	 */
	public static String getUrlGather(Context context) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + tstamp + MD5.APP_KEY);
		
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);
		return getUrlStr(URL_GATHER, paras);
		
	}


	/**
	 * 红包主页
	 * @param context
	 * @return
	 */
	public static String getUrlRedBagIndex(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = CommonUtil.getLocaldeviceId(context);
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + tstamp + MD5.APP_KEY);
		
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);
		
		return getUrlStr(URL_REDBAGINDEX, paras);
		
	}


	/**
	 * 红包排行
	 * @param context
	 * @return
	 */
	public static String getUrlRedBagList(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = CommonUtil.getLocaldeviceId(context);
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String rsort = "";

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		paras.put("rsort", rsort);

		return getUrlStr(URL_REDBAGLIST, paras);

	}

	/**
	 * 详情页
	 * @param context
	 * @param channelId
	 * @param taskId
	 * @return
	 */
	public static String getUrlTaskDetail(Context context, String channelId, String taskId) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("tstamp", tstamp);
		paras.put("cid", channelId); // 平台id
		paras.put("tid", taskId);

		return getUrlStr(URL_TASKDETAIL, paras);

	}

	/**
	 * 拼接URL和参数
	 * 
	 * @param url
	 * @param paras
	 * @return
	 */
	public static String getUrlStr(String url, Map<String, String> paras) {

		StringBuilder urlStr = new StringBuilder(url);
		
		if(!url.contains("?"))
			urlStr.append("?");
		
		Set<String> keys = paras.keySet();
		for (String key : keys) {
			urlStr.append(key + "=" + paras.get(key) + "&");
		}
		urlStr.deleteCharAt(urlStr.length() - 1);
		return urlStr.toString();
	}

	/**
	 * get方式的网络请求
	 * 
	 * @param url
	 * @return
	 */
	public static String get(String url) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = null;
		HttpEntity entity = null;
		HttpResponse response;
		BufferedReader br;
		String line;
		String msg = "";
		httpGet = new HttpGet(url);
		httpGet.addHeader("user-agent", "ssh v2.6");
		try {
			response = httpClient.execute(httpGet);
			entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (entity != null) {
					br = new BufferedReader(new InputStreamReader(entity
							.getContent()));
					while ((line = br.readLine()) != null) {
						msg += line;
					}
				}
				Log.e("http", msg);
			} else {
				Log.e("http", "网络请求失败 ，code="
						+ response.getStatusLine().getStatusCode() + ",Entity="
						+ EntityUtils.toString(response.getEntity()));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * post网络请求
	 * 
	 * @param url
	 * @param paras
	 * @param callBack
	 */
	public static void post(String url, Map<String, String> paras,
			CommonCallback<String> callBack) {

		RequestParams params = new RequestParams(url);
		params.setHeader("user-agent", "ssh v" + MyApplication.getInstance().version);
		
		Set<String> keySet = paras.keySet();
		for (String key : keySet) {
			params.addQueryStringParameter(key, paras.get(key));
		}
		
		x.http().post(params, callBack);
	}
	
	/**
	 * post网络传文件
	 * 
	 * @param params
	 * @param callBack
	 */
	public static void postFile(RequestParams params,
			CommonCallback<String> callBack) {
		
		params.setHeader("user-agent", "ssh v" + MyApplication.getInstance().version);
		x.http().post(params, callBack);
	}

	
	/**
	 * 提现界面的账号详情
	 * @param context
	 * @param callBack
	 */
	public static void requestShowAccount(Context context, 
			CommonCallback<String> callBack) {
		
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String mobile = "";
		String alipay = "";
		String tstamp = String.valueOf(System.currentTimeMillis());
		
		Map<String, String> paras = new HashMap<String, String>();
		
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("mobile", mobile);
		paras.put("alipay", alipay); 
		paras.put("tstamp", tstamp);
		
		post(URL_SHOWACCOUNT, paras, callBack);
		
	}

	/**
	 * 星推定排行
	 * @param context
	 * @return
	 */
	public static String getUrlXtdPage(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("version", version);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		return getUrlStr(URL_XTDPAGE, paras);

	}


	/**
	 * 抽奖首页
	 * @param context
	 * @return
	 */
	public static String getUrlOneIndex(Context context) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + version + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("version", version);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		return getUrlStr(URL_ONEINDEX, paras);

	}


	/**
	 * @param context
	 * @return
	 */
	public static String getUrlOneCarOrder(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + version + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("version", version);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		return getUrlStr(URL_ONECARORDER, paras);
	}

	/**
	 * @param context
	 * @return
	 */
	public static String getUrlOneMy(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + version + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("version", version);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		return getUrlStr(URL_ONEMY, paras);
	}



	/**
	 * 请求弹出对框接口
	 * @param context
	 * @return
	 */
	public static String getUrlPop(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("tstamp", tstamp);

		return getUrlStr(URL_POP, paras);

	}

	/**
	 * 弹出消息
	 * @param context
	 */
	public static void requestPopMsg(Context context,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_POPMSG, paras, callBack);

	}

	/**
	 *绑定支付宝
	 * @param context
	 */
	public static void requestChgAlipay(Context context,
			String zfbaccount,
			String realname,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String alipay = zfbaccount; // 支付宝账号
		String aliname = realname; // 支付宝真实姓名
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + alipay + aliname + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("alipay", alipay);
		paras.put("aliname", aliname);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_CHGALIPAY, paras, callBack);

	}

	 /**
	 * 绑定QQ
	 * @param context
	 */
	public static void requestChgQQ(Context context,
			  String qqaccount,
			  CommonCallback<String> callBack) {

		  String uid = PreferenceUtil.getInstance(context).getUid();
		  String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		  String platType = HttpUtil.PARA_PLATTYPE;
		  String qq = qqaccount;
		  String tstamp = String.valueOf(System.currentTimeMillis());
		  String sign = MD5.md5(uid + deviceId + platType + qq + tstamp + MD5.APP_KEY);

		  Map<String, String> paras = new HashMap<String, String>();
		  paras.put("uid", uid);
		  paras.put("deviceId", deviceId);
		  paras.put("platType", platType);
		  paras.put("qq", qqaccount);
		  paras.put("tstamp", tstamp);
		  paras.put("sign", sign);

		  post(URL_CHGQQ, paras, callBack);

	}

	/**
	 * 填写邀请人
	 * @param context
	 */
	public static void requestInviter(Context context,
			String invitestr,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String inviter = invitestr;
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + inviter + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("version", version);
		paras.put("inviter", inviter);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_INVITER, paras, callBack);

	}

	/**
	 * 填写邀请人（inviter2接口）
	 * @param context
	 */
	public static void requestInviter2(Context context,
			String invitestr2,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String inviter = invitestr2;
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + inviter + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("version", version);
		paras.put("inviter", inviter);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_INVITER2, paras, callBack);

	}


	/**
	 *推送数据提交
	 * @param context
	 */
	public static void requestJpushInfo(Context context,
			 String userId,
			 CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String tag = CommonUtil.getChannelID(context); // 平台id 向平台发送推送
		String pg = context.getPackageName();
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + userId + tag + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("userId", userId);
		paras.put("tag", tag);
		paras.put("pg", pg);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_JPUSHINFO, paras, callBack);

	}

	/**
	 * 注册
	 * @param context
	 */
	public static void requestRegister(Context context,
			String usname,
			String pwd,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String account = usname;
		String passw = pwd;
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + account + passw + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("account", account);
		paras.put("password", passw);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_REGISTER, paras, callBack);

	}

	/**
	 * 登录
	 * @param context
	 */
	public static void requestLogin(Context context,
			String username,
			String password,
			CommonCallback<String> callBack) {

		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String account = username;
		String pass = password;

		//---附加字段
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String wifiName = wifiInfo.getSSID();
		String wifiMac = wifiInfo.getBSSID();
		String deviceType = Build.MODEL;
		String clientId = PkgUtil.getClientID(context);
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(deviceId + account + pass + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("deviceId", deviceId);
		paras.put("account", account);
		paras.put("password", pass);
		paras.put("version",version);
		paras.put("wifiName",wifiName);
		paras.put("wifiMac",wifiMac);
		paras.put("deviceType",deviceType);
		paras.put("clientId",clientId);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_LOGIN, paras, callBack);

	}

	/**
	 * 提交本机已安装应用信息
	 * @param context
	 */
	public static void requestPushAppInfo(Context context,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String appinfo = CommonUtil.getThirdAppName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("appinfo", appinfo);
		paras.put("tstamp", tstamp);

		post(URL_PUSHAPPINFO, paras, callBack);

	}

	/**
	 * 猜你喜欢页面数据
	 * @param context
	 */
	public static void requestNewComerList(Context context,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_NEWCOMERLIST, paras, callBack);

	}
	
	/**
	 * 我要赚钱首页
	 * @param context
	 */
	public static void requestNewTaskList(Context context, CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String version = CommonUtil.getVersionName(context);
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("version", version);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);
		LogUtil.d(getUrlStr(URL_NEWTASKLIST, paras));
		post(URL_NEWTASKLIST, paras, callBack);

	}

	/**
	 * 第一次激活和卸载
	 * @param context
	 */
	public static void requestNewPlatSelf(Context context,
			String taskid,
			String step,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String tid = taskid;
		String platType = HttpUtil.PARA_PLATTYPE;
		String clientid = PkgUtil.getClientID(context);
		String taskStep = step;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + tid + platType + taskStep + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("tid", tid);
		paras.put("platType", platType);
		paras.put("clientId", clientid);
		paras.put("taskStep", taskStep);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_NEWPLATSELF, paras, callBack);

	}

	/**
	 * 激活上传数据
	 * @param context
	 */
	public static void requestOpenApp(Context context,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceid = CommonUtil.getLocaldeviceId(context);
		String member = CommonUtil.getMemberID(context);
		String channelId = CommonUtil.getChannelID(context);
		String platType = HttpUtil.PARA_PLATTYPE;
		String versionname = CommonUtil.getVersionName(context);
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String wifiName = wifiInfo.getSSID();
		String wifiMac = wifiInfo.getBSSID();
      	String mac = CommonUtil.getLocalMacAddress(context);
		String mobile = CommonUtil.getLocalPhoneNumber(context);
		String deviceType = Build.MODEL;
		String os = HttpUtil.PARA_OS;
		String osVersion = Build.VERSION.RELEASE;
		String providerName = CommonUtil.getProvidersName(context);//NetworkOperatorName
		String networkType = CommonUtil.getNetworkType(context);
		String simType = CommonUtil.getSimType(context);
		String tstamp = String.valueOf(System.currentTimeMillis());
		String clientId = PkgUtil.getClientID(context);
		String sign = MD5.md5(uid + deviceid + member + channelId + platType + versionname + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceid);
		paras.put("tstamp", tstamp);
		paras.put("member", member);
		paras.put("channelId", channelId);
		paras.put("platType", platType);
		paras.put("clientId", clientId);
		paras.put("version", versionname);
		paras.put("deviceType", deviceType);
		paras.put("os", os);
		paras.put("osVersion", osVersion);
		paras.put("wifiName", wifiName);
		paras.put("wifiMac", wifiMac);
		paras.put("mac", mac);
		paras.put("mobile", mobile);
		paras.put("providerName", providerName);
		paras.put("networkType", networkType);
		paras.put("simType", simType);
		paras.put("sign", sign);

		post(URL_OPENAPP, paras, callBack);

	}

	/**
	 * 向指定的抽奖地址提交本机状态下的环境数据
	 * @param context
	 * @param drawUrl
	 */
	public static void requestDrawUrl(Context context,
			String drawUrl,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String wifiName = wifiInfo.getSSID();
		String wifiMac = wifiInfo.getBSSID();
		String clientId = PkgUtil.getClientID(context);
		String deviceType = Build.MODEL;
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("wifiName", wifiName);
		paras.put("wifiMac", wifiMac);
		paras.put("clientId", clientId);
		paras.put("deviceType", deviceType);
		paras.put("tstamp", tstamp);

		post(drawUrl, paras, callBack);

	}

	/**
	 * 抓图实名认证检测
	 * @param context
	 * @return
	 */
	public static String getUrlAuth5Steps(Context context) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("tstamp", tstamp);

		return getUrlStr(URL_AUTH5STEPS, paras);

	}

	/**
	 * 分享
	 * @param context
	 */
	public static void requestShare(Context context,
			CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String wifiName = wifiInfo.getSSID();
		String wifiMac = wifiInfo.getBSSID();
		String clientId = PkgUtil.getClientID(context);
		String deviceType = Build.MODEL;
		String tstamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("wifiName", wifiName);
		paras.put("wifiMac", wifiMac);
		paras.put("clientId", clientId);
		paras.put("deviceType", deviceType);
		paras.put("tstamp", tstamp);

		post(URL_SHARE, paras, callBack);

	}

    /** 获取当前任务分享列表
     *
     * @param context
     */
	public static void requestShareTaskList(Context context, String tid,
										  CommonCallback<String> callBack) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("tid", tid);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);
		LogUtil.d(getUrlStr(HttpUtil.URL_SHARELINK, paras));
		post(HttpUtil.URL_SHARELINK, paras, callBack);
	}

	/** 回调成功分享数据
	 * @param context
	 * @param callBack
	 */
	public static void requestShareBack(Context context, String taskId,
										CommonCallback<String> callBack) {

		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String tid = taskId;
		String platType = HttpUtil.PARA_PLATTYPE;
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + platType + tid + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("platType", platType);
		paras.put("tid", tid);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_SHAREBACK, paras, callBack);

	}

	/**
	 * 签到
	 * @param context
	 */
	public static void requestSignin(Context context, CommonCallback<String> callBack) {
		String uid = PreferenceUtil.getInstance(context).getUid();
		String deviceId = PreferenceUtil.getInstance(context).getDeviceId();
		String tstamp = String.valueOf(System.currentTimeMillis());
		String sign = MD5.md5(uid + deviceId + tstamp + MD5.APP_KEY);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("uid", uid);
		paras.put("deviceId", deviceId);
		paras.put("tstamp", tstamp);
		paras.put("sign", sign);

		post(URL_SIGNIN, paras, callBack);
	}

}
