/*
 * Lets the user pick an insured city and a contribution type, enter social-insurance and
 * housing-fund base amounts, and shows a breakdown computed by the server. Picking a city fetches
 * the city list, opens SelectCityActivity, and on its result loads the types for that city. The
 * first type, or one picked from the dialog, fills the selected id and the four base bounds that
 * sociCount checks input against. sociCount validates or defaults the two inputs and passes them
 * to httpSociCoubt, whose response fills the remark text and the result grid. Every touch also
 * goes to a gesture detector before normal dispatch.
 */
package com.cn7782.insurance.activity.tab.home.Social;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.adapter.gridview.gridadapter_soci;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.SociCount;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseSocial;
import com.cn7782.insurance.util.Share_CallBack;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengUtil;
import com.cn7782.insurance.view.AlertDialog_List;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社保的公积金计算器
 */
public class SocialCountActivity extends MyBaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private EditText count1, count2;
	private TextView share, city, type, tips;
	private Button count;
	private RelativeLayout rel_city, rel_type;
	/**
	 * Type labels shown in the picker dialog; a dialog position is used directly as an index into
	 * sociList, so both lists must come from the same response in the same order.
	 */
	private List<String> typeList = new ArrayList<String>();
	/**
	 * Id of the selected type, sent as "id" with every calculation; null until a type is applied.
	 */
	private String soci_id;
	/**
	 * Inclusive bounds for the social-insurance base of the selected type, filled by showview; 0
	 * until a type is applied.
	 */
	private int sb_bottom = 0;
	private int sb_top = 0;

	/**
	 * Inclusive bounds for the housing-fund base of the selected type, filled the same way as the
	 * social-insurance bounds.
	 */
	private int gjj_bottom = 0;
	private int gjj_top = 0;
	private UMengUtil umengUtil;
	/**
	 * Types parsed for the current city, replaced on each city change.
	 */
	private List<SociCount> sociList;
	private AlertDialog_List dialog;
	private GestureDetector mGestureDetector;
	private GridView grid;
	private gridadapter_soci adapter;
	private List<String> list_grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_count);
		init();
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back_soci_count);
		count1 = (EditText) findViewById(R.id.ed_soci_count1);
		count2 = (EditText) findViewById(R.id.ed_soci_count2);
		share = (TextView) findViewById(R.id.tv_socicount_share);
		city = (TextView) findViewById(R.id.socicount_city);
		type = (TextView) findViewById(R.id.socicount_type);
		tips = (TextView) findViewById(R.id.socicount_tips);
		count = (Button) findViewById(R.id.soci_button);
		rel_city = (RelativeLayout) findViewById(R.id.rel_socicount_city);
		rel_type = (RelativeLayout) findViewById(R.id.rel_socicount_type);
		// dispatchTouchEvent feeds this detector every touch, so gestures anywhere on the screen
		// reach MyGestureListener.
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		sociList = new ArrayList<SociCount>();

		dialog = new AlertDialog_List(this);

		grid = (GridView) findViewById(R.id.soci_grid);
		list_grid = new ArrayList<String>();

		back.setOnClickListener(this);
		share.setOnClickListener(this);
		rel_city.setOnClickListener(this);
		rel_type.setOnClickListener(this);
		count.setOnClickListener(this);

	}

	/**
	 * Fetches the list of cities and hands it, parsed, to SelectCityActivity; the chosen city
	 * comes back through onActivityResult. The picker opens only after the request succeeds.
	 */
	private void QuerySocial() {
		RequestParams params = new RequestParams();
		HttpClient.postintegral("social/queryCity", params,
				new MyAsyncHttpResponseHandler(this, "获取城市中...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						Intent intent = new Intent(SocialCountActivity.this,
								SelectCityActivity.class);
						intent.putExtra("socialcity",
								(Serializable) ParseSocial.parse_city(json));
						intent.putExtra("is_quanguo", false);
						startActivityForResult(intent, 101);
					}
				});
	}

	/**
	 * Loads the types for the given city, replacing both sociList and typeList from one response
	 * so dialog positions map onto types. The first type is applied at once; if none come back,
	 * the type label stays blank and sociCount rejects the calculation.
	 */
	private void QuerySocialCountType(String city) {
		RequestParams params = new RequestParams();
		params.put("city", city);
		HttpClient.postintegral("social/querySovialName", params,
				new MyAsyncHttpResponseHandler(SocialCountActivity.this, null) {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						sociList = ParseSocial.parse_sociType(json);
						typeList = ParseSocial.getsociType(json);
						if (!sociList.isEmpty()) {
							showview(sociList.get(0));
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_soci_count:
			finish();
			break;
		case R.id.tv_socicount_share:
			String content = "社保计算器，随时计算了解你的社保公积金，支持几十个热门城市最新数据哦！";
			String title = "来算算你的社保吧";
			umengUtil = UMengUtil.getUmengUtilInstance();
			// The share content must be set on this instance before shareUM runs, because shareUM
			// reads the share service from the same umengUtil.
			umengUtil.initUmengInfo(this, "http://www.insurance-share.example", content,
					title, null);
			shareUM();

			break;
		case R.id.rel_socicount_city:
			QuerySocial();
			break;
		case R.id.rel_socicount_type:
			// Until a city result arrives the city label still holds its placeholder text, so
			// comparing against that text tells whether a city was chosen.
			if (city.getText().toString().equals("点击选择参保城市")) {
				ToastUtil.showMessage(SocialCountActivity.this, "请选择参保城市！");
				break;
			}
			ShowDialog();
			break;
		case R.id.soci_button:
			sociCount();
			break;
		default:
			break;
		}
	}

	/**
	 * Lists typeList in a dialog, and the tapped position indexes sociList directly. Choosing a
	 * type clears both inputs, since bases already entered may not fit the new type's bounds.
	 */
	private void ShowDialog() {
		dialog.builder()
				.setTitle("类型选择")
				.setAdapter(typeList)
				.setOnItemClick(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SociCount sc = sociList.get(position);
						showview(sc);
						soci_id = sc.getId();
						sb_bottom = sc.getSb_bottom();
						sb_top = sc.getSb_top();
						gjj_bottom = sc.getGjj_bottom();
						gjj_top = sc.getGjj_top();
						count1.setText("");
						count2.setText("");

					}
				}).show();
	}

	/**
	 * Makes sc the selected type: copies its id and base bounds into the fields sociCount uses,
	 * shows its name, and puts its suggested bases in the input hints.
	 */
	private void showview(SociCount sc) {
		soci_id = sc.getId();
		sb_bottom = sc.getSb_bottom();
		sb_top = sc.getSb_top();
		gjj_bottom = sc.getGjj_bottom();
		gjj_top = sc.getGjj_top();
		type.setText(sc.getType());
		count1.setHint(sc.getSb_hint());
		count2.setHint(sc.getGjj_hint());
		type.setTextColor(getResources().getColor(R.color.black));
	}

	private void sociCount() {
		if (city.getText().toString().equals("点击选择参保城市")) {
			ToastUtil.showMessage(SocialCountActivity.this, "请选择参保城市！");
			return;
		}
		if (type.getText().toString().equals("点击选择参保类型")
				|| TextUtils.isEmpty(type.getText().toString())) {
			ToastUtil.showMessage(SocialCountActivity.this, "请选择参保类型！");
			return;
		}
		// Nothing entered: calculates at both lower bounds and writes them into the boxes. For
		// example, bounds of 2000 and 1500 send yl_js "2000" and gjj_js "1500".
		if (TextUtils.isEmpty(count1.getText().toString())
				&& TextUtils.isEmpty(count2.getText().toString())) {
			httpSociCoubt(sb_bottom + "", gjj_bottom + "");
			count1.setText(sb_bottom + "");
			count2.setText(gjj_bottom + "");
			return;
		}
		// Only the fund base entered: it must lie within gjj_bottom to gjj_top inclusive. The
		// social-insurance base is sent as "0" and its box shows 0, and an out-of-range value
		// clears only the fund box.
		if (TextUtils.isEmpty(count1.getText().toString())
				&& !TextUtils.isEmpty(count2.getText().toString())) {
			int gjjvalue = Integer.valueOf(count2.getText().toString());

			if (gjjvalue < gjj_bottom || gjjvalue > gjj_top) {
				ToastUtil.showMessage(SocialCountActivity.this, "填写基数不符合公积金基数范围！");
				count2.setText("");
				return;
			} else {
				httpSociCoubt("0", gjjvalue + "");
				count1.setText("0");
			}

		} else if (!TextUtils.isEmpty(count1.getText().toString())
				&& TextUtils.isEmpty(count2.getText().toString())) {
			// Mirror of the branch above, for a social-insurance base entered alone; the fund base
			// is sent as "0".
			int sbvalue = Integer.valueOf(count1.getText().toString());

			if (sbvalue < sb_bottom || sbvalue > sb_top) {
				ToastUtil.showMessage(SocialCountActivity.this, "填写基数不符合社保基数范围！");
				count1.setText("");
				return;
			} else {
				httpSociCoubt(sbvalue + "", "0");
				count2.setText("0");
			}
		} else {
			// Both boxes filled: a zero in a box means use that side's lower bound, so a zero is
			// never range-checked here.
			int sbvalue = Integer.valueOf(count1.getText().toString());
			int gjjvalue = Integer.valueOf(count2.getText().toString());

			// Both are zero: the request uses both lower bounds while the boxes keep showing 0.
			if (sbvalue == 0 && gjjvalue == 0) {
				httpSociCoubt(sb_bottom + "", gjj_bottom + "");
				count2.setText("0");
				count1.setText("0");
				return;
			}

			// Example: sbvalue 0 and gjjvalue 3000, with fund bounds of 1500 to 8000, sends
			// sb_bottom as yl_js and "3000" as gjj_js.
			if (sbvalue == 0) {
				if (gjjvalue < gjj_bottom || gjjvalue > gjj_top) {
					ToastUtil.showMessage(SocialCountActivity.this,
							"填写基数不符合公积金基数范围！");
					count2.setText("");
					return;
				} else {
					httpSociCoubt(sb_bottom + "", gjjvalue + "");
					count1.setText("0");
				}
				return;
			}

			if (gjjvalue == 0) {
				if (sbvalue < sb_bottom || sbvalue > sb_top) {
					ToastUtil.showMessage(SocialCountActivity.this,
							"填写基数不符合社保基数范围！");
					count1.setText("");
					return;
				} else {
					httpSociCoubt(sbvalue + "", gjj_bottom + "");
					count2.setText("0");
				}
				return;
			}

			// Both are nonzero: each is checked against its own range, social insurance first, so
			// only the first failing box is cleared. Values that pass are sent as the raw box
			// text.
			if (sbvalue < sb_bottom || sbvalue > sb_top) {
				ToastUtil.showMessage(SocialCountActivity.this, "填写基数不符合社保基数范围！");
				count1.setText("");
				return;
			} else {
				if (gjjvalue < gjj_bottom || gjjvalue > gjj_top) {
					ToastUtil.showMessage(SocialCountActivity.this,
							"填写基数不符合公积金基数范围！");
					count2.setText("");
					return;
				} else {
					httpSociCoubt(count1.getText().toString(), count2.getText()
							.toString());
				}

			}

		}
	}

	/**
	 * Posts the selected type id with both bases. On success it shows the remark, using a fixed
	 * fallback when the remark is empty, and replaces the grid adapter with the parsed result
	 * strings.
	 */
	private void httpSociCoubt(String yl, String gjj) {
		RequestParams params = new RequestParams();
		params.put("id", soci_id);
		params.put("yl_js", yl);
		params.put("gjj_js", gjj);
		HttpClient.postintegral("social/calculation", params,
				new MyAsyncHttpResponseHandler(this, "计算中...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						String str_tips = ParseSocial.getbeizhu(json);
						if (TextUtils.isEmpty(str_tips)) {
							str_tips = "备注：无";
						} else {
							str_tips = "备注：" + str_tips;
						}
						tips.setText(str_tips);

						list_grid = ParseSocial.getsociresult(json);
						adapter = new gridadapter_soci(list_grid,
								SocialCountActivity.this);
						grid.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Opens the share panel only when initUmengInfo has produced a share service; the registered
	 * callbacks do nothing.
	 */
	private void shareUM() {
		if (umengUtil.getUMSocialService() != null) {
			umengUtil.getUMSocialService().registerListener(new Share_CallBack() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1,
						SocializeEntity arg2) {

				}
			});
			umengUtil.getUMSocialService()
					.openShare(SocialCountActivity.this, false);
		}
	}

	/**
	 * Only resultCode 109 is handled, whatever the request code. The type request is asynchronous,
	 * so the type label is blanked here and filled later by showview when the city's types arrive;
	 * the inputs are cleared because they belonged to the old city.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 109) {
			String cityName = data.getStringExtra("city");
			QuerySocialCountType(cityName);
			city.setText(cityName);
			type.setText("");
			count1.setText("");
			count2.setText("");
			city.setTextColor(getResources().getColor(R.color.black));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
