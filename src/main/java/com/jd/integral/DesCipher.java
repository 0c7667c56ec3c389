/*
 * Encrypts and decrypts strings with DES for server traffic, with Base64 variants for text
 * transport. Every failure, whether a bad key, bad padding or bad input, returns null instead of
 * throwing, so callers must check for null.
 */
package com.jd.integral;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 与服务器通信的DES编码（DES/ECB/PKCS5Padding，密钥取其UTF-8字节的前8位）
 */
class DesCipher {

	private static byte[] run(int mode, byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// A key shorter than 8 UTF-8 bytes makes DESKeySpec throw, and the callers turn that into
		// null.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher.doFinal(data);
	}

	static byte[] encryptBytes(String plain, String key) {
		try {
			return run(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"), key);
		} catch (Exception e) {
			return null;
		}
	}

	static String encrypt(String plain, String key) {
		byte[] data = encryptBytes(plain, key);
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	static String decrypt(byte[] data, String key) {
		try {
			return new String(run(Cipher.DECRYPT_MODE, data, key), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	static String decryptBase64(String data, String key) {
		try {
			return decrypt(Base64.decode(data, Base64.NO_WRAP), key);
		} catch (Exception e) {
			return null;
		}
	}

}
