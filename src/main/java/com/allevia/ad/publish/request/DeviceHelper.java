/*
 * Static device and platform helpers for the ad request layer, with no shared state, so they can
 * be called in any order. Each method reads one source and returns its result directly: a system
 * service, the Build constants, the package manager, external storage state or a classpath
 * resource. Several methods return short code strings rather than raw platform values: status
 * text, operator type "1" to "4" and network type "0" to "2". Null or missing platform data is
 * usually mapped to a default value instead of an exception.
 */
package com.allevia.ad.publish.request;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * DeviceHelper
 * 
 * 设备相关的辅助类，里面有各种获取设备信息的方法，以及根据平台需要的特殊返回信息获取方法
 * 
 */
public class DeviceHelper
{
  /** 
   * 根据状态码，获取对应的描述信息
   */
  public static String getStatusMessage(String configCode)
  {
    // Any code not matched below, including an empty string, keeps this default text. A null
    // configCode throws NullPointerException at the first equals call.
    String srcCodeMsg = "未知错误";

    if (configCode.equals("199"))
    {
      srcCodeMsg = "其他错误";
    }
    else if (configCode.equals("101"))
    {
      srcCodeMsg = "签名验证失败";
    }
    else if (configCode.equals("102"))
    {
      srcCodeMsg = "广告位ID不合法";
    }
    else if (configCode.equals("103"))
    {
      srcCodeMsg = "应用ID不合法";
    }
    else if (configCode.equals("104"))
    {
      srcCodeMsg = "设备信息不合法";
    }
    else if (configCode.equals("105"))
    {
      srcCodeMsg = "广告ID不合法";
    }
    else if (configCode.equals("200"))
    {
      srcCodeMsg = "状态正常";
    }

    return srcCodeMsg;
  }

  /** 
   * 将给定的时间格式化为字符串
   */
  public static String formatTime(Calendar calendar)
  {
    // A fresh formatter is built on every call because SimpleDateFormat is not thread-safe. It
    // uses the default locale and time zone with zero-padded 24-hour fields, so 9:05:07 in the
    // morning prints as 09:05:07.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    return sdf.format(calendar.getTime());
  }

  /**
   * 将 back.png 设置为 ImageView 的图片
   * 
   * @param context 上下文信息
   * @param iv ImageView 对象
   * @param backPath 未使用
   */
  public static void showBackImage(Context context, ImageView iv, String backPath)
  {
    // The image is read from the classpath root through the context's class loader, not from
    // Android resources.
    InputStream is = context.getClassLoader().getResourceAsStream("back.png");

    try
    {
      iv.setImageBitmap(BitmapFactory.decodeStream(is));
    }
    finally
    {
      // The finally block closes the stream whether or not decoding throws. A close failure is
      // ignored because the bitmap has already been set by then.
      if (is != null)
      {
        try
        {
          is.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }

  /**
   * 兼容方式设置背景，解决新版本已废弃，老版本未实现的弊症
   * 
   * @param view view
   * @param drawable drawable
   */
  public static void setBackgroundCompat(View view, Drawable drawable)
  {
    // The strict comparison means API 16 itself still takes the deprecated branch, which works
    // there too.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
    {
      view.setBackground(drawable);
    }
    else
    {
      view.setBackgroundDrawable(drawable);
    }

  }
  /**
   * sdcard是否已挂载
   * 
   * @return true 已挂载; false 未挂载
   */
  public static boolean isSdcardMounted()
  {
    String state = Environment.getExternalStorageState();

    // Only the fully mounted state counts. A read-only mount returns false.
    return state.equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * 是否有网络
   * 
   * @param context 上下文信息
   * @return true 有网络
   */
  public static boolean isNetworkAvailable(Context context)
  {

    // A null context or no active network yields false rather than an exception.
    if (context != null)
    {
      ConnectivityManager connectivity =
          (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo info = connectivity.getActiveNetworkInfo();

      if (info != null)
      {
        return info.isAvailable();
      }
    }

    return false;
  }

  /**
   * 判断指定应用是否已安装
   * 
   * @param c 上下文对象
   * @param packageName 包名
   * @return 是否已安装
   */
  public static boolean isAppInstalled(Context c, String packageName)
  {
    boolean exist = false;

    // This scans the full installed-application list with no extra flags and stops at the first
    // match. The comparison is exact and case-sensitive, and a null packageName never matches.
    List< ApplicationInfo> infos =
        c.getPackageManager().getInstalledApplications(0);

    for (int i = 0; i < infos.size(); i++)
    {
      if (infos.get(i).packageName.equals(packageName))
      {
        exist = true;
        break;
      }
    }

    return exist;
  }

  /**
   * 
   * @return Android Version
   */
  public static String getOsVersion()
  {
   
    // For example, SDK 21 with release "5.0" yields "21_5.0".
    return Build.VERSION.SDK_INT +"_"+ Build.VERSION.RELEASE;

  }

  /**
   * @param context 上下文对象
   * @return IMEI
   */
  public static String getImei(Context context)
  {
  	TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  	String szImei = manager.getDeviceId();
  	// When the device ID is null or blank, the current epoch milliseconds are used instead, so
  	// this value then differs on every call.
  	if(szImei == null || szImei.trim().length() == 0 )
  	{
  		szImei = String.valueOf(System.currentTimeMillis());
  	}
    
    return szImei;
  }

  /**
   * 判断APK安装文件是否有效
   * 
   * @param c 上下文对象
   * @param apkFilePath apk安装包文件路径
   * @return 是否有效
   */
  public static boolean isApkValid(Context c, String apkFilePath)
  {
    try
    {
      // The archive is parsed without being installed. A null result and any thrown exception are
      // both reported as invalid.
      PackageInfo pi =
          c.getPackageManager()
              .getPackageArchiveInfo(apkFilePath,
                  PackageManager.GET_ACTIVITIES);

      if (pi != null)
      {
        return true;
      }

    }
    catch (Exception e)
    {
      return false;
    }

    return false;
  }

  /**
   * 
   * @return 设备型号
   */
  public static String getModel()
  {
  	// String.valueOf turns a null MODEL into the text "null" rather than returning null.
  	return String.valueOf(Build.MODEL);
  }

  /**
   * 
   * getOperatorType:获取运营商类型
   * 
   * @param context 上下文信息
   * @return 运营商类型
   */
  public static String getOperatorType(Context context)
  {
    String type = "";
    TelephonyManager tm =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    String imsi = tm.getSimOperator();
    if (tm != null)
    {
      // The SIM operator string is matched against fixed codes: 46000 and 46002 give "1", 46001
      // gives "2", 46003 gives "3", and anything else, including an empty operator, gives "4".
      if (imsi.equals("46000") || imsi.equals("46002"))
      {
        type = "1";
      }
      else
      {
        if (imsi.equals("46001"))
        {
          type = "2";
        }
        else
        {
          if (imsi.equals("46003"))
          {
            type = "3";
          }
          else
          {
            type = "4";
          }
        }
      }
    }
    
    return type;
  }

  /**
   * 安装apk
   * 
   * @param apkFilePath apk文件路径
   */
  public static void installApk(Context context,String apkFilePath)
  {
    File apkfile = new File(apkFilePath);
    if (apkfile.exists())
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
          "application/vnd.android.package-archive");
      context.startActivity(intent);
    }
  }

  /**
   * 获取网络类型
   * 
   * @param context 上下文信息
   * @return 联网方式
   */
  public static String getNetworkType(Context context)
  {
  	// The result is "0" for no active network or any type other than Wi-Fi and mobile, such as
  	// Ethernet. It is "1" for Wi-Fi and "2" for mobile.
  	String result = "0";
    ConnectivityManager connectivity =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    
    NetworkInfo info = connectivity.getActiveNetworkInfo();
    if (info != null)
    {
      if (info.getType() == ConnectivityManager.TYPE_WIFI)
      {
        result = "1";// wifi
      }
      else
      {
        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
        {
          result = "2";// 移动网络
        }
      }
    }
    
    return result;
  }

  /**
   * 获取 Wifi SSID
   * 
   * @param context 上下文信息
   * @return wifi SSID
   */
  public static String getWifiSsid(Context context)
  {
  	WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  	
  	return manager.getConnectionInfo().getSSID();
  }
  /**
   * 获取 BSSID
   * 
   * @param context 上下文信息
   * @return BSSID
   */
  public static String getWifiBssid(Context context)
  {
  	WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  	
  	return manager.getConnectionInfo().getBSSID();
  }
  /**
   * 应用是否有UsageStats权限
   * 
   * @param context 上下文对象
   */
  public static boolean hasUsageStatsPermission(Context context)
  {
    AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so MODE_DEFAULT
    // returns false even where a permission check might grant access.
    int mode = mAppOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
        context.getPackageName());
    return (mode == AppOpsManager.MODE_ALLOWED);
  }


}
