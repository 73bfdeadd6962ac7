/*
 * Checks trimmed input against patterns for mobile numbers, ID card numbers and email addresses;
 * null always gives false.
 */
package com.cn7782.insurance.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtil {

	/** 11位手机号 */
	public static boolean phoneNumber(String str) {
		// The pattern is 1, then 3-9, then nine digits, for 11 digits in all; for example,
		// 13812345678 matches.
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str.trim());
	}

	/** 15位或18位身份证号 */
	public static boolean idCardNumber(String str) {
		// The 18-digit form may end in X or x.
		return str != null && Pattern.matches("^(\\d{15}|\\d{17}[\\dXx])$", str.trim());
	}

	public static boolean emailString(String str) {
		return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str.trim());
	}
}
