package cn.dralavo.sdk.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;
import java.util.TimeZone;

public final class DeviceInfo {

    /**
     * 收集设备信息
     */
    public static Bundle collect(Context context) {
        int iValue;
        Bundle bundle;
        TelephonyManager tm;
        PackageManager pm;
        String settingsAppName;
        StringBuffer sensorListString;
        boolean isFirst;
        List<Sensor> sensorList;
        Resources resource;
        Configuration config;
        TimeZone tz;

        bundle = new Bundle();
        bundle.putString("mac", getMacAddress2(context));

        bundle.putString("phone_number", getPhoneNumber(context));

        // sim卡状态 和 运营商名称
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            iValue = tm.getSimState();
            bundle.putInt("sim_state", iValue);
            if (iValue == TelephonyManager.SIM_STATE_READY) {
                bundle.putString("sim_operator", tm.getSimOperatorName());
            }
            bundle.putString("serial", tm.getSimSerialNumber());

            //下表gsm 1,cdma2为符合标准的标识
            iValue = tm.getPhoneType();
            if (iValue == TelephonyManager.PHONE_TYPE_CDMA)
                bundle.putString("meid", tm.getDeviceId());
            else if (iValue == TelephonyManager.PHONE_TYPE_GSM)
                bundle.putString("imei", tm.getDeviceId());

            bundle.putInt("phone_type", iValue);

            bundle.putInt("network_type", tm.getNetworkType());

            bundle.putString("imsi", tm.getSubscriberId());
        } catch (Exception ignored) {
        }


        bundle.putString("os_name", "android");
        bundle.putString("device_type", "android");


        // 应用名
        try {
            pm = context.getPackageManager();
            settingsAppName = context.getPackageName();
            bundle.putString("bundle_id", settingsAppName);
            PackageInfo packageInfo = pm.getPackageInfo(settingsAppName, 0);
            bundle.putString("app_version", packageInfo.versionName);
            Log.d("mytest","app_version" + packageInfo.versionName);
            bundle.putString("app_name", pm.getApplicationLabel(pm.getApplicationInfo(settingsAppName, PackageManager.GET_META_DATA)).toString());
        } catch (Exception ignored) {
        }


        bundle.putInt("os_version_sdk_int", Build.VERSION.SDK_INT);
        if (Build.VERSION.RELEASE == null) {
            bundle.putString("os_version", Build.VERSION.SDK);
        } else {
            bundle.putString("os_version", Build.VERSION.RELEASE);
        }

        bundle.putString("product", Build.MODEL);
        bundle.putString("build_product", Build.PRODUCT);
        bundle.putString("brand", Build.BRAND);
        bundle.putString("fingerprint", Build.FINGERPRINT);
        bundle.putString("hardware", Build.HARDWARE);

        // android_id
        try {
            bundle.putString("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception ignored) {
        }


        // 传感器列表
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorList = sm.getSensorList(Sensor.TYPE_ALL);
            sensorListString = new StringBuffer();
            isFirst = true;
            iValue = 0;
            if (sensorList != null) {
                iValue = sensorList.size();
                for (Sensor sensor : sensorList) {
                    if (sensor != null) {
                        settingsAppName = sensor.getName();
                        if (settingsAppName != null) {
                            if (!isFirst)
                                sensorListString.append("-");

                            sensorListString.append(settingsAppName);
                            isFirst = false;
                        }
                    }
                }
            }
            bundle.putInt("sensor_list_count", iValue);
            bundle.putString("sensor_list", sensorListString.toString());
        } catch (Exception e) {
        }

        // 地区信息
        try {
            resource = context.getResources();
            config = resource.getConfiguration();
            bundle.putString("country", config.locale.getCountry());
            bundle.putString("language", config.locale.getLanguage());
        } catch (Exception e) {

        }

        // 时间
        tz = TimeZone.getDefault();
        bundle.putInt("gmt_offset", tz.getRawOffset() / 1000);
        bundle.putString("timezone", tz.getID());
        bundle.putLong("client_time", System.currentTimeMillis() / 1000);

        // root check
        bundle.putBoolean("is_jail_broken", RootChecker.isRooted());

        return bundle;
    }


    /**
     * 读取手机号
     *
     * @param context 上下文
     * @return 手机号
     */
    private static String getPhoneNumber(final Context context) {
        String phoneNumber = null;
        try {
            if (context != null) {
                final TelephonyManager phone = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                phoneNumber = phone.getLine1Number();
            }
        } catch (Exception e) {
            Log.e("jifenqiang", "Fail to get phone number" + e.getMessage());
        }
        return phoneNumber;
    }

    /**
     * MAC
     *
     * @param context 上下文
     * @return MAC字符串
     */
    private static String getMacAddress2(Context context) {
        String macAddress = null;
        try {
            if (context != null) {
                final WifiManager wifiMgr = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            Log.e("jifenqiang", "Fail to get mac" + e.getMessage());
        }
        return macAddress;
    }

}
