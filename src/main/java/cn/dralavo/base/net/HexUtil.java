package cn.dralavo.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class HexUtil {

	/**
	 * The ConnectivityManager type of the connected network; 0x100000 when nothing is connected,
	 * 0x200000 when the state cannot be read.
	 */
	public static int getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected() ? info.getType() : 0x100000;
		} catch (Exception e) {
			return 0x200000;
		}
	}
}
