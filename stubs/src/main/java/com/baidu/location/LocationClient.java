// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): the location service
// can't be had, so the device's position comes from system properties that a test sets:
// baidu.location.lat and baidu.location.lng (degrees, taken as being in the coordinate type asked
// for), and, given when the option asks for the address ("all"), baidu.location.city,
// baidu.location.addr and optionally baidu.location.province and baidu.location.district. Without
// a valid latitude and longitude there is no fix: the listeners get a BDLocation of type
// TypeCriteriaException. Answers reach the listeners on the main thread: once after start, and
// every scan span (1000 ms or more) while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static final int MIN_SCAN_SPAN = 1000;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation(option);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= MIN_SCAN_SPAN) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = new LocationClientOption(option);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(locate);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(locate);
	}

	public boolean isStarted() {
		return started;
	}

	/** The position given by the system properties, or a failed fix. */
	private static BDLocation currentLocation(LocationClientOption option) {
		BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		Double lat = degrees(System.getProperty("baidu.location.lat"), 90);
		Double lng = degrees(System.getProperty("baidu.location.lng"), 180);
		if (lat == null || lng == null) {
			location.locType = BDLocation.TypeCriteriaException;
			return location;
		}
		location.locType = BDLocation.TypeNetWorkLocation;
		location.latitude = lat;
		location.longitude = lng;
		if ("all".equals(option.addrType)) {
			location.province = System.getProperty("baidu.location.province");
			location.city = System.getProperty("baidu.location.city");
			location.district = System.getProperty("baidu.location.district");
			location.addrStr = System.getProperty("baidu.location.addr");
		}
		return location;
	}

	private static Double degrees(String value, double limit) {
		if (value == null) {
			return null;
		}
		try {
			double d = Double.parseDouble(value.trim());
			return Math.abs(d) <= limit ? Double.valueOf(d) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
