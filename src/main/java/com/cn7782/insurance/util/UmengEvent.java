/*
 * Reports custom analytics events to Umeng through MobclickAgent.onEvent. Each event has a fixed
 * id and a map of string attributes such as the user type, the function used and the share
 * platform.
 */
package com.cn7782.insurance.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟自定义事件统计
 */
public class UmengEvent {

	/** 功能使用 */
	public static void FuncUse(Context context, String userType, String func) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userType", userType);
		map.put("func", func);
		// The id string names the event, so changing it reports the data under a different event.
		MobclickAgent.onEvent(context, "FuncUse", map);
	}

	/** 用户类型 */
	public static void UserType(Context context, String userType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userType", userType);
		MobclickAgent.onEvent(context, "UserType", map);
	}

	/** 分享应用 */
	public static void AppShare(Context context, String platform, String userType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("platform", platform);
		map.put("userType", userType);
		MobclickAgent.onEvent(context, "AppShare", map);
	}

	/** 分享资讯 */
	public static void NewsShare(Context context, String platform, String userType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("platform", platform);
		map.put("userType", userType);
		MobclickAgent.onEvent(context, "NewsShare", map);
	}
}
