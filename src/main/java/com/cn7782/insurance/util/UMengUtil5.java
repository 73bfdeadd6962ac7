package com.cn7782.insurance.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享：initUmengInfo 设置分享内容，getUMSocialService() 打开分享面板（初始化前为null）；分享免费保险，不带图片
 */
public class UMengUtil5 {

	private static UMengUtil5 umengUtil;
	private UMSocialService mController;

	public static synchronized UMengUtil5 getUmengUtilInstance() {
		if (umengUtil == null) {
			umengUtil = new UMengUtil5();
		}
		return umengUtil;
	}

	/**
	 * @param url 点击分享后打开的链接
	 * @param content 分享文字
	 * @param title 分享标题
	 * @param index 分享的免费保险序号（1-3）
	 */
	public void initUmengInfo(Activity activity, String url, String content, String title, int index) {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(content);
		UMImage image = new UMImage(activity, null);
		image.setTitle(title);
		image.setTargetUrl(url);
		mController.setShareMedia(image);
	}

	public UMSocialService getUMSocialService() {
		return mController;
	}
}
