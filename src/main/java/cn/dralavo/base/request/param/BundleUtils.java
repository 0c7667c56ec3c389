package cn.dralavo.base.request.param;

import android.os.Bundle;

public abstract class BundleUtils {

	public abstract Bundle getBundle();

	/**
	 * MIN_VALUE marks an unset value and is skipped; any other value is stored as its decimal
	 * string.
	 */
	public static void putInt(Bundle bundle, String key, int value) {
		if (value > Integer.MIN_VALUE) {
			bundle.putString(key, String.valueOf(value));
		}
	}

	public static void putLong(Bundle bundle, String key, long value) {
		if (value > Long.MIN_VALUE) {
			bundle.putString(key, String.valueOf(value));
		}
	}

	public static void putString(Bundle bundle, String key, String value) {
		if (value != null) {
			bundle.putString(key, value);
		}
	}

	public static void putBoolean(Bundle bundle, String key, boolean value) {
		bundle.putString(key, String.valueOf(value));
	}
}
