/*
 * Shows the proxy social-insurance payment entries for one city, fetched from the server and
 * rendered in a list. onCreate binds the views, then posts a query for a fixed default city; the
 * success handler either refills the shared data list and refreshes the adapter, or shows the
 * empty-state text instead of the list. Tapping the city label opens a city picker, and when it
 * returns result code 109 the chosen name replaces the label and the query runs again. Tapping a
 * row opens a web page with that entry's URL.
 */
package com.cn7782.insurance.activity.tab.home.Social;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.adapter.tab.SociPaylistAdapter;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.SociPay;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseSocial;
import com.cn7782.insurance.view.MyListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocialPayActivity extends MyBaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView city;
	private MyListView list;
	private SociPaylistAdapter adapter;
	private TextView vis_null;
	/**
	 * The same list instance is given to the adapter in init, so new results are copied into it in
	 * place and the adapter is then notified.
	 */
	private List<SociPay> data;
	private TextView tips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_pay);
		init();
		initListener();
		// init must run first, because the success handler writes to tips, vis_null, list, data
		// and adapter.
		QuerySocial("深圳");
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back_soci_pay);
		city = (TextView) findViewById(R.id.tv_socipay_city);
		vis_null = (TextView) findViewById(R.id.tv_socipay_null);
		tips=(TextView) findViewById(R.id.tv_socipay_tips);
		data = new ArrayList<SociPay>();
		list = (MyListView) findViewById(R.id.list_sopay);
		adapter = new SociPaylistAdapter(data,this);
		list.setAdapter(adapter);
		// Created here so that dispatchTouchEvent, which uses it without a null check, has a
		// detector once the layout can receive touches.
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		back.setOnClickListener(this);
		city.setOnClickListener(this);

	}

	private void initListener() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SocialPayActivity.this,
						WebActivityCommon.class);
				// The row position indexes straight into data, so rows must stay in the same order
				// as the list's entries.
				intent.putExtra("url", data.get(position).getFindurl());
				startActivity(intent);
			}
		});
	}

	private void QuerySocial(String city) {

		RequestParams params = new RequestParams();
		params.put("city", city);
		HttpClient.postintegral("social/queryProxyPayment",
				params, new MyAsyncHttpResponseHandler(this, "查询中...") {
					@Override
					public void onSuccess(final String value) {
						super.onSuccess(value);
						List<SociPay> jdata = ParseSocial.parse_socipay(value);

						// On an empty result the old entries stay in data; only the list is hidden
						// and the empty-state text shown.
						if (jdata.size() == 0) {
							tips.setVisibility(View.GONE);
							vis_null.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
						} else {
							tips.setVisibility(View.VISIBLE);
							vis_null.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
							data.clear();
							data.addAll(jdata);
							adapter.notifyDataSetChanged();

						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_soci_pay:
			finish();
			break;

		case R.id.tv_socipay_city:
			Intent intent1 = new Intent(this, SelectCityActivity.class);
			intent1.putExtra("social", "");
			intent1.putExtra("is_quanguo", false);
			// The picker is started with request code 103, but onActivityResult ignores the
			// request code and only checks for result code 109.
			startActivityForResult(intent1, 103);
			break;
		}
	}
	private void QuerySocial() {
		RequestParams params = new RequestParams();
		HttpClient.postintegral("social/queryCity",
				params, new MyAsyncHttpResponseHandler(this, "获取城市中...") {
					@Override
					public void onSuccess(final String value) {
						super.onSuccess(value);
						Intent intent=new Intent(SocialPayActivity.this, SelectCityActivity.class);
						intent.putExtra("socialcity", (Serializable)ParseSocial.parse_city(value));
						intent.putExtra("is_quanguo", false);
						startActivityForResult(intent,
								101);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned activity that sets result code 109 triggers a new query for the city name
		// it carries, whatever request started it.
		if (resultCode == 109) {
			String cityName = data.getStringExtra("city");
			city.setText(cityName);
			QuerySocial(cityName);
		}
	}
	private GestureDetector mGestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector first, but its return value is ignored, so
		// normal dispatch to the views always follows.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
