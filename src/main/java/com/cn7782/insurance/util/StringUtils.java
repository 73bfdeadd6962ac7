/*
 * Formats a numeric string to two decimals, rounding half up, so "3.145" becomes "3.15";
 * non-numeric or null input is returned as given.
 */
package com.cn7782.insurance.util;

import java.math.BigDecimal;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 金额保留两位小数 */
	public static String getpointlength(String str) {
		try {
			return new BigDecimal(str.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return str;
		}
	}
}
