/*
 * Maps the running app's package name to per-app settings: a client id, a WeChat share handler,
 * the WeChat app id and secret, and the key pair that sets up the ad manager. Every method reads
 * context.getPackageName() and compares it by exact, case-sensitive equals against the package
 * constants in an if/else chain, then falls back to the SSH values when nothing matches. The
 * chains cover different sets: getClientID and initYoumi list all fourteen packages, while
 * initWechat, getWXAppID and getWXSecret list the same nine and give the SSH values to the other
 * five. OfferWallUtil calls initYoumi before it shows its wall.
 */
package com.elnera.util;

import android.content.Context;

import com.umeng.socialize.weixin.controller.UMWXHandler;

import xla.zf.fc.AdManager;

/**
 * 包名处理类
 */
public class PkgUtil
{
	//包名
	private static final String PKGNAME_YYZ = "com.yiyuan.zhuan";
	private static final String PKGNAME_SSH = "com.elnera.ssh";
	private static final String PKGNAME_LEZHUAN = "com.elnera.lezhuan";
	private static final String PKGNAME_JIANZHI = "com.elnera.jianzhi";
	private static final String PKGNAME_QKYYB = "com.elnera.qkyyb";
	private static final String PKGNAME_QIANKA = "com.elnera.qianka";
	private static final String PKGNAME_XSZQ = "com.elnera.xszq";
	private static final String PKGNAME_YYSK = "com.elnera.yysk";
	private static final String PKGNAME_SJZQB = "com.elnera.sjzqb";
	private static final String PKGNAME_LIBAO = "com.elnera.libao";
	private static final String PKGNAME_MZ360 = "com.elnera.mz_360";
	/**
	 * Matching uses exact equals, so this string has to be the installed package name in full,
	 * even though its prefix differs from the others.
	 */
	private static final String PKGNAME_360XSZ = "com.empty.xsz";
	private static final String PKGNAME_TTDR = "com.elnera.ttdr";
	private static final String PKGNAME_TYDR = "com.elnera.tydr";
	
	/**
	 * Maps the running package to its client id. Any package not listed gets "13", the same as
	 * SSH. For example, com.elnera.libao gives "110".
	 */
	public static String getClientID(Context context)
	{
		// This default is what any package outside the chain gets, so an unknown package is
		// reported as SSH.
		String id = "13";
		String packname = context.getPackageName();
		// The package names are all different, so at most one branch matches and the order of the
		// branches does not change the result.
		if (packname.equals(PKGNAME_SSH))
		{
			id = "13";
		}
		else if (packname.equals(PKGNAME_LEZHUAN))
		{
			id = "11";
		}
		else if (packname.equals(PKGNAME_JIANZHI))
		{
			id = "12";
		}
		else if (packname.equals(PKGNAME_QKYYB))
		{
			id = "14";
		}
		else if (packname.equals(PKGNAME_QIANKA))
		{
			id = "16";
		}
		else if (packname.equals(PKGNAME_XSZQ))
		{
			id = "18";
		}
		else if (packname.equals(PKGNAME_YYSK))
		{
			id = "15";
		}
		else if (packname.equals(PKGNAME_SJZQB))
		{
			id = "19";
		}
		else if (packname.equals(PKGNAME_LIBAO))
		{
			// Ids are returned as strings, so "110" is kept as typed and is never parsed as a
			// number here.
			id = "110";
		}
		else if (packname.equals(PKGNAME_MZ360))
		{
			id = "111";
		}
		else if (packname.equals(PKGNAME_360XSZ))
		{
			id = "113";
		}
		else if (packname.equals(PKGNAME_YYZ))
		{
			id = "114";
		}
		else if (packname.equals(PKGNAME_TTDR))
		{
			id = "115";
		}
		else if (packname.equals(PKGNAME_TYDR))
		{
			// A package added to the constants needs a branch here as well, or it will quietly
			// report as SSH.
			id = "117";
		}
		return id;
	}
	
	/**
	 * 初始化分享微信
	 * @param context
	 * @return
	 */
	public static UMWXHandler initWechat(Context context)
	{
		// The else at the end means the handler is never left null, so callers always get a
		// handler back.
		UMWXHandler umwxHandler = null;
		String packname = context.getPackageName();
		if (packname.equals(PKGNAME_SSH))
		{
			// A new handler is built on each call; nothing is cached between calls.
			umwxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID_SSH", "YOUR_WX_APP_SECRET_SSH");
		}
		else if (packname.equals(PKGNAME_LEZHUAN))
		{
			umwxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID_LEZHUAN", "YOUR_WX_APP_SECRET_LEZHUAN");
		}
		else if (packname.equals(PKGNAME_JIANZHI))
		{
			umwxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID_JIANZHI", "YOUR_WX_APP_SECRET_JIANZHI");
		}
		else if (packname.equals(PKGNAME_QKYYB))
		{
			umwxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID_QKYYB", "YOUR_WX_APP_SECRET_QKYYB");
		}
		else if (packname.equals(PKGNAME_QIANKA))
		{
			umwxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID_QIANKA", "YOUR_WX_APP_SECRET_QIANKA");
		}
		else if (packname.equals(PKGNAME_XSZQ))
		{
			umwxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID_XSZQ", "YOUR_WX_APP_SECRET_XSZQ");
		}
		else if (packname.equals(PKGNAME_YYSK))
		{
			umwxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID_YYSK", "YOUR_WX_APP_SECRET_YYSK");
		}
		else if (packname.equals(PKGNAME_YYZ))
		{
			umwxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID_YYZ", "YOUR_WX_APP_SECRET_YYZ");
		}
		else if (packname.equals(PKGNAME_TYDR))
		{
			// The packages for SJZQB, LIBAO, MZ360, 360XSZ and TTDR have no branch, so they reach
			// the else below and share SSH's WeChat credentials.
			umwxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID_TYDR", "YOUR_WX_APP_SECRET_TYDR");
		}
		else
		{
			umwxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID_SSH", "YOUR_WX_APP_SECRET_SSH");
		}
		return umwxHandler;
	}
	
	/**
	 * Initialises the ad manager with the key pair of the running package and passes false as the
	 * third argument in every branch; packages that match nothing get the SSH keys.
	 */
	public static void initYoumi(Context context)
	{
		// It reads the same package name as getClientID and covers the same fourteen packages.
		String packname = context.getPackageName();
		if (packname.equals(PKGNAME_SSH))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_SSH", "YOUR_YOUMI_APP_SECRET_SSH", false);
		}
		else if (packname.equals(PKGNAME_LEZHUAN))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_LEZHUAN", "YOUR_YOUMI_APP_SECRET_LEZHUAN", false);
		}
		else if (packname.equals(PKGNAME_JIANZHI))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_JIANZHI", "YOUR_YOUMI_APP_SECRET_JIANZHI", false);
		}
		else if (packname.equals(PKGNAME_QKYYB))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_QKYYB", "YOUR_YOUMI_APP_SECRET_QKYYB", false);
		}
		else if (packname.equals(PKGNAME_QIANKA))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_QIANKA", "YOUR_YOUMI_APP_SECRET_QIANKA", false);
		}
		else if (packname.equals(PKGNAME_XSZQ))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_XSZQ", "YOUR_YOUMI_APP_SECRET_XSZQ", false);
		}
		else if (packname.equals(PKGNAME_YYSK))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_YYSK", "YOUR_YOUMI_APP_SECRET_YYSK", false);
		}
		else if (packname.equals(PKGNAME_SJZQB))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_SJZQB", "YOUR_YOUMI_APP_SECRET_SJZQB", false);
		}
		else if (packname.equals(PKGNAME_LIBAO))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_LIBAO", "YOUR_YOUMI_APP_SECRET_LIBAO", false);
		}
		else if (packname.equals(PKGNAME_MZ360))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_MZ360", "YOUR_YOUMI_APP_SECRET_MZ360", false);
		}
		else if (packname.equals(PKGNAME_360XSZ))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_360XSZ", "YOUR_YOUMI_APP_SECRET_360XSZ", false);
		}
		else if (packname.equals(PKGNAME_YYZ))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_YYZ", "YOUR_YOUMI_APP_SECRET_YYZ", false);
		}
		else if (packname.equals(PKGNAME_TTDR))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_TTDR", "YOUR_YOUMI_APP_SECRET_TTDR", false);
		}
		else if (packname.equals(PKGNAME_TYDR))
		{
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_TYDR", "YOUR_YOUMI_APP_SECRET_TYDR", false);
		}
		else
		{
			//默认是SSH
			AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID_SSH", "YOUR_YOUMI_APP_SECRET_SSH", false);
		}
	}
	
	/**
	 * 获取微信的APPid
	 * @param context
	 * @return
	 */
	public static String getWXAppID(Context context)
	{
		// The default matches initWechat's fallback, so an unlisted package gets the same app id
		// that its handler was built with.
		String id = "YOUR_WX_APP_ID_SSH";
		String packname = context.getPackageName();
		// This chain must list the same packages as initWechat and getWXSecret; if one of them
		// gains a branch and the others don't, the app id, the secret and the handler will
		// disagree for that package.
		if (packname.equals(PKGNAME_SSH))
		{
			id = "YOUR_WX_APP_ID_SSH";
		}
		else if (packname.equals(PKGNAME_LEZHUAN))
		{
			id = "YOUR_WX_APP_ID_LEZHUAN";
		}
		else if (packname.equals(PKGNAME_JIANZHI))
		{
			id = "YOUR_WX_APP_ID_JIANZHI";
		}
		else if (packname.equals(PKGNAME_QKYYB))
		{
			id = "YOUR_WX_APP_ID_QKYYB";
		}
		else if (packname.equals(PKGNAME_QIANKA))
		{
			id = "YOUR_WX_APP_ID_QIANKA";
		}
		else if (packname.equals(PKGNAME_XSZQ))
		{
			id = "YOUR_WX_APP_ID_XSZQ";
		}
		else if (packname.equals(PKGNAME_YYSK))
		{
			id = "YOUR_WX_APP_ID_YYSK";
		}
		else if (packname.equals(PKGNAME_YYZ))
		{
			id = "YOUR_WX_APP_ID_YYZ";
		}
		else if (packname.equals(PKGNAME_TYDR))
		{
			id = "YOUR_WX_APP_ID_TYDR";
		}
		return id;
	}
	
	/**
	 * 获取微信的secret
	 * @param context
	 * @return
	 */
	public static String getWXSecret(Context context)
	{
		// The same default rule applies here: unlisted packages, such as com.elnera.libao, get the
		// SSH secret.
		String id = "YOUR_WX_APP_SECRET_SSH";
		String packname = context.getPackageName();
		if (packname.equals(PKGNAME_SSH))
		{
			id = "YOUR_WX_APP_SECRET_SSH";
		}
		else if (packname.equals(PKGNAME_LEZHUAN))
		{
			id = "YOUR_WX_APP_SECRET_LEZHUAN";
		}
		else if (packname.equals(PKGNAME_JIANZHI))
		{
			id = "YOUR_WX_APP_SECRET_JIANZHI";
		}
		else if (packname.equals(PKGNAME_QKYYB))
		{
			id = "YOUR_WX_APP_SECRET_QKYYB";
		}
		else if (packname.equals(PKGNAME_QIANKA))
		{
			id = "YOUR_WX_APP_SECRET_QIANKA";
		}
		else if (packname.equals(PKGNAME_XSZQ))
		{
			id = "YOUR_WX_APP_SECRET_XSZQ";
		}
		else if (packname.equals(PKGNAME_YYSK))
		{
			id = "YOUR_WX_APP_SECRET_YYSK";
		}
		else if (packname.equals(PKGNAME_YYZ))
		{
			id = "YOUR_WX_APP_SECRET_YYZ";
		}
		else if (packname.equals(PKGNAME_TYDR))
		{
			id = "YOUR_WX_APP_SECRET_TYDR";
		}
		// The id and secret are looked up one at a time, so a caller that needs both makes two
		// calls, and each call reads the package name again.
		return id;
	}
}
