/*
 * Reads device and app details: an identifier, the app version name, the phone brand and the
 * Android release.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 系统信息
 */
public class SysUtil {

	/** 设备唯一标识：ANDROID_ID，取不到时用一次生成并保存的UUID */
	public static String getUniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When ANDROID_ID is empty, a UUID without dashes (32 hex characters) is generated once
		// and kept under unique_id. Later calls therefore return the same value until app data is
		// cleared.
		if (TextUtils.isEmpty(id)) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			id = preferences.getString("unique_id", "");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				preferences.edit().putString("unique_id", id).commit();
			}
		}
		return id;
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the version name is an empty string.
			return "";
		}
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static String getAndroidVersionNumber() {
		return Build.VERSION.RELEASE;
	}
}
