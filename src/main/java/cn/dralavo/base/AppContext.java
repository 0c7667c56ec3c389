package cn.dralavo.base;

import android.content.Context;

public final class AppContext {
	/**
	 * Shared context; null until assigned and read without synchronization.
	 */
	public static Context context = null;
}
