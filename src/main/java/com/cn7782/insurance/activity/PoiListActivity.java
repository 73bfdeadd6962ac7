/*
 * Shows insurance branch offices near the user's position, both as a grouped list and as pins on a
 * Baidu map, with a 3D flip between the two views. onCreate starts the shared map manager, builds
 * the views, starts location updates, and reads the insurance company from the intent extra
 * "data". It then sends one nearby POI search. The search listener splits results into official
 * and other lists, de-duplicates and sorts them, and hands them to setMapOverlay, which rebuilds
 * both the list adapter and the map pins from the same shared lists. A pin tap opens a popup whose
 * snippet carries the address and phone joined by ";".
 */
package com.cn7782.insurance.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.PoiListAdapter;
import com.cn7782.insurance.anim.Rotate3dAnimation;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.model.MyAddress;
import com.cn7782.insurance.model.MyPoiInfo;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.CommonUtil;
import com.cn7782.insurance.util.LocateUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyPoiInfoComparator;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UploadDurationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 带有地图的保险公司网点搜索列表
 */
public class PoiListActivity extends MyBaseActivity implements View.OnClickListener {
	private static final String TAG = "poilistactivity";
	private int DEFAULT_LEVEL = 16; //默认的地图缩放级别
	private MapView mapView = null; //地图
	private MapController mapController = null; //地图控制器
	/**
	 * Receives the point of every pin that setMapOverlay places.
	 */
	private List<GeoPoint> allGeoPoints = new ArrayList<GeoPoint>(); // 表示所有的地点
	MKSearch mSearch = null;	// 搜索模块

	BaseApplication app;
	private MyAddress myAddress; // 当前位置
	/**
	 * Degrees times one million, truncated to int; for example 39.915 becomes 39915000. lat and
	 * lng are set only in searchPoi's branch that actually sends the search.
	 */
	private int lat; // 当前位置纬度（E6）
	private int lng; // 当前位置经度（E6）

	private String searchKey; //搜索关键字
	/**
	 * Both lists feed the adapter and the map. searchPoi puts a group title row at index 0 of
	 * each, and onGetPoiResult later swaps these references for de-duplicated, sorted copies.
	 */
	private List<MyPoiInfo> officalPoiInfos; //官方网点的信息
	private List<MyPoiInfo> otherPoiInfos; // 其他网点的信息
	private Insurance currentInsurance; // 当前的保险公司
	private PopupOverlay pop;// 弹出泡泡图层，点击图标时出现的气泡
	private OverlayItem mCurItem = null; // 当前项

	private Button btn_right;
	private TextView tv_title;
	private View title_btn,poilist_layout1,poilist_layout2;
	private ListView lv_pois;
	/**
	 * changeListOrMap toggles this flag, and onBackPressed reads it to decide whether back flips
	 * the view or leaves the screen.
	 */
	private int listOrMap=1;//1代表list，2代表map
	private ProgressBar progressbar; //进度条
	private PoiListAdapter adapter;  //适配器

	private ViewFlipper viewFlipper;

	private GestureDetector mGestureDetector;

	/**
	 * The order of calls matters here. initViews must come before initBaiduMapInfo and
	 * initPoiPopView because both use mapView. setData must come before searchPoi because
	 * searchPoi reads currentInsurance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poilist);

		app = (BaseApplication) this.getApplication();
		// The map manager lives on the application object and is created only once, but start is
		// called on every creation of this screen.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init(new BaseApplication.MyGeneralListener()); // 初始化地图
		}
		app.mBMapManager.start();

		initViews();
		initBaiduMapInfo();
		initPoiPopView();
		setData();
		searchPoi();
		lv_pois.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//分组标题不进入详情界面
				if (!adapter.getItem(arg2).isGroup()) {
					// The chosen entry is passed through the application object, not the intent,
					// so PoiDetailActivity is started with no extras.
					app.setTargetMyPoiInfo( adapter.getItem(arg2));
					Intent intent=new Intent(PoiListActivity.this,PoiDetailActivity.class);
					startActivity(intent);
				}

			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The map view gets the same resume and pause calls as the activity.
		mapView.onResume();
		//检查是否需要上传信息
		UploadDurationUtil.checkHasDurationAndUpload(this);
		//友盟统计
		MobclickAgent.onResume(this); 
	};
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	//初始化界面
	private void initViews(){
		title_btn=findViewById(R.id.title_btn);
		poilist_layout1=findViewById(R.id.poilist_layout1);
		poilist_layout2=findViewById(R.id.poilist_layout2);

		//ViewFlipper动画
		viewFlipper=(ViewFlipper)findViewById(R.id.viewFlipper);

		//地图
		mapView = ((MapView) poilist_layout2.findViewById(R.id.bmapView));
		mapController = mapView.getController();
		mapController.setZoom(DEFAULT_LEVEL);//设置地图zoom级别
		mapController.enableClick(true);
		mapView.setBuiltInZoomControls(true); // 设置启用内置的缩放控件
		//title
		btn_right=(Button)title_btn.findViewById(R.id.btn_right);
		tv_title=(TextView)title_btn.findViewById(R.id.tv_title);

		progressbar=(ProgressBar)findViewById(R.id.progressbar);

		//列表
		lv_pois = (ListView) poilist_layout1.findViewById(R.id.lv_pois);
		lv_pois.setDividerHeight(0);

		//绑定监听事件
		btn_right.setOnClickListener(this);
		//重点：必须实例化GestureDetector并且设置里面的重写方法才能有效
		mGestureDetector=new GestureDetector(new MyGestureListener(this));

		// The lists are created here so that searchPoi can clear them and add title rows before
		// any result arrives.
		officalPoiInfos = new ArrayList<MyPoiInfo>();
		otherPoiInfos = new ArrayList<MyPoiInfo>();
	}

	//初始化百度地图相关功能
	private void initBaiduMapInfo(){
		// onReceiveLocation writes into locData and pushes it to this overlay, so both must exist
		// before the client starts delivering fixes.
		myLocationOverlay = new MyLocationOverlay(mapView);
		//定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// 3600000 ms is one hour between periodic fixes.
		option.setScanSpan(3600000);//设置定位周期，默认想让它不主动启动
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	//设置该界面操作数据的相关信息
	private void setData(){
		// Without a "data" extra, currentInsurance and searchKey stay null.
		Intent intent=this.getIntent();
		if (intent.hasExtra("data")) {
			currentInsurance=(Insurance)intent.getSerializableExtra("data");
			tv_title.setText(currentInsurance.getSp_comp_name()); // 设置标题
			// addPoiInfosToList later uses searchKey to sort result names into official and other
			// offices.
			searchKey = currentInsurance.getSeo_key();
			System.out.println("========== searchkey = " + searchKey);
		}
	}

	//设置列表，并在地图上添加网点覆盖物
	private void setMapOverlay() {
		// Each call builds a fresh adapter over whatever the two list fields hold at that moment,
		// and clears all map overlays so that pins from an earlier call do not pile up.
		adapter = new PoiListAdapter(PoiListActivity.this,officalPoiInfos,otherPoiInfos,currentInsurance);
		lv_pois.setAdapter(adapter);
		if (mapView!=null) {
			mapView.getOverlays().clear();
		}
		//  官方的保险公司的级别高于其他的，因此先加载官方的
		if (officalPoiInfos != null) {
			//添加官方的覆盖物
			Drawable drawable = getResources().getDrawable(R.drawable.pin_red); 
			MyItemizedOverlay itemOverlay_official = new MyItemizedOverlay(PoiListActivity.this, drawable, mapView);
			for (MyPoiInfo myPoiInfo : officalPoiInfos) {
				//纬度为0的话，就不显示
				if(!myPoiInfo.isGroup()&&myPoiInfo.getPt().getLatitudeE6()!=0){
					// The isGroup test comes first, so getPt is never called on title rows. Real
					// entries whose latitude is 0 get no pin but stay in the list.
					GeoPoint p=myPoiInfo.getPt();
					allGeoPoints.add(p); 
					// The snippet packs address and phone as "address;phone", and
					// MyItemizedOverlay.onTap splits it apart again.
					OverlayItem overlayItem = new OverlayItem(p, myPoiInfo.getName(), myPoiInfo.getAddress()+";"+myPoiInfo.getPhoneNum());
					itemOverlay_official.addItem(overlayItem);
				}
			}
			if (mapView!=null) {
				mapView.getOverlays().add(itemOverlay_official);
			}
		}
		//添加其他网点的覆盖物
		if(otherPoiInfos != null) {
			Drawable drawable = getResources().getDrawable(R.drawable.pin_green);
			MyItemizedOverlay itemOverlay_other = new MyItemizedOverlay(PoiListActivity.this, drawable, mapView);
			for (MyPoiInfo myPoiInfo : otherPoiInfos) {
				//纬度为0的话，就不显示
				if(!myPoiInfo.isGroup()&&myPoiInfo.getPt().getLatitudeE6()!=0){
					GeoPoint p=myPoiInfo.getPt();
					System.out.println("-------- point -------"+p.getLongitudeE6()+","+p.getLatitudeE6());
					allGeoPoints.add(p); 
					OverlayItem overlayItem = new OverlayItem(p,  myPoiInfo.getName(),myPoiInfo.getAddress()+";"+myPoiInfo.getPhoneNum());
					itemOverlay_other.addItem(overlayItem);
				}
			}
			if (mapView!=null) {
				mapView.getOverlays().add(itemOverlay_other);
			}
		}
		// The location overlay must be added back because the clear above removed it. refresh then
		// redraws the map with all overlays.
		if (mapView!=null) {
			mapView.getOverlays().add(myLocationOverlay); //  添加定位图标
			mapView.refresh();
		}
	}

	/** 使用百度sdk进行坐标点的搜索 */
	private void searchPoi() { 
		// Every search starts from two lists holding only their title rows. Each failure branch
		// below still calls setMapOverlay, so the list then shows just those two headers.
		officalPoiInfos.clear();
		otherPoiInfos.clear();
		//加入分组标题，分开显示搜索出来的网点
		officalPoiInfos.add(0, new MyPoiInfo(true,String.format(getResources().getString(R.string.nearby_offical_group_title), currentInsurance.getComp_name())));
		otherPoiInfos.add(0,new MyPoiInfo(true ,getString(R.string.nearby_other_group_title)));
		if (app.mBMapManager == null) {
			app.mBMapManager=new BMapManager(this);
			app.mBMapManager.init(new BaseApplication.MyGeneralListener());
		}
		//重新开启管理器
		app.mBMapManager.start();
		// A new MKSearch is bound to the listener on each call. Its result arrives asynchronously
		// in onGetPoiResult.
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager,new PoiListActivity.MyMKSearchListener());
		//搜索关键词
		String[] keys = new String[]{"保险","人寿","寿险","寿险","财险","车险",currentInsurance.getSp_comp_name()};
		myAddress = app.getMyAddress();
		LogUtil.d(TAG, "----search---");
		// The checks run in order: location setting, then a stored address from the application,
		// then network. Only when all three pass is a search sent, and only then is lat and lng
		// filled in.
		if (!LocateUtil.isLocateEnabled(this)) {
			ToastUtil.showMessage(PoiListActivity.this, R.string.gps_not_opened);
			progressbar.setVisibility(View.GONE);
			setMapOverlay();
		}else if (myAddress == null) {
			ToastUtil.showMessage(PoiListActivity.this,"无法获取你现在的位置，请确认您是否开启网络连接和打开gps");
			progressbar.setVisibility(View.GONE);
			setMapOverlay();
		} 
		else if (!CheckNetUtil.isNetworkAvailable(this)) {
			ToastUtil.showMessage(PoiListActivity.this, R.string.not_connected_network);
			progressbar.setVisibility(View.GONE);
			setMapOverlay();
		}
		else {
			// Converts degrees to the E6 integers GeoPoint expects. The cast truncates, so
			// 116.4039999 becomes 116403999.
			lat=(int) (myAddress.getLat() * 1E6);
			lng=(int) (myAddress.getLng() * 1E6);
			System.out.println("-----(lat,lng)=("+lat+","+lng +")");
			// Only the first keyword is searched, within a 2000-meter radius of the converted
			// position.
			mSearch.poiSearchNearBy(keys[0],new GeoPoint(lat, lng),2000);
		}
	}

	/**
	 * Clicking the popup simply hides it and redraws the map.
	 */
	private void initPoiPopView(){
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				pop.hidePop();
				mapView.refresh();
			}
		};
		pop = new PopupOverlay(mapView, popListener);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			changeListOrMap();
			break;
		default:
			break;
		}
	}
	private void changeListOrMap(){

		// Both rotations pivot around the flipper's center, computed from its size at the moment
		// of the tap.
		float centerX = viewFlipper.getWidth() / 2.0f;
		float centerY = viewFlipper.getHeight() / 2.0f;
		//出入动画的时长
		int rotationDuration=300;
		// The incoming view's 300 ms rotation has a start offset equal to its duration, so it
		// begins only after the outgoing view's 300 ms turn ends, giving 600 ms in total. Going to
		// the map turns the views one way (-90 to 0 in, 0 to 90 out), and going back mirrors the
		// angles.
		if (listOrMap==1) {
			listOrMap=2;
			// 入场动画
			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX,
					centerY, 0, false);
			rotation.setDuration(rotationDuration);
			rotation.setStartOffset(rotationDuration);
			viewFlipper.setInAnimation(rotation);

			// 出场动画
			Rotate3dAnimation rotation2 = new Rotate3dAnimation(0, 90, centerX,
					centerY, 0, false);
			rotation2.setDuration(rotationDuration);
			viewFlipper.setOutAnimation(rotation2);

			viewFlipper.showNext();
		}else {
			listOrMap=1;
			btn_right.setVisibility(View.VISIBLE);

			// 入场动画

			Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX,
					centerY, 0, false);
			rotation.setDuration(rotationDuration);
			rotation.setStartOffset(rotationDuration);
			viewFlipper.setInAnimation(rotation);

			// 出场动画

			Rotate3dAnimation rotation2 = new Rotate3dAnimation(0, -90, centerX,
					centerY, 0, false);
			rotation2.setDuration(rotationDuration);
			viewFlipper.setOutAnimation(rotation2);
			viewFlipper.showPrevious();
		}
	}

	/**
	 * 在地图界面时返回列表，否则关闭界面
	 */
	@Override
	public void onBackPressed() {
		// On the map view, back flips to the list, and changeListOrMap already resets listOrMap to
		// 1. On the list view, back closes the screen.
		if (listOrMap==2) {
			changeListOrMap();
			listOrMap=1;
		} else {
			// If the adapter reports that a phone call was made, the screen returns RESULT_OK with
			// the current insurance under "data". Otherwise it simply finishes.
			if (adapter!=null&&adapter.isCall()) {
				LogUtil.e("coder", "-----打了电话呀-----");
				Intent data=new Intent();
				//将data传过去
				if (currentInsurance!=null) {
					data.putExtra("data", currentInsurance);
				}
				setResult(RESULT_OK, data);
				this.finish();
			}else {
				this.finish();
			}
			super.onBackPressed();
		}
	}


	/** 搜索监听器 */
	class MyMKSearchListener implements MKSearchListener {
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// The progress bar is hidden first, whatever the outcome. On an error code or a null
			// result, only a toast is shown and setMapOverlay is not called, so adapter stays
			// unset unless an earlier call set it.
			progressbar.setVisibility(View.GONE);
			//错误号可参考MKEvent中的定义
			if (error != 0 || res == null) {
				Toast.makeText(PoiListActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			List<MKPoiInfo> poiResults = res.getAllPoi();
			// An empty or null POI list also leaves the screen untouched.
			if (poiResults != null && poiResults.size() > 0) {
				//将所搜到的点封装到新的列表中
				addPoiInfosToList(poiResults);
				// otherPoiInfos is sorted once before de-duplication and both lists are sorted
				// again afterwards. Assigning the new lists to the fields makes setMapOverlay
				// build from them.
				MyPoiInfoComparator comp = new MyPoiInfoComparator();
				Collections.sort(otherPoiInfos, comp);
				List<MyPoiInfo> newOfficalMyPoiInfos = CommonUtil.removeDuplicateWithOrder(officalPoiInfos);
				List<MyPoiInfo> newOtherMyPoiInfos = CommonUtil.removeDuplicateWithOrder(otherPoiInfos);
				Collections.sort(newOfficalMyPoiInfos,comp);
				Collections.sort(newOtherMyPoiInfos,comp);
				officalPoiInfos=newOfficalMyPoiInfos;
				otherPoiInfos=newOtherMyPoiInfos;
				setMapOverlay();
			}
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res,
				int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res,
				int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res,
				int error) {
		}
		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}


	}

	/**
	 * 将查询出来的信息加到自己的列表中
	 * @param mkPoiInfos
	 */
	private void addPoiInfosToList(List<MKPoiInfo> mkPoiInfos){
		// Each result is copied into a MyPoiInfo with its distance from myAddress. This runs only
		// after searchPoi's branch that confirmed myAddress is not null.
		for (int index=0;index<mkPoiInfos.size();index++) {
			MKPoiInfo mkPoiInfo = mkPoiInfos.get(index);
			String  mkPoiInfoName = mkPoiInfo.name;
			MyPoiInfo myPoiInfo = new MyPoiInfo(mkPoiInfo.address, mkPoiInfo.city, mkPoiInfo.ePoiType, mkPoiInfo.hasCaterDetails, mkPoiInfo.name, mkPoiInfo.phoneNum, mkPoiInfo.postCode, mkPoiInfo.pt, mkPoiInfo.uid);
			myPoiInfo.setGroup(false);
			// Result points are E6 integers and are divided back to degrees. Longitude is passed
			// before latitude for both points.
			double distance = CommonUtil.GetDistance(myAddress.getLng(), myAddress.getLat(), mkPoiInfo.pt.getLongitudeE6()/1e6, mkPoiInfo.pt.getLatitudeE6()/1e6);
			myPoiInfo.setDistance(distance);
			//如果是官方网点，添加到官方的列表中去
			if (CommonUtil.isOfficalBank(mkPoiInfoName,searchKey)) {
				LogUtil.e(TAG, "------是官方的"+mkPoiInfoName+"------");
				officalPoiInfos.add(myPoiInfo);
			}else if(CommonUtil.isOtherBank(mkPoiInfoName, searchKey)){
				//如果是其他网点，添加到其他的列表中去
				otherPoiInfos.add(myPoiInfo);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// The location client is stopped before the map view is destroyed, so no fix reaches the
		// map after it is gone.
		mapView.destroy();
		super.onDestroy();
	}
	// 覆写OverlayItem以展示自定义的图标
	public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private OverlayItem currentItem;
		public MyItemizedOverlay(Context context, Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		protected boolean onTap(int i) {
			System.out.println("item onTap: " + i);
			// The tapped item is kept in the activity-level mCurItem. Each tap inflates a new
			// popup view.
			mCurItem = getItem(i);
			if (mCurItem !=null) {
				View popview=LayoutInflater.from(PoiListActivity.this).inflate(R.layout.pop_layout, null);
				TextView pop_title=(TextView)popview.findViewById(R.id.pop_title);
				TextView pop_info=(TextView)popview.findViewById(R.id.pop_info);
				ImageView pop_im=(ImageView)popview.findViewById(R.id.pop_im);

				final String name= mCurItem.getTitle();
				if (!TextUtils.isEmpty(name)) {
					pop_title.setText(name);
				}
				// Splits the "address;phone" snippet that setMapOverlay built.
				String[] descArrays=mCurItem.getSnippet().split(";");
				if (!TextUtils.isEmpty(descArrays[0])) {
					pop_info.setText(descArrays[0]);
				}
				// Java's split drops trailing empty strings, so "A;B" gives two parts and a call
				// button, while "A;" gives one part and the call icon is hidden.
				if (descArrays.length==2) {
					final String phoneNumber=descArrays[1];
					pop_im.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CommonUtil.callPhoneNum(PoiListActivity.this,name,phoneNumber);
						}
					});
				}else {
					pop_im.setVisibility(View.GONE);
				}
				//展示泡泡
				pop.showPopup(popview, mCurItem.getPoint(), 50);
			}
			return super.onTap(i);
		}

		public OverlayItem getCurrentItem() {
			return currentItem;
		}
		/**
		 * A tap anywhere on the map hides any open popup before normal tap handling runs.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			//隐藏泡泡
			pop.hidePop();
			return super.onTap(pt,mapView);
		}
	}

	//定位相关
	MyLocationOverlay myLocationOverlay; // 定位图层
	LocationData locData = null;
	LocationClient mLocClient;
	//是否首次定位
	private boolean isFirstLoc = true;
	// 定位监听函数
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored. Each valid fix updates the location overlay, and only the
			// first one also recenters the map.
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect(); //此处设置开发者获取到的方向信息，顺时针0-360
			myLocationOverlay.setData(locData);
			mapView.refresh();
			if (isFirstLoc) {
				LogUtil.d("LocationOverlay", "receive location, animate to it");
				// Converts the fix to E6 for GeoPoint. After this first animation the overlay is
				// switched to following mode, and isFirstLoc keeps the animation from repeating.
				mapView.getController().animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude *  1e6)));
				myLocationOverlay.setLocationMode(com.baidu.mapapi.map.MyLocationOverlay.LocationMode.FOLLOWING);
				isFirstLoc = false;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
