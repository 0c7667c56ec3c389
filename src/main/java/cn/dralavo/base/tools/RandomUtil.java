package cn.dralavo.base.tools;

import java.util.Random;

public final class RandomUtil {
	private static final Random random = new Random();

	public static int random() {
		return random.nextInt(Integer.MAX_VALUE);
	}
}
