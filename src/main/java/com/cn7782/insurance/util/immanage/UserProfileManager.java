/*
 * Tracks whether the current user's profile manager has been set up. init always returns true, and
 * calling it twice changes nothing; reset clears the state so the next init takes effect again.
 */
package com.cn7782.insurance.util.immanage;

import android.content.Context;

/**
 * 当前登录用户的资料管理
 */
public class UserProfileManager {

	private Context appContext;
	private boolean sdkInited = false;

	public synchronized boolean init(Context context) {
		if (sdkInited) {
			return true;
		}
		appContext = context;
		sdkInited = true;
		return true;
	}

	/** 退出登录时重置 */
	public synchronized void reset() {
		sdkInited = false;
		appContext = null;
	}
}
