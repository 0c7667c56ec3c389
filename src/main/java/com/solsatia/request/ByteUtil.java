/*
 * Example: toBytes(258, 4) gives {0,0,1,2} and toInt turns that back into 258; higher bits beyond
 * length are dropped, so toBytes(300, 1) gives {44}.
 */
package com.solsatia.request;

/**
 * Packet numbers are unsigned and big-endian.
 */
public class ByteUtil {

	public static byte[] toBytes(int value, int length) {
		byte[] bytes = new byte[length];
		for (int i = length - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>>= 8;
		}
		return bytes;
	}

	public static int toInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}
}
