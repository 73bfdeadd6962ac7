/*
 * Shows the social-insurance office details for one city: company, address, phone and two web
 * links. A default city is queried in onCreate. Tapping the city label fetches the city list and
 * opens SelectCityActivity, and its result re-runs the query. The query's response fills the
 * labels and stores the phone number and both URLs, which the row and phone clicks then use.
 */
package com.cn7782.insurance.activity.tab.home.Social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseSocial;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialFindActivity extends MyBaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView city, company, address, phone;
	private RelativeLayout rel_sb, rel_gjj;
	/**
	 * Set only by a successful query and null until then; the click handlers pass them on as they
	 * are.
	 */
	private String sb_url, gjj_url, phonenumber;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_find);
		init();
		// Loads a default city before the user chooses one; the city label is not changed here.
		query("深圳");
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back_soci_find);
		city = (TextView) findViewById(R.id.tv_socifind_city);
		company = (TextView) findViewById(R.id.soci_find_company);
		address = (TextView) findViewById(R.id.soci_find_address);
		phone = (TextView) findViewById(R.id.soci_find_phone);
		rel_sb = (RelativeLayout) findViewById(R.id.soci_find_sb);
		rel_gjj = (RelativeLayout) findViewById(R.id.soci_find_gjj);
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		back.setOnClickListener(this);
		phone.setOnClickListener(this);
		city.setOnClickListener(this);
		rel_sb.setOnClickListener(this);
		rel_gjj.setOnClickListener(this);

	}

	/**
	 * Reads the "info" object of the response. optString yields an empty string for a missing key,
	 * while a missing "info" object throws and leaves every field and label as it was.
	 */
	private void query(String city) {
		RequestParams params = new RequestParams();
		params.put("city", city);
		HttpClient.postintegral("social/queryTheWay", params,
				new MyAsyncHttpResponseHandler(this, "查询中...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						JSONObject jon2;
						try {
							jon2 = (new JSONObject(json))
									.getJSONObject("info");
							sb_url = jon2.optString("sb_wangzi");
							gjj_url = jon2.optString("gjj_wangzi");
							phonenumber = jon2.optString("phone");
							company.setText(jon2.optString("company"));
							address.setText("通讯地址："+jon2.optString("address"));
							phone.setText(phonenumber);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Same city-list fetch as the calculator screen; the picker opens only after the request
	 * succeeds.
	 */
	private void QuerySocial() {
		RequestParams params = new RequestParams();
		HttpClient.postintegral("social/queryCity", params,
				new MyAsyncHttpResponseHandler(this, "获取城市中...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						Intent intent = new Intent(SocialFindActivity.this,
								SelectCityActivity.class);
						intent.putExtra("socialcity",
								(Serializable) ParseSocial.parse_city(json));
						intent.putExtra("is_quanguo", false);
						startActivityForResult(intent, 101);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_soci_find:
			finish();
			break;
		case R.id.tv_socifind_city:
			QuerySocial();
			break;
		case R.id.soci_find_sb:
			// Passes the social-insurance URL stored by the last query to WebActivityCommon as
			// "url"; the fund row below does the same with its own URL.
			Intent intent_sb = new Intent(this, WebActivityCommon.class);
			intent_sb.putExtra("url", sb_url);
			startActivity(intent_sb);
			break;
		case R.id.soci_find_gjj:
			Intent intent_gjj = new Intent(this, WebActivityCommon.class);
			intent_gjj.putExtra("url", gjj_url);
			startActivity(intent_gjj);
			break;
		case R.id.soci_find_phone:
			// ACTION_CALL with a tel: URI places the call directly, without the confirmation step
			// that ACTION_DIAL would show.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phonenumber));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 109 is handled. The label updates at once, and the details refresh when
		// the query returns.
		if (resultCode == 109) {
			String cityName = data.getStringExtra("city");
			city.setText(cityName);
			query(cityName);
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector before normal dispatch.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
