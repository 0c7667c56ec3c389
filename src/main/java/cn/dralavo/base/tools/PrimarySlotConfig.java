package cn.dralavo.base.tools;

public final class PrimarySlotConfig {
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
