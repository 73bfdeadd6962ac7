/*
 * Shows one point of interest on a Baidu map, with its name, address and phone number, and lets
 * the user call that number. onCreate builds the views, adds a hidden bubble view to the map,
 * makes sure the application's shared map manager exists and is started, then reads the target POI
 * held by the application and fills the marker overlay and the text fields from it. The name and
 * phone number are kept in fields so the call button can use them later. The map view's resume,
 * pause and destroy calls follow the activity's own lifecycle.
 */
package com.cn7782.insurance.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.model.MyAddress;
import com.cn7782.insurance.model.MyPoiInfo;
import com.cn7782.insurance.overlay.MyItemizedOverlay;
import com.cn7782.insurance.util.CommonUtil;
import com.cn7782.insurance.util.UploadDurationUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * POI详情页
 * 
 * 
 */
public class PoiDetailActivity extends MyBaseActivity implements View.OnClickListener {
	private Button btn_right;
	private TextView tv_title;
	private TextView tv_poiname, tv_address, tv_phonenum;
	private ImageButton imgbtn_call;
	private View title_btn;

	private BaseApplication app;
	private MapView mapView;
	private MapController mapController;

	private View poiPopView; // 点击覆盖物弹出气泡
	private OverlayItem poiItem;

	private String phoneNumber;
	private String name;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.poidetail);
		initViews();
		initPoiPopView();
		app = (BaseApplication) this.getApplication();
		// The manager is created and initialized only when the application holds none yet, so
		// later activities reuse it; start is still called on every create.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init(new BaseApplication.MyGeneralListener());
		}
		app.mBMapManager.start();

		// 获取传递过来的MyPoiInfo对象
		if (app.getTargetMyPoiInfo() != null) {
			setMapOverlay(app.getTargetMyPoiInfo());
			MyPoiInfo poi = app.getTargetMyPoiInfo();
			name = poi.getName();
			tv_title.setText(name);
			tv_poiname.setText(name);
			if (poi.getAddress() == null || poi.getAddress().length() == 0)
				tv_address.setText(R.string.no_address_tip);
			else
				tv_address.setText(poi.getAddress());
			// A missing or empty number hides the call button, so the call in onClick can only be
			// reached after phoneNumber has been set here.
			if (poi.getPhoneNum() == null || poi.getPhoneNum().length() == 0) {
				tv_phonenum.setText(R.string.no_phone_tip);
				imgbtn_call.setVisibility(View.GONE);
			} else {
				tv_phonenum.setText(poi.getPhoneNum());
				imgbtn_call.setVisibility(View.VISIBLE);
				phoneNumber = poi.getPhoneNum();
			}
		}

	}

	protected void onResume() {
		super.onResume();
		mapView.onResume();
		UploadDurationUtil.checkHasDurationAndUpload(this);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		title_btn = findViewById(R.id.title_btn);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapController = mapView.getController();
		// Level 14 is the starting zoom; centering on the POI later does not change it.
		mapController.setZoom(14);// 设置地图zoom级别
		mapController.enableClick(true);
		mapView.setBuiltInZoomControls(true); // 显示内置缩放控件

		btn_right = (Button) title_btn.findViewById(R.id.btn_right);
		tv_title = (TextView) title_btn.findViewById(R.id.tv_title);
		btn_right.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the button's space, so the title stays in the same
		// place.
		btn_right.setVisibility(View.INVISIBLE);

		tv_poiname = (TextView) findViewById(R.id.tv_poiname);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		imgbtn_call = (ImageButton) findViewById(R.id.imgbtn_call);
		imgbtn_call.setOnClickListener(this);
	}

	/**
	 * 初始化气泡
	 */
	private void initPoiPopView() {
		poiPopView = View.inflate(this, R.layout.overlay_item_view, null); // 气泡样式
		// 81: 底部居中
		mapView.addView(poiPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, 81));
		poiPopView.setVisibility(View.GONE);
	}

	/**
	 * 覆盖物被点击后的响应，显示气泡
	 * 
	 * @param item
	 *            被点击的覆盖物
	 */
	private void showPOIPopView(OverlayItem item) {
		// Reuses the layout params attached in initPoiPopView and only moves their geo point, so
		// initPoiPopView must have run before this.
		MapView.LayoutParams geoLP = (MapView.LayoutParams) poiPopView.getLayoutParams();
		geoLP.point = item.getPoint();
		// 设置气泡内容
		TextView title = (TextView) poiPopView.findViewById(R.id.map_bubbleTitle);
		title.setText(item.getTitle());
		TextView desc = (TextView) poiPopView.findViewById(R.id.map_bubbleText);
		// A null or empty snippet hides the description line, leaving a bubble that shows only the
		// title.
		if (item.getSnippet() != null && item.getSnippet().length() != 0) {
			desc.setVisibility(View.VISIBLE);
			desc.setText(item.getSnippet());
		} else
			desc.setVisibility(View.GONE);
		mapView.updateViewLayout(poiPopView, geoLP);
		poiPopView.setVisibility(View.VISIBLE);
	}

	/**
	 * 覆盖物添加
	 */
	private void setMapOverlay(MyPoiInfo myPoiInfo) {
		// 标注图标
		Drawable marker = getResources().getDrawable(R.drawable.pin_red);
		MyItemizedOverlay itemOverlay = new MyItemizedOverlay(this, marker, mapView);
		GeoPoint point = myPoiInfo.getPt();
		OverlayItem item = new OverlayItem(point, myPoiInfo.getName(), myPoiInfo.getAddress());
		itemOverlay.addItem(item);
		mapView.getOverlays().add(itemOverlay);
		// When the POI has no point, the map centers on the application's stored address instead,
		// and stays where it is if there is none.
		if (myPoiInfo.getPt() != null) {
			mapView.getController().setCenter(myPoiInfo.getPt());
		} else {
			MyAddress ad = BaseApplication.getInstance().getMyAddress();
			if (ad != null) {
				// Degrees are scaled to the integer microdegrees GeoPoint takes, e.g. a latitude
				// of 39.9 becomes 39900000.
				GeoPoint centGeoPoint = new GeoPoint((int) (ad.getLat() * 1E6), (int) (ad.getLng() * 1E6));
				mapView.getController().setCenter(centGeoPoint);
			}
		}
		// Refreshes the map so the newly added overlay and center are drawn.
		mapView.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_call:
			// The POI name is passed along with the number taken from the same POI in onCreate.
			CommonUtil.callPhoneNum(this, name, phoneNumber);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the map view's resources once the activity is gone.
		mapView.destroy();
	}

}
