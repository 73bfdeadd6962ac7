/*
 * Reports whether location can be obtained, which is true when either the GPS or the network
 * provider is enabled.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位开关
 */
public class LocateUtil {

	/** GPS或网络定位开着时返回true */
	public static boolean isLocateEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// If the location service is missing, the result is false rather than a crash.
		if (lm == null) {
			return false;
		}
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
