/*
 * Holds app-wide state and startup: onCreate stores the instance in a static field, loads the
 * default preferences, makes sure a device id is saved under "phone_imme", then initializes the
 * image loader, EaseHelper and JPush. Other screens reach the static fields directly and the
 * instance methods through getInstance, which returns null until onCreate has run.
 * requestLocationInfo starts a one-shot location request whose listener writes myAddress and
 * locationCity, so both stay null until a usable fix arrives. The key/value map and the address
 * and POI fields let screens hand objects to each other in memory.
 */
package com.cn7782.insurance;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.cn7782.insurance.baidumap.BaiDuMapUtil;
import com.cn7782.insurance.model.HisCallModel;
import com.cn7782.insurance.model.MyAddress;
import com.cn7782.insurance.model.MyPoiInfo;
import com.cn7782.insurance.util.EaseHelper;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.SysUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用全局：偏好设置、设备标识、图片加载、环信、极光推送的初始化，以及界面间共享的状态
 */
public class BaseApplication extends Application {

	/**
	 * Assigned in onCreate; null before it.
	 */
	public static BaseApplication baseApplication;
	/** 应用默认的偏好设置 */
	public static SharedPreferences preferences;

	/** 定位得到的城市 */
	public static String locationCity;
	/** 友盟统计的用户类型：MU 经理人，NU 普通用户，GU 游客 */
	public static String userType_umeng = "GU";
	/** 主界面（MainTabActivity）还没有创建 */
	public static boolean startApplication = true;
	public static boolean pushType9;
	public static boolean login_is_dialog;
	public static boolean is_chatLogin;
	public static boolean is_chatunLogin;
	public static boolean refreshFavouite;

	/** 界面跳转标记 */
	public String jump_social = "";
	public String jump_com = "";
	public String jump_msg = "";

	/** 百度地图管理，第一个地图界面创建 */
	public BMapManager mBMapManager = null;

	/**
	 * Values live only in this process's memory; putting an existing key replaces the old value.
	 */
	private final Map<String, Object> keyValues = new HashMap<String, Object>();
	private MyAddress myAddress;
	private MyPoiInfo targetMyPoiInfo;
	private FragmentTabHost host;
	private LocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		baseApplication = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// 设备标识，作为请求参数 dev_id
		if (TextUtils.isEmpty(preferences.getString("phone_imme", ""))) {
			// commit writes synchronously, so the id is saved before onCreate returns.
			preferences.edit().putString("phone_imme", SysUtil.getUniqueId(this)).commit();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EaseHelper.getinstance().init(this);
		JPushInterface.init(this);
	}

	public static BaseApplication getInstance() {
		return baseApplication;
	}

	/** 设备标识（即 phone_imme） */
	public String getIMEI() {
		return preferences.getString("phone_imme", "");
	}

	/** 请求一次定位；定位到后保存地址和城市 */
	public void requestLocationInfo() {
		// The client and its listener are created once; later calls only start it again.
		if (locationClient == null) {
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// 只定位一次
					locationClient.stop();
					// A fix rejected by BaiDuMapUtil.isFix leaves the previous address and city
					// unchanged.
					if (!BaiDuMapUtil.isFix(location)) {
						return;
					}
					LogUtil.d("BaseApplication", "location:" + location.getLatitude() + "," + location.getLongitude());
					// The address string is passed for both text parameters of MyAddress.
					setMyAddress(new MyAddress(location.getLatitude(), location.getLongitude(),
							location.getAddrStr(), location.getAddrStr()));
					locationCity = location.getCity();
				}

				@Override
				public void onReceivePoi(BDLocation location) {
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// "all" asks the SDK for address details, which getAddrStr and getCity need.
			option.setAddrType("all");
			// bd09ll is Baidu's latitude/longitude system, so the coordinates line up with Baidu
			// maps.
			option.setCoorType("bd09ll");
			locationClient.setLocOption(option);
		}
		// Runs on every call, including after the listener has stopped the client.
		locationClient.start();
	}

	public MyAddress getMyAddress() {
		return myAddress;
	}

	public void setMyAddress(MyAddress myAddress) {
		this.myAddress = myAddress;
	}

	public MyPoiInfo getTargetMyPoiInfo() {
		return targetMyPoiInfo;
	}

	public void setTargetMyPoiInfo(MyPoiInfo targetMyPoiInfo) {
		this.targetMyPoiInfo = targetMyPoiInfo;
	}

	/** 界面间传递对象（保存对象本身） */
	public void putKeyValue(String key, Object value) {
		keyValues.put(key, value);
	}

	public Object getValue(String key) {
		return keyValues.get(key);
	}

	/** 保存的拨号记录，没有时为null */
	public List<HisCallModel> getHisCallModels() {
		// Read from SharepreferenceUtil on each call; nothing is cached here.
		return SharepreferenceUtil.getHisCallModels();
	}

	public void setHost(FragmentTabHost host) {
		this.host = host;
	}

	/** 百度地图的通用监听 */
	public static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Both callbacks only log the error code.
		 */
		@Override
		public void onGetNetworkState(int iError) {
			LogUtil.d("BaseApplication", "onGetNetworkState:" + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			LogUtil.d("BaseApplication", "onGetPermissionState:" + iError);
		}
	}
}
