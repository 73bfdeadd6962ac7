/*
 * Collects applicant details for a free insurance product, checks them on the device and posts
 * them to the server's "check" action; when the reply is "Success", the same values go on to
 * codeEnsureActivity. initview reads the product label, terms URL and product index from the
 * launching Intent and wires the click handlers. The sex and relation pickers store chosen indexes
 * that submitmsg later maps to codes, while the city comes back from SelectCityActivity through
 * onActivityResult. Ensure runs its checks in a fixed order and calls submitmsg only when all of
 * them pass.
 */
package com.cn7782.insurance.activity.tab.more.freeinsu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.AlertDialog_List;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class informationwriteActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout rel_sex, rel_relation, rel_city;
	private static final int SEX = 2;
	private static final int RELATION = 3;
	private TextView tv_sex, tv_relation, tv_city, tv_insutypetop;
	/**
	 * Labels for the RELATION dialog; the tapped index is kept in selectposition_relation.
	 */
	private String[] relation = { "本人", "子女", "父母", "配偶" };
	/**
	 * Product codes indexed by selectposition_insu, which comes from the Intent extra
	 * "selectposition", so that extra must be 0 to 2.
	 */
	private String[] insu_product = { "JSWY", "WYCX", "SEWYCX" };
	private String[] sex = { "男", "女" };
	/**
	 * Parallel to sex: index 0 gives "M" and 1 gives "F"; the server receives the code, not the
	 * label.
	 */
	private String[] sex_code = { "M", "F" };
	private AlertDialog_List dialog;
	private ImageView comback;
	private GestureDetector mGestureDetector;
	private List<String> list_sex;
	private List<String> list_relation;
	private String str_insu_type;
	/**
	 * All three indexes start at 0, so a picker the user never opens contributes its first entry.
	 */
	private int selectposition_insu = 0;
	private int selectposition_sex = 0;
	private int selectposition_relation = 0;
	private CheckBox check;
	/**
	 * Holds whichever instance last ran onCreate, so other code can reach the live screen.
	 */
	public static informationwriteActivity informationwriteActivity_2;
	private Button bu_submit;
	private EditText ed_name, ed_phonenumber, ed_idcard;
	/**
	 * Sent as "company" in the request and forwarded unchanged to the next screen.
	 */
	private static final String COMPANY = "保险专家";
	private String web_url;
	private TextView tv_webview;
	private static final String APP_KEY = "YOUR_APP_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 检查登陆
		String tokenId = SharepreferenceUtil.getTokenId();
		// finish() only schedules closing, so the rest of onCreate still runs for a user with no
		// token.
		if (TextUtils.isEmpty(tokenId)) {
			// 用户未登录
			finish();
		}

		setContentView(R.layout.activity_informationwrite);
		informationwriteActivity_2 = this;
		dialog = new AlertDialog_List(this);
		initview();
	}

	public void initview() {
		Intent intent = this.getIntent();
		str_insu_type = intent.getStringExtra("insutype");
		web_url = intent.getStringExtra("url");
		// Falls back to 0, the first product code, when the extra is absent.
		selectposition_insu = intent.getIntExtra("selectposition", 0);
		rel_sex = (RelativeLayout) findViewById(R.id.rel_sex);
		rel_relation = (RelativeLayout) findViewById(R.id.rel_relation);
		rel_city = (RelativeLayout) findViewById(R.id.rel_city);
		tv_insutypetop = (TextView) findViewById(R.id.tv_insutype);
		tv_sex = (TextView) findViewById(R.id.sex_type_free);
		tv_relation = (TextView) findViewById(R.id.relation_type_free);
		tv_city = (TextView) findViewById(R.id.city_type_free);
		tv_webview = (TextView) findViewById(R.id.tv_whirt_webview);
		bu_submit = (Button) findViewById(R.id.submit_button);
		ed_name = (EditText) findViewById(R.id.edname_free);
		ed_phonenumber = (EditText) findViewById(R.id.edphonenumber_free);
		ed_idcard = (EditText) findViewById(R.id.edidcard_free);
		comback = (ImageView) findViewById(R.id.comback_free);
		check = (CheckBox) findViewById(R.id.free_checkbox);
		tv_insutypetop.setText(str_insu_type);
		// Fed from dispatchTouchEvent so the listener sees every touch on the screen.
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		rel_sex.setOnClickListener(this);
		tv_webview.setOnClickListener(this);
		rel_relation.setOnClickListener(this);
		rel_city.setOnClickListener(this);
		bu_submit.setOnClickListener(this);
		comback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_sex:
			ShowDialog(SEX);
			break;
		case R.id.rel_relation:
			ShowDialog(RELATION);
			break;
		case R.id.rel_city:
			// SelectCityActivity is started with request code 101, but onActivityResult picks up
			// the city by its result code, not this request code.
			Intent intent = new Intent(this, SelectCityActivity.class);
			intent.putExtra("free", true);
			// true 返回全国,false不返回
			intent.putExtra("is_quanguo", false);
			startActivityForResult(intent, 101);
			break;
		case R.id.submit_button:
			Ensure();
			break;
		case R.id.comback_free:
			finish();
			break;
		case R.id.tv_whirt_webview:
			// Opens the terms page at web_url, with zoom turned off.
			Intent intent_webview = new Intent(this,
					WebActivityCommon.class);
			intent_webview.putExtra("url", web_url);
			intent_webview.putExtra("zoom", false);
			startActivity(intent_webview);
			break;
		}
	}

	/**
	 * 显示Dialog
	 */
	private void ShowDialog(int id) {
		switch (id) {
		case SEX:
			// Tapping an entry writes its label, stores its index for submitmsg and turns the text
			// black to show a choice was made.
			list_sex = Arrays.asList(sex);
			dialog.builder().setTitle("请选择性别")
					.setAdapter(list_sex)
					.setOnItemClick(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							String str_sex = sex[position];
							tv_sex.setText(str_sex);
							selectposition_sex = position;
							tv_sex.setTextColor(getResources().getColor(
									R.color.black));
						}
					}).show();
			break;
		case RELATION:
			// Works like the SEX case but leaves the text colour unchanged.
			list_relation = Arrays.asList(relation);
			dialog.builder().setTitle("领取人关系")
					.setAdapter(list_relation)
					.setOnItemClick(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							String str_relation = relation[position];
							tv_relation.setText(str_relation);
							selectposition_relation = position;
						}
					}).show();
			break;
		}
	}

	/**
	 * 提交
	 */
	private void Ensure() {
		// Checks run in the order name, phone, ID, sex, city, checkbox, and the first failure
		// shows a toast and stops. Sex and city count as unchosen while their TextView still shows
		// the exact prompt text, so these strings must match the layout. Relation is not checked,
		// so index 0 stands if it was never picked.
		String name = ed_name.getText().toString();
		String phone = ed_phonenumber.getText().toString();
		String id_card = ed_idcard.getText().toString();
		String sex = tv_sex.getText().toString();
		String relation = tv_relation.getText().toString();
		String city = tv_city.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToastShort(this, "请输入姓名!");
		} else if (!phoneNumber(phone)) {
			ToastUtil.showToastShort(this, "手机号码格式不正确!");
		} else if (!idCardNumber(id_card)) {
			ToastUtil.showToastShort(this, "身份证号码格式不正确!");
		} else if (sex.equals("点击选择投保人性别")) {
			ToastUtil.showToastShort(this, "请选择投保人性别!");
		} else if (city.equals("点击选择投保人所在城市")) {
			ToastUtil.showToastShort(this, "请选择投保人所属城市!");
		} else if (!check.isChecked()) {
			ToastUtil.showToastShort(this, "请勾选投保声明!");
		} else {
			submitmsg();
		}
	}

	// 提交信息
	public void submitmsg() {
		if (CheckNetUtil.isNetworkAvailable(this)) {
			final String name = ed_name.getText().toString();
			// The same product code is also sent as "product" below and forwarded under that key.
			final String insu_type = insu_product[selectposition_insu];
			final String phone = ed_phonenumber.getText().toString();
			final String id_card = ed_idcard.getText().toString();
			// Maps the stored picker index to its code, for example index 1 gives "F".
			final String sex = sex_code[selectposition_sex];
			// Reuses the ID number that Ensure has already matched, so the substring cuts in
			// birthnumber stay in range.
			final String birthnumber = birthnumber(id_card);
			final String city = tv_city.getText().toString();
			RequestParams params = new RequestParams();
			params.put("key", APP_KEY);
			params.put("mobile", phone);
			params.put("company", COMPANY);
			params.put("realname", name);
			params.put("gender", sex);
			params.put("birth", birthnumber);
			params.put("product", insu_product[selectposition_insu]);
			params.put("idcard", id_card);
			params.put("city", city);
			// Posts to the "check" action while MyAsyncHttpResponseHandler shows the "正在提交..."
			// message.
			HttpClient.postfreeinsu("check", params,
					new MyAsyncHttpResponseHandler(this, "正在提交...") {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							String str_return = JsonUtil
									.ReturnString(response);
							// Only the exact status "Success" moves on; any other status text is
							// shown to the user as is.
							if (str_return.equals("Success")) {
								Intent intent = new Intent(
										informationwriteActivity.this,
										codeEnsureActivity.class);
								// The phone number is forwarded as "phone", although the request
								// above sent it as "mobile".
								intent.putExtra("phone", phone);
								intent.putExtra("company", COMPANY);
								intent.putExtra("realname", name);
								intent.putExtra("gender", sex);
								intent.putExtra("birth", birthnumber);
								intent.putExtra("product",
										insu_type);
								intent.putExtra("idcard", id_card);
								intent.putExtra("city", city);
								startActivity(intent);
							} else {
								ToastUtil.showMessage(
										informationwriteActivity.this,
										str_return);
							}
						}
					});
		} else {
			ToastUtil.showMessage(this, "网络不通");
		}
	}

	/**
	 * 验证手机号码
	 */
	private boolean phoneNumber(String number) {
		// Exactly 11 digits with a leading 1; "13800000000" matches, while a 10-digit number or
		// one starting with 2 fails.
		String rgx = "^1\\d{10}$";
		return isCorrect(rgx, number);
	}

	/**
	 * 身份证验证
	 */
	private boolean idCardNumber(String number) {
		// Because isCorrect uses matches(), the whole input must be either 15 digits or 17 digits
		// followed by a digit, X or x.
		String rgx = "^\\d{15}|^\\d{17}([0-9]|X|x)$";
		return isCorrect(rgx, number);
	}

	public boolean isCorrect(String rgx, String res) {
		// The pattern is compiled on every call, and matches() needs the entire string to fit.
		Pattern p = Pattern.compile(rgx);
		Matcher m = p.matcher(res);
		return m.matches();
	}

	/**
	 * 根据身份证获取出生日期
	 */
	public String birthnumber(String idcard) {
		// For a 15-digit ID, the six digits at index 6 to 11 are a yymmdd date and get "19" in
		// front; for an 18-digit ID, the eight digits at index 6 to 13 are used. For example,
		// "900512" or "19900512" both become "1990-05-12". Input shorter than 14 characters would
		// throw, so callers must pass a number that has already been checked.
		String s1 = idcard.length() == 15 ? "19" + idcard.substring(6, 12)
				: idcard.substring(6, 14);
		StringBuffer sb = new StringBuffer();
		sb.append(s1.substring(0, 4) + "-").append(s1.substring(4, 6) + "-")
				.append(s1.substring(6, s1.length()));
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 获取选择的城市
		if (resultCode == 0x6d) {
			String cityName = data.getStringExtra("city");
			tv_city.setText(cityName);
			tv_city.setTextColor(getResources().getColor(R.color.black));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Passes each touch to the gesture detector first, then dispatches normally, so gestures
		// are noticed without consuming events.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
