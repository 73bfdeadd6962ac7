/*
 * Edits one address along with its coordinates. onCreate fills the three fields from extras and
 * may lock them. The current-location button starts a one-shot Baidu location request that writes
 * into the same fields. Submit checks that both coordinates parse as numbers before returning
 * them.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cn7782.insurance.R;
import com.cn7782.insurance.baidumap.BaiDuMapUtil;
import com.cn7782.insurance.util.ToastUtil;

/**
 * 常用地址的位置：地址和经纬度。可用当前定位填入；extra mode 为 false 时只查看。
 * 返回 address、latitude、longitude（字符串）。
 */
public class ChoseMyLocation extends Activity implements View.OnClickListener {

	private EditText ed_address, ed_latitude, ed_longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chose_my_location);
		ed_address = (EditText) findViewById(R.id.ed_location_address);
		ed_latitude = (EditText) findViewById(R.id.ed_location_latitude);
		ed_longitude = (EditText) findViewById(R.id.ed_location_longitude);
		findViewById(R.id.back_location).setOnClickListener(this);
		findViewById(R.id.location_current).setOnClickListener(this);
		findViewById(R.id.location_submit).setOnClickListener(this);

		Intent intent = getIntent();
		if (intent.hasExtra("address")) {
			ed_address.setText(intent.getStringExtra("address"));
		}
		// Both coordinates are needed; if only one is present, neither field is filled. The extras
		// arrive as doubles, so 31.2 shows as "31.2".
		if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
			ed_latitude.setText(String.valueOf(intent.getDoubleExtra("latitude", 0)));
			ed_longitude.setText(String.valueOf(intent.getDoubleExtra("longitude", 0)));
		}
		// Editable by default; only an explicit false locks the fields and hides the location and
		// submit buttons, leaving back as the only action.
		if (!intent.getBooleanExtra("mode", true)) {
			ed_address.setEnabled(false);
			ed_latitude.setEnabled(false);
			ed_longitude.setEnabled(false);
			findViewById(R.id.location_current).setVisibility(View.GONE);
			findViewById(R.id.location_submit).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_location:
			finish();
			break;
		case R.id.location_current:
			// A new client is created on each tap, and each one stops itself on its first
			// callback.
			final LocationClient locationClient = new LocationClient(this);
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// 只定位一次
					locationClient.stop();
					// Without a fix, the fields keep their earlier values and only a toast is
					// shown.
					if (!BaiDuMapUtil.isFix(location)) {
						ToastUtil.showMessage(ChoseMyLocation.this, "没有定位到您当前的位置");
						return;
					}
					ed_latitude.setText(String.valueOf(location.getLatitude()));
					ed_longitude.setText(String.valueOf(location.getLongitude()));
					// An empty address string leaves any typed address in place.
					if (!TextUtils.isEmpty(location.getAddrStr())) {
						ed_address.setText(location.getAddrStr());
					}
				}

				@Override
				public void onReceivePoi(BDLocation location) {
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// "all" asks for the street address so that getAddrStr can return text.
			option.setAddrType("all");
			// bd09ll requests Baidu's own coordinate system, so the latitude and longitude written
			// to the fields are in that system.
			option.setCoorType("bd09ll");
			locationClient.setLocOption(option);
			locationClient.start();
			break;
		case R.id.location_submit:
			String latitude = ed_latitude.getText().toString().trim();
			String longitude = ed_longitude.getText().toString().trim();
			try {
				// Parsed only to validate; the trimmed strings themselves are returned. "31.2"
				// passes, while "" or "abc" throws and stops here.
				Double.parseDouble(latitude);
				Double.parseDouble(longitude);
			} catch (NumberFormatException e) {
				ToastUtil.showMessage(this, "请填写正确的经度和纬度");
				return;
			}
			Intent data = new Intent();
			// The address may be empty; only the coordinates are checked.
			data.putExtra("address", ed_address.getText().toString().trim());
			// Returned as strings, unlike the double extras this screen reads at start.
			data.putExtra("latitude", latitude);
			data.putExtra("longitude", longitude);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
