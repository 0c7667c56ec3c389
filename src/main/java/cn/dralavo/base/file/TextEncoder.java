package cn.dralavo.base.file;

public final class TextEncoder {
	public static String encode(String text) {
		return DigestUtil.sign(text);
	}
}
