/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters.
 */
package com.cn7782.insurance.util;

import java.security.MessageDigest;

/**
 * MD5，32位小写十六进制
 */
public class Md5Util {

	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff makes each byte unsigned so it prints as two digits; for example, -1
				// becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked errors are rethrown unchecked, and a null input also ends up here.
			throw new RuntimeException(e);
		}
	}
}
