/*
 * One more lazily created singleton that carries its own UMengUtil share state.
 */
package com.cn7782.insurance.util;

/**
 * 友盟分享，同 UMengUtil（各自一个实例）
 */
public class UMengUtil4 extends UMengUtil {

	private static UMengUtil4 umengUtil;

	public static synchronized UMengUtil4 getUmengUtilInstance() {
		if (umengUtil == null) {
			umengUtil = new UMengUtil4();
		}
		return umengUtil;
	}
}
