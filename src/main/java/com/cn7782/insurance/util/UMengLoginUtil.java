/*
 * Runs a third-party login through the Umeng social SDK as a process-wide singleton. initLoginInfo
 * must be called first to store the activity and platform. Login then starts OAuth, and when the
 * result carries a uid it asks the SDK for the user's profile. That profile reaches the listener
 * only when the status is 200; failures and cancellation show a toast instead.
 */
package com.cn7782.insurance.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn7782.insurance.handler.OnDateCompleteLinstener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 友盟第三方登录：授权后取得用户资料，交给 OnDateCompleteLinstener
 */
public class UMengLoginUtil {

	private static UMengLoginUtil loginUtil;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	/**
	 * The activity is held weakly so the singleton does not keep a finished activity alive. It
	 * starts empty, so calling Login before initLoginInfo passes a null activity.
	 */
	private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
	private SHARE_MEDIA platform;

	public static synchronized UMengLoginUtil getUmengUtilInstance() {
		if (loginUtil == null) {
			loginUtil = new UMengLoginUtil();
		}
		return loginUtil;
	}

	/** 登录的界面和平台 */
	public void initLoginInfo(Activity activity, SHARE_MEDIA platform) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.platform = platform;
	}

	/** 授权，成功后取用户资料 */
	public void Login(final OnDateCompleteLinstener listener) {
		final Activity activity = activityRef.get();
		mController.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A bundle without a non-empty uid counts as a failed authorization.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					getUserInfo(platform, listener);
				} else {
					ToastUtil.showMessage(activity, "授权失败");
				}
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastUtil.showMessage(activity, "授权错误");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtil.showMessage(activity, "授权取消");
			}
		});
	}

	private void getUserInfo(SHARE_MEDIA platform, final OnDateCompleteLinstener listener) {
		// The activity is read again here, so it may be null if it was collected after Login.
		final Activity activity = activityRef.get();
		mController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Only status 200 with data reaches the listener; in every other case the listener
				// is not called.
				if (status == 200 && info != null) {
					listener.onComplite(info);
				} else {
					ToastUtil.showMessage(activity, "获取用户信息失败");
				}
			}
		});
	}

	public UMSocialService getController() {
		return mController;
	}
}
