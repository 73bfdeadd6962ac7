/*
 * A separate lazily created singleton that keeps its own UMengUtil share state.
 */
package com.cn7782.insurance.util;

/**
 * 友盟分享，同 UMengUtil（各自一个实例）
 */
public class UMengUtil2 extends UMengUtil {

	private static UMengUtil2 umengUtil;

	public static synchronized UMengUtil2 getUmengUtilInstance() {
		if (umengUtil == null) {
			umengUtil = new UMengUtil2();
		}
		return umengUtil;
	}
}
