/*
 * Reads and removes string entries in the app's default SharedPreferences using a Context the
 * caller supplies, which is the same store SharepreferenceUtil uses.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 偏好设置工具类（带Context），与SharepreferenceUtil同一文件
 */
public class PreferenceUtils {

	public static String getPrefString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void removePrefrerence(Context context, String key) {
		// commit writes synchronously before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
	}
}
