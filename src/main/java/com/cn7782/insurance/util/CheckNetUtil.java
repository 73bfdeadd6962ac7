/*
 * Network checks that read the active network from ConnectivityManager and return false when
 * either the service or the active network is missing.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class CheckNetUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Requires isConnected, not just an active network, so a network that is still connecting
		// counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean isNetWorkWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Mobile data and every other non-Wi-Fi type return false even when connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
