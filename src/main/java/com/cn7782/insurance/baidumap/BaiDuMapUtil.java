/*
 * Wraps the Baidu location client. The constructor registers an inner listener. setLocationOption
 * configures the client and starts it, and stop() halts it. Results pass to the caller's
 * BaiDuListener only when isFix accepts them; this class forwards only the location and POI
 * callbacks.
 */
package com.cn7782.insurance.baidumap;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;

/**
 * 百度定位：setLocationOption 后开始定位，结果交给 BaiDuListener
 */
public class BaiDuMapUtil {

	private LocationClient mLocationClient;
	private BaiDuListener mListener;

	public interface BaiDuListener {
		void onReceiveLocation(BDLocation location);

		void onReceivePoi(BDLocation location);

		void onNotify(BDLocation location, float distance);

		void onGetPoiResult(MKPoiResult result, int type, int error);

		void onGetAddrResult(MKAddrInfo result, int error);
	}

	public BaiDuMapUtil(Context context, BaiDuListener listener) {
		mListener = listener;
		// The client is built with the application context rather than the context passed in.
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Failed fixes and a null listener are filtered here, so the caller sees only
				// usable locations.
				if (mListener != null && isFix(location)) {
					mListener.onReceiveLocation(location);
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {
				if (mListener != null && isFix(location)) {
					mListener.onReceivePoi(location);
				}
			}
		});
	}

	/** 定位成功（GPS、网络、缓存或离线定位结果）；定位失败的结果不交给监听 */
	public static boolean isFix(BDLocation location) {
		// A null location counts as no fix. Any location type other than GPS, network, cache or
		// offline also returns false.
		if (location == null) {
			return false;
		}
		int type = location.getLocType();
		return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
				|| type == BDLocation.TypeCacheLocation || type == BDLocation.TypeOffLineLocation;
	}

	/**
	 * 设置定位参数并开始定位
	 * 
	 * @param openGps 是否打开GPS
	 */
	public void setLocationOption(Context context, boolean openGps) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(openGps);
		// The option asks for full address information, with coordinates in the bd09ll system.
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		// start() follows setLocOption so the client runs with the new options; calling this
		// method again applies new options.
		mLocationClient.start();
	}

	/**
	 * 停止定位，可再次调用 setLocationOption 重新开始
	 */
	public void stop() {
		// The isStarted check makes stop() do nothing if the client was never started or is
		// already stopped.
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
}
