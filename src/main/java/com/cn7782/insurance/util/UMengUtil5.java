/*
 * A separate UMengUtil singleton whose extra overload sets up a share without an image.
 */
package com.cn7782.insurance.util;

import android.app.Activity;

/**
 * 友盟分享免费保险，同 UMengUtil；不带图片
 */
public class UMengUtil5 extends UMengUtil {

	private static UMengUtil5 umengUtil;

	public static synchronized UMengUtil5 getUmengUtilInstance() {
		if (umengUtil == null) {
			umengUtil = new UMengUtil5();
		}
		return umengUtil;
	}

	/**
	 * @param index 分享的免费保险序号（1-3）
	 */
	public void initUmengInfo(Activity activity, String url, String content, String title, int index) {
		// Passes a null image URL to the base setup.
		initUmengInfo(activity, url, content, title, null);
	}
}
