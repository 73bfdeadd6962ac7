/*
 * Adds six or five doubles by chaining ArithUtil.add left to right, feeding each partial sum into
 * the next add.
 */
package com.cn7782.insurance.util;

public class DoubleSum{

	public static double Sum(double a, double b, double c, double d, double e, double f) {
		return ArithUtil.add(ArithUtil.add(ArithUtil.add(ArithUtil.add(ArithUtil.add(a, b), c), d), e), f);
	}
	public static double Sum_sb(double a, double b, double c, double d, double e) {
		return ArithUtil.add(ArithUtil.add(ArithUtil.add(ArithUtil.add(a, b), c), d), e);
	}
}
