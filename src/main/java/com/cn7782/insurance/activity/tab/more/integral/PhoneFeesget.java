/*
 * Lets the user redeem a phone top-up whose amount arrives in the cardnum intent extra. It shows
 * that amount, reads a phone number and posts to the phone-fee service through
 * HttpClient.postphonefees. The three Recharg_step methods send telcheck, telquery and onlineorder
 * requests, and each step has its own handler that receives this activity. The submit button
 * starts only step one. Each step rereads the phone field and reuses cardvalue, so edits to the
 * number between steps change what later steps send.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.UMengUtil;
import com.cn7782.insurance.view.AlertDialog_Chat;

import java.util.Date;

public class PhoneFeesget extends Activity implements View.OnClickListener {

	private ImageView back;// 后退
	private Button sumbit;// 提交
	private EditText ed_phonenumber;// 用户手机号
	private TextView tv_feesvalue;// 手机话费充值值
	/**
	 * Set in initview from the cardnum extra. If the extra is absent it stays null and the label
	 * reads 手机话费充值null元.
	 */
	String cardvalue;// 传过来的充值值
	/**
	 * Sent as the key parameter of every step, and also part of the step-three signature source.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String OpenID = "YOUR_OPEN_ID";
	AlertDialog_Chat dialog;
	UMengUtil umengUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonefeesget);
		initview();
	}

	public void initview() {

		cardvalue = getIntent().getStringExtra("cardnum");

		back = (ImageView) findViewById(R.id.comback_phonefees);
		sumbit = (Button) findViewById(R.id.phonefees_button);
		ed_phonenumber = (EditText) findViewById(R.id.ed_phonefees);
		tv_feesvalue = (TextView) findViewById(R.id.tv_feesvalue);
		dialog = new AlertDialog_Chat(PhoneFeesget.this);

		tv_feesvalue.setText("手机话费充值" + cardvalue + "元");
		back.setOnClickListener(this);
		sumbit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comback_phonefees:
			this.finish();
			break;
		case R.id.phonefees_button:
			// 手机号验证
			Recharg_step1();
			break;
		default:
			break;
		}

	}

	/**
	 * 步骤一：手机号验证
	 */
	public void Recharg_step1() {
		String phone = ed_phonenumber.getText().toString();
		RequestParams params = new RequestParams();
		params.put("phoneno", phone);
		params.put("cardnum", cardvalue);
		params.put("key", APP_KEY);
		HttpClient.postphonefees("telcheck", params, new TelCheckHandler(this,PhoneFeesget.this, "正在提交..."));
	}

	/**
	 * 步骤二：查询
	 */
	public void Recharg_step2() {
		String phone = ed_phonenumber.getText().toString();

		RequestParams params = new RequestParams();
		params.put("phoneno", phone);
		params.put("cardnum", cardvalue);
		params.put("key", APP_KEY);
		// Unlike steps one and three, this step passes no message text to its handler.
		HttpClient.postphonefees("telquery", params, new TelQueryHandler(this,PhoneFeesget.this, null));
	}

	/**
	 * 步骤三：订单提交
	 */
	public void Recharg_step3() {
		// 订单号
		String orderid = "bxzja" + new Date().getTime();
		String phone = ed_phonenumber.getText().toString();

		// The order id is bxzja followed by the current epoch milliseconds, so a getTime() of
		// 1234567890123 gives bxzja1234567890123, and two submissions in the same millisecond get
		// the same id. The sign is the MD5 of OpenID, APP_KEY, phone, amount and order id joined
		// in that order with no separators. The same orderid string goes into both the digest and
		// the orderid parameter.
		String source = OpenID + APP_KEY + phone + cardvalue + orderid;
		String md5string = Md5Util.getMD5Str(source);
		RequestParams params = new RequestParams();
		params.put("phoneno", phone);
		params.put("cardnum", cardvalue);
		params.put("key", APP_KEY);
		params.put("orderid", orderid);
		params.put("sign", md5string);
		HttpClient.postphonefees("onlineorder", params, new OnlineOrderHandler(this,PhoneFeesget.this,
				"兑换中..."));
	}

	final void shareUM() {

		// Nothing happens when umengUtil returns no social service. Otherwise the callback is
		// registered before the share panel is opened.
		if (umengUtil.getUMSocialService() != null) {
			umengUtil.getUMSocialService().registerListener(new RechargeShareCallBack(this));
			umengUtil.getUMSocialService().openShare(this, false);

		}
	}

}
