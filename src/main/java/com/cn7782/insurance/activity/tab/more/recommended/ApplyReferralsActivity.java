/*
 * Form for buying a recommendation slot with coins. The user picks a display city (returned from
 * SelectCityActivity), a start date that is today or later, and a period of 1 to 12 months. The
 * month count is shown as the coin cost. submit checks the fields in a fixed order and compares
 * the cost with the stored coin balance. When coins are short it offers the recharge screen;
 * otherwise it computes end_date with getenddate and, once the rules box is ticked, posts
 * everything in requestSave. A successful response is shown as a toast and closes the screen.
 */
package com.cn7782.insurance.activity.tab.more.recommended;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.activity.tab.more.integral.MyIntegralActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.cn7782.insurance.view.AlertDialog_List;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请推荐
 * 
 * 
 */
public class ApplyReferralsActivity extends MyBaseActivity implements
		View.OnClickListener {

	/**
	 * List dialog reused for picking the recommendation period.
	 */
	private AlertDialog_List dialog = null;
	private TextView submit_button, pay_sum, time_relation, date_relation,
			remaining, city_relation, go_recharge,baobi;
	private RelativeLayout rel_city_relation, rel_data_relation,
			rel_time_relation;
	/**
	 * Captured once in onCreate. getYear, getMonth and getDay read it, so "today" for the date
	 * checks is the day the screen was opened.
	 */
	private Calendar c = null;
	private ImageView back_addrelation;
	private CheckBox agreeCheckBox;
	private List<String> list_time = new ArrayList<String>();
	private final String[] array_time = { "1个月", "2个月", "3个月", "4个月", "5个月",
			"6个月", "7个月", "8个月", "9个月", "10个月", "11个月", "12个月" };
	private String managerId = "";
	private String end_date = "";
	// 返回的提示
	private String info = "";
	/**
	 * Result of the last date pick: 1 later than today, 2 today, 3 earlier (rejected). Only
	 * onDateSet reads it.
	 */
	private int flag = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_referrals);
		c = Calendar.getInstance();
		managerId = SharepreferenceUtil.getUserId();
		init();

	}

	private void init() {
		back_addrelation = (ImageView) findViewById(R.id.back_addrelation);
		submit_button = (TextView) findViewById(R.id.submit_button);
		rel_city_relation = (RelativeLayout) findViewById(R.id.rel_city_relation);
		rel_data_relation = (RelativeLayout) findViewById(R.id.rel_data_relation);
		rel_time_relation = (RelativeLayout) findViewById(R.id.rel_time_relation);
		remaining = (TextView) findViewById(R.id.remaining);
		go_recharge = (TextView) findViewById(R.id.go_recharge);
		city_relation = (TextView) findViewById(R.id.city_relation);
		date_relation = (TextView) findViewById(R.id.date_relation);
		time_relation = (TextView) findViewById(R.id.time_relation);
		pay_sum = (TextView) findViewById(R.id.pay_sum);
		agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
		baobi = (TextView) findViewById(R.id.baobi);

		submit_button.setOnClickListener(this);
		rel_city_relation.setOnClickListener(this);
		rel_data_relation.setOnClickListener(this);
		rel_time_relation.setOnClickListener(this);
		go_recharge.setOnClickListener(this);
		back_addrelation.setOnClickListener(this);
		dialog = new AlertDialog_List(this);
		// The stored "coin" string is shown here. submit later parses the same value as an int.
		remaining.setText("剩余保币：" + SharepreferenceUtil.getPrefrerences("coin")+ "保币");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_addrelation:
			finish();
			break;
		case R.id.go_recharge:
			String integral = SharepreferenceUtil
					.getPrefrerences("integral");
			String coin = SharepreferenceUtil
					.getPrefrerences("coin");
			Intent intent = new Intent(this, MyIntegralActivity.class);
			intent.putExtra(GlobalConstant.INTEGRAL_NUMBER, integral);
			intent.putExtra(GlobalConstant.COIN_NUMBER, coin);
			startActivity(intent);
			break;
		case R.id.rel_city_relation:
			Intent intent1 = new Intent(this, SelectCityActivity.class);
			intent1.putExtra("free", false);
			intent1.putExtra("is_quanguo", true);
			// Request code 101 pairs with the check in onActivityResult, which also requires
			// result code 109.
			startActivityForResult(intent1, 101);
			break;
		case R.id.rel_data_relation:
			setDate();
			break;
		case R.id.rel_time_relation:
			list_time = Arrays.asList(array_time);
			dialog.builder().setTitle("推荐周期").setAdapter(list_time)
					.setOnItemClick(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							time_relation.setText(list_time.get(position));
							// Shows the month count of the chosen entry as the cost; "5个月" gives
							// 5.
							changepay(list_time.get(position));
						}
					}).show();
			break;

		case R.id.submit_button:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: city, start date, period, balance, end date, agreement. The first
	 * failure shows a toast and stops. The cost is the month count compared with the coin balance,
	 * so a cost of 3 with 5 coins passes, while 6 with 5 coins opens showdialog.
	 */
	private void submit() {
		if (city_relation.getHint().toString().equals("请选择你要展示的城市")
				&& "".equals(city_relation.getText().toString())) {
			ToastUtil.showMessage(this, "请选择你要展示的城市！");
		} else if (date_relation.getHint().toString().equals("请选择")
				&& "".equals(date_relation.getText().toString())) {
			ToastUtil.showMessage(this, "请选择开始日期！");
		} else if ("".equals(pay_sum.getText().toString().trim())) {
			ToastUtil.showMessage(this, "请选择推荐周期！");
		} else {
			String coin = SharepreferenceUtil
					.getPrefrerences("coin");
			if (Integer.parseInt(pay_sum.getText().toString().trim()) > Integer
					.parseInt(coin)) {
				showdialog();
			} else {
				// 计算结束时间
				getenddate(date_relation.getText().toString(), time_relation
						.getText().toString());
				// end_date starts empty, so this catches a getenddate call that never assigned it.
				if ("".equals(end_date)) {
					ToastUtil.showMessage(this, "结束时间出错！");
				} else if (!agreeCheckBox.isChecked()) {
					ToastUtil.showMessage(this, "请勾选我已阅读并了解推荐规则说明!");
				} else {
					requestSave();
				}

			}
		}
	}

	/**
	 * 计算结束时间
	 */
	private void getenddate(String d, String t) {
		// Expects d as yyyy-MM-dd from the date picker and t in the form used by array_time, such
		// as "3个月". The day part darr[2] is kept, limited to the last day of the end month.
		String[] darr = d.split("-");
		String[] tarr = t.split("个");
		// 开始时间的年限和月份
		String y = darr[0];
		String m = darr[1];
		// 计算推荐时间的月份
		String sum = tarr[0];
		// 月份取 1-12，整年进位到年份
		int yushu = (Integer.parseInt(m) + Integer.parseInt(sum) - 1) % 12 + 1;
		// Example: start month 11 and a 3-month period give 11+3-1=13, so the month is 13%12+1=2
		// and the carry is 13/12=1 year. Month 12 with 12 months gives 23, which is month 12 with
		// a carry of 1.
		int shang = (Integer.parseInt(m) + Integer.parseInt(sum) - 1) / 12;
		y = (Integer.parseInt(y) + shang) + "";
		m = yushu + "";
		Calendar endCal = Calendar.getInstance();
		// clear() stops the current time fields from leaking into the set. The month is
		// zero-based, hence yushu - 1.
		endCal.clear();
		endCal.set(Integer.parseInt(y), yushu - 1, 1);
		// Limits the start day to the end month's length, leap years included: day 31 ending in a
		// 30-day month gives 30, and day 30 ending in February gives 28 or 29.
		int day = Math.min(Integer.parseInt(darr[2]),
				endCal.getActualMaximum(Calendar.DAY_OF_MONTH));
		// pad gives two-digit month and day, matching the yyyy-MM-dd form of the start date.
		end_date = y + "-" + pad(Integer.parseInt(m)) + "-" + pad(day);

	}

	/**
	 * 保存提交数据
	 */
	private void requestSave() {
		// 判断网络状态
		if (CheckNetUtil.isNetworkAvailable(this)) {

			// Posts the form only when the network is up and token_id is non-empty. Otherwise it
			// shows a toast and sends nothing.
			String port = "recommendManager/addRecommendManagerInfo";
			String tokenId = PreferenceUtils.getPrefString(this, "token_id",
					"");

			RequestParams params = new RequestParams();
			// 如果token_id不存在或被清空，提示登录
			if (!"".equals(tokenId)) {
				params.put("tokenId", tokenId);
				String[] marr = time_relation.getText().toString().split("个");
				params.put("manager_id", managerId);
				params.put("city", city_relation.getText().toString());
				params.put("start_time", date_relation.getText().toString());
				params.put("end_time", end_date);
				// Only the number before "个" is sent, for example "3" for "3个月".
				params.put("recommend_period", marr[0]);

				HttpClient.postintegral(port, params,
						new MyAsyncHttpResponseHandler(this, "正在提交...") {
							@Override
							public void onSuccess(int statusCode, String json) {
								super.onSuccess(statusCode, json);
								if (ParseJson.isSuccess(json)) {
									try {
										JSONObject jo1 = new JSONObject(json);
										// Stored on the field. If parsing throws, the toast shows
										// whatever info held before, which starts as an empty
										// string.
										info = jo1.optString("info");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									ToastUtil.showMessage(
											ApplyReferralsActivity.this, info);
									// The screen closes only when ParseJson reports success. On a
									// non-success reply the form stays open and shows the server's
									// "info" text.
									ApplyReferralsActivity.this.finish();
								} else {
									try {
										JSONObject jo1 = new JSONObject(json);
										ToastUtil.showMessage(
												ApplyReferralsActivity.this,
												jo1.optString("info"));
									} catch (JSONException e) {
										e.printStackTrace();

									}
								}

							}

							@Override
							public void onFailure(Throwable error,
									String tipInfo) {
								super.onFailure(error, tipInfo);

							}

							@Override
							public void onFinish() {
								super.onFinish();

							}
						});

			} else {
				ToastUtil.showToastShort(this, "请先登录");
			}

		} else {
			ToastUtil.showToastShort(this, "网络异常");

		}

	}

	// 动态改变需要支付的保币数量
	private void changepay(String sumstr) {
		String coin = SharepreferenceUtil.getPrefrerences("coin");
		String[] arr = sumstr.split("个");
		String sum = arr[0];
		pay_sum.setVisibility(View.VISIBLE);
		baobi.setVisibility(View.VISIBLE);
		// Both views are made visible on the first pick. The filled pay_sum is what submit treats
		// as a chosen period.
		pay_sum.setText(sum);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; the chosen name comes from the "city" extra.
		if (requestCode == 101
				&& resultCode == 109) {
			String cityName = data
					.getStringExtra("city");
			city_relation.setText(cityName);
		}
	}

	public int getYear() {
		return c.get(Calendar.YEAR);
	}

	public int getMonth() {
		// Calendar months are zero-based, so 1 is added here. Callers pass getMonth() - 1 back to
		// the date picker.
		return c.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return c.get(Calendar.DAY_OF_MONTH);
	}

	@SuppressLint("InlinedApi")
	public void setDate() {

		// Compares the picked date with c by year, then month, then day. A later date sets flag 1
		// and a same-day date sets flag 2, and both write yyyy-MM-dd into date_relation. An
		// earlier date sets flag 3, shows a toast and leaves date_relation unchanged.
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				if (year > getYear()) {
					String start_time = year + "-" + pad(month + 1) + "-"
							+ pad(dayOfMonth);
					date_relation.setText(start_time);
					flag = 1;
				} else if (year == getYear()) {
					if ((month + 1) > getMonth()) {
						flag = 1;
						String start_time = year + "-" + pad(month + 1) + "-"
								+ pad(dayOfMonth);
						date_relation.setText(start_time);
					} else if ((month + 1) == getMonth()) {
						if (dayOfMonth > getDay()) {
							flag = 1;
							String start_time = year + "-" + pad(month + 1)
									+ "-" + pad(dayOfMonth);
							date_relation.setText(start_time);
						} else if (dayOfMonth == getDay()) {
							flag = 2;
							String start_time = year + "-" + pad(month + 1)
									+ "-" + pad(dayOfMonth);
							date_relation.setText(start_time);
						} else {
							flag = 3;
							ToastUtil.showMessage(ApplyReferralsActivity.this,
									"当前日不能小于今日,请重新设置");
						}
					} else {
						flag = 3;
						ToastUtil.showMessage(ApplyReferralsActivity.this,
								"当前月不能小于今月，请重新设置");
					}
				} else {
					flag = 3;
					ToastUtil.showMessage(ApplyReferralsActivity.this,
							"当前年不能小于今年，请重新设置");
				}

				if (flag == 3) {
					// On a rejected pick, the picker is reset to today. Its new change listener
					// writes each later scroll straight into date_relation.
					datePicker.init(getYear(), getMonth() - 1, getDay(),
							new DatePicker.OnDateChangedListener() {

								@Override
								public void onDateChanged(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									String start_time = year + "-"
											+ pad(monthOfYear + 1) + "-"
											+ pad(dayOfMonth);
									date_relation.setText(start_time);

								}
							});
				}
			}
		};
		DatePickerDialog dialog = null;
		// The picker opens on today's date taken from c, with the month converted back to
		// zero-based.
		dialog = new DatePickerDialog(ApplyReferralsActivity.this, dateListener,
				getYear(), getMonth() - 1, getDay());
		dialog.show();
	}

	/**
	 * Pads to two digits, for example 7 gives "07" and 12 stays "12".
	 */
	private String pad(int value) {
		return value >= 10 ? String.valueOf(value) : "0"
				+ String.valueOf(value);
	}

	/**
	 * Shown when the cost exceeds the coin balance. "确认" opens MyIntegralActivity with the same
	 * integral and coin extras as the go_recharge button, and "取消" has an empty handler.
	 */
	private void showdialog() {
		AlertDialogComment dialog = new AlertDialogComment(this);
		dialog.builder();
		dialog.setTitle("温馨提示");
		dialog.setMsg("您的当前保币不足,是否马上去充值/兑换？");
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		dialog.setPositiveButton("确认", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String integral = SharepreferenceUtil
						.getPrefrerences("integral");
				String coin = SharepreferenceUtil
						.getPrefrerences("coin");
				Intent intent = new Intent(ApplyReferralsActivity.this,
						MyIntegralActivity.class);
				intent.putExtra(GlobalConstant.INTEGRAL_NUMBER, integral);
				intent.putExtra(GlobalConstant.COIN_NUMBER, coin);
				startActivity(intent);
			}
		});
		dialog.show();
	}

	// 跳转到说明页面
	public void doClick(View view) {
		// The rules page address is passed through HttpClient.server and opened in
		// WebActivityCommon with zoom turned off.
		String sb_url = HttpClient.server("http://203.0.113.10:8066/insu-web/upload/customPage/recommendRules.html");
		Intent intent_sb = new Intent(this, WebActivityCommon.class);
		intent_sb.putExtra("url", sb_url);
		intent_sb.putExtra("zoom", false);
		startActivity(intent_sb);
	}
}
