package cn.dralavo.base.tools;

public final class TimeUtil {
	/**
	 * Seconds since the epoch.
	 */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
