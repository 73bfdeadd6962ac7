/*
 * Another lazily created singleton that holds UMengUtil share state of its own.
 */
package com.cn7782.insurance.util;

/**
 * 友盟分享，同 UMengUtil（各自一个实例）
 */
public class UMengUtil3 extends UMengUtil {

	private static UMengUtil3 umengUtil;

	public static synchronized UMengUtil3 getUmengUtilInstance() {
		if (umengUtil == null) {
			umengUtil = new UMengUtil3();
		}
		return umengUtil;
	}
}
