package com.cn7782.insurance.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享：initUmengInfo 设置分享内容，getUMSocialService() 打开分享面板（初始化前为null）
 */
public class UMengUtil3 {

	private static UMengUtil3 umengUtil;
	private UMSocialService mController;

	public static synchronized UMengUtil3 getUmengUtilInstance() {
		if (umengUtil == null) {
			umengUtil = new UMengUtil3();
		}
		return umengUtil;
	}

	/**
	 * @param url 点击分享后打开的链接
	 * @param content 分享文字
	 * @param title 分享标题
	 * @param imageUrl 分享图片地址，可为null
	 */
	public void initUmengInfo(Activity activity, String url, String content, String title, String imageUrl) {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(content);
		UMImage image = new UMImage(activity, imageUrl);
		image.setTitle(title);
		image.setTargetUrl(url);
		mController.setShareMedia(image);
	}

	public UMSocialService getUMSocialService() {
		return mController;
	}
}
