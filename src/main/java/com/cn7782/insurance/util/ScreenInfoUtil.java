/*
 * Reads the display metrics of the given activity and picks a layout type number from an exact
 * width-by-height match. It stores that number in the shared MartixConstants.MartixType field and,
 * together with density and pixel sizes, in the app's default SharedPreferences under fixed keys.
 */
package com.cn7782.insurance.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cn7782.insurance.constant.MartixConstants;

public class ScreenInfoUtil {
	
	public static void getScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics reports the size in the current orientation and may leave out system bars, so
		// a landscape 800 by 480 screen does not match the portrait pairs below.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		
		SharedPreferences.Editor editor = preferences.edit();
		// Only exact pairs match; any other resolution leaves MartixType at the value it already
		// had, and that value is what gets stored.
		if (dm.widthPixels == 320&&dm.heightPixels == 480) {
			MartixConstants.MartixType = 1;
		}else if (dm.widthPixels == 480&&dm.heightPixels == 640) {
			MartixConstants.MartixType = 2;
		}else if (dm.widthPixels == 480&&dm.heightPixels == 800) {
			MartixConstants.MartixType = 3;
		}else if (dm.widthPixels == 540&&dm.heightPixels == 960) {
			MartixConstants.MartixType = 4;
		}else if (dm.widthPixels == 640&&dm.heightPixels == 960) {
			MartixConstants.MartixType = 5;
		}else if (dm.widthPixels == 720&&dm.heightPixels == 1280) {
			MartixConstants.MartixType = 6;
		}else if (dm.widthPixels == 800&&dm.heightPixels == 1280) {
			MartixConstants.MartixType = 7;
		}else if (dm.widthPixels == 768&&dm.heightPixels == 1366) {
			MartixConstants.MartixType = 8;
		}else if (dm.widthPixels == 768&&dm.heightPixels == 1024) {
			MartixConstants.MartixType = 9;
		}else if (dm.widthPixels == 480&&dm.heightPixels == 854) {
			MartixConstants.MartixType = 10;
		}else if (dm.widthPixels == 720&&dm.heightPixels == 1184) {
			MartixConstants.MartixType = 11;
		}else if (dm.widthPixels == 800&&dm.heightPixels == 1280) {
			MartixConstants.MartixType = 12;
		}
		Log.e("martixconstants", "屏幕分辨率为:"+dm.widthPixels+" * "+dm.heightPixels);
		
		editor.putInt("densitydpi", dm.densityDpi);
		editor.putInt("widthPixels", dm.widthPixels);
		editor.putInt("heightPixels", dm.heightPixels);
		editor.putInt("martixtype", MartixConstants.MartixType);
		// commit writes synchronously on the calling thread and returns only after the values are
		// saved.
		editor.commit();
	}

}
