/*
 * DES helpers for short strings: encrypt turns UTF-8 text into Base64 with no line breaks, and
 * decrypt reverses it with the same fixed key.
 */
package com.cn7782.insurance.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密（保存在本地的密码）
 */
public class DesUtil {

	private static final String KEY = "cn7782in";

	public static String encrypt(String data) throws Exception {
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String data) throws Exception {
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
		return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}

	private static Cipher getCipher(int mode) throws Exception {
		byte[] key = KEY.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The key bytes also serve as the CBC initialization vector, so encrypt and decrypt agree
		// without storing a separate IV.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(key));
		return cipher;
	}
}
