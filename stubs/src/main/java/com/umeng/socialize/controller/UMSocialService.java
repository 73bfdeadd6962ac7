// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService): the share
// and third-party sign-in service. The platforms (Sina Weibo, WeChat, QQ) can't be had, so this is
// a sign-in service stand-in that opens nothing:
// - the user who signs in is given by system properties that a test sets: for Sina and QQ
//   umeng.login.uid, umeng.login.screen_name, umeng.login.profile_image_url and
//   umeng.login.access_token; for WeChat umeng.login.unionid, umeng.login.nickname,
//   umeng.login.headimgurl and umeng.login.openid. When any of the platform's properties is
//   missing, the user cancelled the sign-in.
// - the platform the user shares to is given by the system property umeng.share.platform (SINA,
//   WEIXIN or QQ); the share then succeeds (status 200). Without it the user closed the share
//   board (status 40000).
// Every answer reaches its listener on the main thread after the call returns.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {

	/** Status of a share that went out or of user data that came back. */
	private static final int STATUS_OK = 200;
	/** Status of a share or sign-in the user cancelled. */
	private static final int STATUS_CANCELLED = 40000;

	private static final String LOGIN_PROPERTY_PREFIX = "umeng.login.";
	private static final String SHARE_PLATFORM_PROPERTY = "umeng.share.platform";

	/** User data keys of Sina Weibo and QQ. */
	private static final String[] KEYS_SINA_QQ = { "uid", "screen_name", "profile_image_url", "access_token" };
	/** User data keys of WeChat. */
	private static final String[] KEYS_WEIXIN = { "unionid", "nickname", "headimgurl", "openid" };

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private final List<SocializeListeners.SnsPostListener> postListeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		entity.setShareContent(content);
	}

	public void setShareMedia(UMImage media) {
		entity.setShareMedia(media);
	}

	/** Adds a listener told about every later share of this service. */
	public void registerListener(SocializeListeners.SnsPostListener listener) {
		if (listener != null && !postListeners.contains(listener)) {
			postListeners.add(listener);
		}
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
		postListeners.remove(listener);
	}

	/**
	 * Opens the share board. Nothing is shown: the platform the user picks comes from
	 * umeng.share.platform, and the registered listeners get onStart and then onComplete.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		final SHARE_MEDIA platform = platformOf(System.getProperty(SHARE_PLATFORM_PROPERTY));
		final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>(postListeners);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (platform == null) {
					for (SocializeListeners.SnsPostListener listener : listeners) {
						listener.onComplete(null, STATUS_CANCELLED, entity);
					}
					return;
				}
				SocializeConfig.setSelectedPlatfrom(platform);
				for (SocializeListeners.SnsPostListener listener : listeners) {
					listener.onStart();
				}
				for (SocializeListeners.SnsPostListener listener : listeners) {
					listener.onComplete(platform, STATUS_OK, entity);
				}
			}
		});
	}

	/**
	 * Signs in on the platform: onComplete with the user's uid and access token when the user is
	 * given for the platform, onCancel otherwise.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		final Map<String, Object> user = signedInUser(platform);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (user == null) {
					listener.onCancel(platform);
					return;
				}
				Bundle value = new Bundle();
				if (platform == SHARE_MEDIA.WEIXIN) {
					value.putString("uid", (String) user.get("openid"));
					value.putString("openid", (String) user.get("openid"));
					value.putString("unionid", (String) user.get("unionid"));
				} else {
					value.putString("uid", (String) user.get("uid"));
					value.putString("access_token", (String) user.get("access_token"));
				}
				listener.onComplete(value, platform);
			}
		});
	}

	/** The signed-in user's data on the platform: status 200 and the data, or 40000 and null. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> user = signedInUser(platform);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				if (user == null) {
					listener.onComplete(STATUS_CANCELLED, null);
				} else {
					listener.onComplete(STATUS_OK, user);
				}
			}
		});
	}

	/** The user given for the platform by the system properties, or null when one is missing. */
	private static Map<String, Object> signedInUser(SHARE_MEDIA platform) {
		if (platform == null) {
			return null;
		}
		String[] keys = platform == SHARE_MEDIA.WEIXIN ? KEYS_WEIXIN : KEYS_SINA_QQ;
		Map<String, Object> user = new HashMap<String, Object>();
		for (String key : keys) {
			String value = System.getProperty(LOGIN_PROPERTY_PREFIX + key);
			if (value == null || value.trim().length() == 0) {
				return null;
			}
			user.put(key, value.trim());
		}
		return user;
	}

	private static SHARE_MEDIA platformOf(String name) {
		if (name == null) {
			return null;
		}
		try {
			return SHARE_MEDIA.valueOf(name.trim().toUpperCase(Locale.US));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
