/*
 * Decimal arithmetic that turns each double into its shortest decimal string before building a
 * BigDecimal, so add(0.1, 0.2) returns 0.3 instead of 0.30000000000000004.
 */
package com.cn7782.insurance.util;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class ArithUtil {

	private static final int DEF_DIV_SCALE = 10;

	public static double add(double v1, double v2) {
		// NaN and infinities have no BigDecimal form, so such inputs throw NumberFormatException.
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** 乘积，保留两位小数的文字 */
	public static String mul_String(double v1, double v2) {
		// Rounds half up to two places, so 0.125 times 1 gives "0.13"; toPlainString keeps
		// exponent notation out.
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2)))
				.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * The quotient is rounded half up to 10 places, so div(1, 3) is 0.3333333333; a v2 of 0 throws
	 * ArithmeticException.
	 */
	public static double div(double v1, double v2) {
		return new BigDecimal(Double.toString(v1))
				.divide(new BigDecimal(Double.toString(v2)), DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
