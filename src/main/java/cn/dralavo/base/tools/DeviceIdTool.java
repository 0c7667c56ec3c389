/*
 * Builds a device identifier by trying, in order, the telephony device id, the Wi-Fi MAC address,
 * an id saved earlier in the "device_info" preferences and finally a random UUID. Every id
 * returned is passed through TextEncoder except a saved one, which was stored already encoded.
 */
package cn.dralavo.base.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.dralavo.base.file.TextEncoder;

import java.util.UUID;

public final class DeviceIdTool {
	public static String getAppName(Context ctx) throws PackageManager.NameNotFoundException {
		PackageManager pm = ctx.getPackageManager();
		ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		return pm.getApplicationLabel(appInfo).toString();
	}	
	
	/**
	 * Static monitor that serialises getDeviceId2, so concurrent first calls cannot each store a
	 * different random id.
	 */
	private static Integer lock = new Integer(0);
	
	private static String saveDeviceId(Context ctx, String deviceId, boolean needHistory) {
		String encodedId = TextEncoder.encode(deviceId);
		// The telephony id is not written; MAC and random ids are.
		if (needHistory && ctx != null) {
			SharedPreferences preference = ctx.getSharedPreferences("device_info",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = preference.edit();
			e.putString("device_id", encodedId);
			e.commit();	
		} 
		
		return encodedId;
	}
	
	//依次尝试 IMEI、MAC 地址、已保存的 ID, 最后生成随机 ID
	public static String getDeviceId2(Context ctx) {
		if (ctx == null) {
			return null;
		}
		
		synchronized (lock) {		
			try {
				if (ctx != null) {
					TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = tm.getDeviceId();
					boolean valid = false;
					if (deviceId != null) {
						// An id made only of '0' characters, or empty, counts as missing.
						for (int i = 0; i < deviceId.length(); ++i) {
							if (deviceId.charAt(i) != '0') {
								valid = true;
								break;
							}
						}
					}
					
					if (valid) {
						return saveDeviceId(ctx, deviceId, false);								
					}				    						
				}
			} catch (Exception e) {
			}
			
			// Exceptions, such as a SecurityException without the phone-state permission, fall
			// through to the next source.
			try {
				if (ctx != null) {
					WifiManager wm = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
					String deviceId = wm.getConnectionInfo().getMacAddress();  
					// Android reports this fixed address when the real MAC is hidden, so it is
					// treated as absent.
					if (deviceId != null && !"02:00:00:00:00:00".equals(deviceId)) {
						return saveDeviceId(ctx, deviceId, true);	  									
					}
				}			
			} catch (Exception e) {}	
			
			if (ctx != null) {
				SharedPreferences preference = ctx.getSharedPreferences("device_info", Context.MODE_PRIVATE);
				String deviceId = preference.getString("device_id", null);
				if (deviceId != null) {
					return deviceId;
				}
			}
			return saveDeviceId(ctx, UUID.randomUUID().toString(), true);
		} 			
	}
}
