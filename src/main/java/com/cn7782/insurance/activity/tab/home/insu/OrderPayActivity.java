/*
 * Runs the payment screen for an insurance order. It shows the order summary, offers the payment
 * channels the server reports as open, has the server create a Ping++ charge, and reports the
 * payment result in a dialog. The summary comes either from a serialized InsuOrder plus
 * insured-person list (entry from order history) or from plain string extras (entry right after
 * submitting an order), and isOrderde records which. SubmitPay must run before onActivityResult,
 * because it stores the charge id that QueryOrder later sends. pay_de carries the outcome from
 * showMsg into the dialog button.
 */
package com.cn7782.insurance.activity.tab.home.insu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.more.OrderDetailActivity;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.InsuOrder;
import com.cn7782.insurance.model.tab.insuerdetaill;
import com.cn7782.insurance.util.ArithUtil;
import com.cn7782.insurance.util.DateUtility;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.StringUtils;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.loopj.android.http.RequestParams;
import com.pingplusplus.android.PaymentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *支付界面
 * */
public class OrderPayActivity extends MyBaseActivity implements View.OnClickListener {
	/**
	 * Summary views filled once by SetTextview; name is also read back by SubmitPay to build the
	 * charge subject and body.
	 */
	private TextView name, plan, startdata, finaldata, people, countfee,
			discountfee, fee;
	/**
	 * Set only on the history path; it is forwarded unchanged to OrderDetailActivity.
	 */
	private InsuOrder io;
	private List<insuerdetaill> adddata = new ArrayList<insuerdetaill>();
	private RelativeLayout check;
	private Button ensure;
	/**
	 * order_no and fee_sub are filled by SetTextview on either path; queryOrder_id stays empty
	 * until a createCharge response arrives.
	 */
	private String order_no = "", queryOrder_id = "", fee_sub;
	/**
	 * True only after showMsg has seen "success"; it decides whether the dialog's OK button leaves
	 * for the main tab.
	 */
	private boolean pay_de = false;
	private RelativeLayout rel_alipay, rel_unipay, rel_yeepay;
	private CheckBox alipaybox, unibox, yeepaybox;
	/**
	 * Becomes true once any channel checkbox is tapped; ensure_pay refuses to pay until then.
	 */
	private boolean is_check = false;
	private String channel;

	/** 由ping++提供 **/
	private final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Channel codes sent as "channel" in the charge request and matched exactly against the
	 * server's open-channel list.
	 */
	private final String CHANNEL_UPMP = "upacp";
	private final String CHANNEL_ALIPAY = "alipay";
	private final String CHANNEL_YEE = "yeepay_wap";

	/**
	 * True when opened from the order history with a serialized order; it changes how detail
	 * viewing and the back key behave.
	 */
	private boolean isOrderde; // 是否是历史订单点击进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpay);
		// Views must be bound before SetTextview writes to them and before QueryChannel's callback
		// toggles the channel rows.
		init();
		SetTextview();
		QueryChannel();
	}

	private void init() {
		alipaybox = (CheckBox) findViewById(R.id.check_alipay);
		unibox = (CheckBox) findViewById(R.id.check_unipay);
		yeepaybox = (CheckBox) findViewById(R.id.check_yeepay);
		ensure = (Button) findViewById(R.id.ensure_pay);
		name = (TextView) this.findViewById(R.id.name_orderpay);
		plan = (TextView) this.findViewById(R.id.plan_orderpay);
		startdata = (TextView) this.findViewById(R.id.startdata_orderpay);
		finaldata = (TextView) this.findViewById(R.id.finaldata_orderpay);
		people = (TextView) this.findViewById(R.id.people_orderpay);
		countfee = (TextView) this.findViewById(R.id.fee_orderpay);
		discountfee = (TextView) this.findViewById(R.id.fee_orderpay_discount);
		fee = (TextView) this.findViewById(R.id.fee_orderpay_pay);

		check = (RelativeLayout) this.findViewById(R.id.rel_checkdetail);

		rel_alipay = (RelativeLayout) findViewById(R.id.rel_alipay);
		rel_unipay = (RelativeLayout) findViewById(R.id.rel_unipay);
		rel_yeepay = (RelativeLayout) findViewById(R.id.rel_yeepay);

		check.setOnClickListener(this);
		ensure.setOnClickListener(this);
		alipaybox.setOnClickListener(this);
		unibox.setOnClickListener(this);
		yeepaybox.setOnClickListener(this);
	}

	private void SetTextview() {
		Intent intent = getIntent();
		if (intent.hasExtra("insuorderPay")) {
			// 历史保单点击进入该界面
			isOrderde = true;
			io = (InsuOrder) intent.getSerializableExtra("insuorderPay");
			adddata = (List<insuerdetaill>) intent
					.getSerializableExtra("insuorderPaylist");
			order_no = io.getOrder_id();
			fee_sub = io.getFee();

			// fee_sub is the amount actually paid after the discount, so the undiscounted total is
			// rebuilt by division.
			double feeValue = Double.valueOf(fee_sub);
			String discount = io.discount; // 可能为null，打折率
			// An empty or null discount means no discount, so 100 percent is used.
			if (TextUtils.isEmpty(discount)) {
				discount = "100";
			}
			int discountPercent = Integer.valueOf(discount);
			double discountRate = (double) discountPercent / 100;
			// Example: fee 90 with discount "90" gives rate 0.9, total 100 and a discount amount
			// of 10, shown as "- 10" under the total.
			double totalFee = ArithUtil.div(feeValue, discountRate);
			double discountAmount = ArithUtil.sub(totalFee, feeValue);

			name.setText(io.getOrderName());
			plan.setText(DateUtility.getDataCount(io.getStartdata(),
					io.getFinaldata()));
			startdata.setText(io.getStartdata() + " 00时");
			finaldata.setText(io.getFinaldata() + " 24时");
			people.setText(io.getInsu_name());
			// feeValue + "" turns the double into text such as "90.0" before StringUtils formats
			// it.
			fee.setText("¥"
					+ StringUtils.getpointlength(feeValue + "".toString()));
			countfee.setText(StringUtils.getpointlength(String
					.valueOf(totalFee)));
			discountfee.setText("- "
					+ StringUtils.getpointlength(String
							.valueOf(discountAmount)));
		} else {
			// 提交保单点击进入该界面
			isOrderde = false;
			order_no = intent.getStringExtra("orderid");
			fee_sub = intent.getStringExtra("fee");

			double feeValue = Double.valueOf(fee_sub);
			// Here a missing or non-numeric discount is caught as NumberFormatException
			// (Integer.valueOf(null) throws it too), leaving the 100 percent default.
			String stringExtra = intent.getStringExtra("discount"); // 可能为null，打折率
			int discountPercent = 100;
			try {
				discountPercent = Integer.valueOf(stringExtra);
			} catch (NumberFormatException e) {
			}
			double discountRate = (double) discountPercent / 100;
			double totalFee = ArithUtil.div(feeValue, discountRate);
			double discountAmount = ArithUtil.sub(totalFee, feeValue);

			name.setText(intent.getStringExtra("name"));
			plan.setText(intent.getStringExtra("plan"));
			startdata
					.setText(intent.getStringExtra("sta_data") + " 00时");
			finaldata
					.setText(intent.getStringExtra("fin_data") + " 24时");
			people.setText(intent.getStringExtra("people"));
			fee.setText("¥"
					+ StringUtils.getpointlength(feeValue + "".toString()));
			countfee.setText(StringUtils.getpointlength(String
					.valueOf(totalFee)));
			discountfee.setText("- "
					+ StringUtils.getpointlength(String
							.valueOf(discountAmount)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_checkdetail:
			// History orders already hold their detail data locally; new orders fetch it from the
			// server by order_no.
			if (isOrderde) {
				// 历史保单点击进入该界面
				Intent intent = new Intent(OrderPayActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("insuorder", io);
				intent.putExtra("insuerlist", (Serializable) adddata);
				intent.putExtra("visCode", 0); // 付款
				startActivity(intent);
			} else { // 提交保单点击进入该界面
				QueryOrderDetail();
			}
			break;
		// The three checkbox cases make the boxes act as one radio group: the tapped box is
		// checked, the others are cleared, and its channel code is remembered.
		case R.id.check_alipay:
			alipaybox.setChecked(true);
			unibox.setChecked(false);
			yeepaybox.setChecked(false);
			channel = CHANNEL_ALIPAY;
			is_check = true;
			break;
		case R.id.check_unipay:
			unibox.setChecked(true);
			alipaybox.setChecked(false);
			yeepaybox.setChecked(false);
			channel = CHANNEL_UPMP;
			is_check = true;
			break;
		case R.id.check_yeepay:
			yeepaybox.setChecked(true);
			unibox.setChecked(false);
			alipaybox.setChecked(false);
			channel = CHANNEL_YEE;
			is_check = true;
			break;
		case R.id.ensure_pay:
			// channel is only non-null after a box tap, so is_check guards SubmitPay against
			// sending no channel.
			if (is_check) {
				SubmitPay(channel);
			} else {
				ToastUtil.showMessage(OrderPayActivity.this, "请选择付款方式！");
			}
			break;
		}
	}

	private void SubmitPay(String channel) {
		RequestParams params = new RequestParams();
		double fee = Double.parseDouble(fee_sub);
		String str_subject = "保险订单-" + name.getText().toString();
		String subject;
		// The subject is cut to its first 15 characters; the full text goes in body.
		if (str_subject.length() > 15) {
			subject = str_subject.substring(0, 15);
		} else {
			subject = str_subject;
		}
		// Converts yuan to the smallest unit by multiplying by 100 and truncating to int, e.g.
		// 90.5 becomes "9050".
		params.put("amount", (int) (fee * 100) + "");
		params.put("subject", subject);
		params.put("body", "【保险专家平台】保险订单-" + name.getText().toString());
		params.put("order_no", order_no);
		params.put("channel", channel);
		params.put("user_id", SharepreferenceUtil.getUserId());
		HttpClient.postintegral("pingPay/createCharge", params,
				new MyAsyncHttpResponseHandler(this, "支付中...") {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("klo", result);
						JSONObject obj;
						try {
							obj = new JSONObject(result);
							// Only an "info" object in the response counts as a created charge;
							// without it a failure toast is shown.
							JSONObject info = obj.optJSONObject("info");
							if (info == null) {
								ToastUtil.showMessage(OrderPayActivity.this,
										"支付出现故障(┬＿┬)");
							} else {
								// The charge id is kept for QueryOrder, which runs after the
								// payment screen returns.
								queryOrder_id = info.optString("id");
								Intent intent = new Intent(
										OrderPayActivity.this,
										PaymentActivity.class);
								intent.putExtra(
										"com.pingplusplus.android.PaymentActivity.CHARGE",
										info.toString());
								// Request code 1 is matched in onActivityResult to pick up
								// pay_result.
								startActivityForResult(intent, REQUEST_CODE_PAYMENT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
					}
				});
	}

	/**
	 * Posts the stored charge id to queryCharge after a reported success; the response is only
	 * logged, and the dialog shows the plugin's own result.
	 */
	private void QueryOrder(final String result, final String errorMsg,
			final String extraMsg) {
		RequestParams params = new RequestParams();
		params.put("id", queryOrder_id);
		HttpClient.postintegral("pingPay/queryCharge", params,
				new MyAsyncHttpResponseHandler(this, "提交中...") {

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						LogUtil.i("klo", json);
						showMsg(result, errorMsg, extraMsg);
					}
				});
	}

	private void QueryChannel() {
		RequestParams params = new RequestParams();
		params.put("key", "policy_pay");
		HttpClient.postintegral("pingPay/queryOpenChannel", params,
				new MyAsyncHttpResponseHandler(this, "查询中...") {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("klo", result);
						// The response is a semicolon-separated list of codes. For example,
						// "alipay;upacp" shows the Alipay and UnionPay rows and hides the Yeepay
						// row.
						String[] str_channel = ParseJson.getStringInfo(result)
								.split(";");
						List<String> channel = Arrays.asList(str_channel);
						if (channel.contains(CHANNEL_ALIPAY)) {
							rel_alipay.setVisibility(View.VISIBLE);
						} else {
							rel_alipay.setVisibility(View.GONE);
						}
						if (channel.contains(CHANNEL_UPMP)) {
							rel_unipay.setVisibility(View.VISIBLE);

						} else {
							rel_unipay.setVisibility(View.GONE);
						}
						if (channel.contains(CHANNEL_YEE)) {
							rel_yeepay.setVisibility(View.VISIBLE);

						} else {
							rel_yeepay.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 从订单详情页查看详细信息
	 */
	private void QueryOrderDetail() {
		RequestParams params = new RequestParams();
		params.put("id", order_no);
		// Looks up the just-submitted order by order_no and opens the same detail screen as the
		// history path, with visCode 0.
		HttpClient.postintegral("order/queryPolicyById", params,
				new MyAsyncHttpResponseHandler(this, "查询中...") {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (ParseJson.isSuccess(result)) {
							List<InsuOrder> list = ParseJson
									.parse_orderdetail(result);
							List<insuerdetaill> ilist = ParseJson
									.parse_insuerdatapay(result);
							Intent intent = new Intent(OrderPayActivity.this,
									OrderDetailActivity.class);
							// Only the first parsed order is used; nothing happens when the
							// response does not pass ParseJson.isSuccess.
							intent.putExtra("insuorder", list.get(0));
							intent.putExtra("visCode", 0);// 付款
							intent.putExtra("insuerlist", (Serializable) ilist);
							startActivity(intent);
						}
					}
				});
	}

	public void showMsg(String title, String msg1, String msg2) {
		
		// Maps the three known plugin results to Chinese titles; any other value, such as
		// "invalid", is shown as the raw string and leaves pay_de unchanged. msg1 and msg2 are not
		// used in the message.
		if (title.equals("success")) {
			title = "支付成功";
			pay_de = true;
		} else if (title.equals("fail")) {
			title = "支付失败";
			pay_de = false;
		} else if (title.equals("cancel")) {
			title = "支付被取消";
			pay_de = false;
		}
		String str = title;
		AlertDialogComment dialog = new AlertDialogComment(this);
		dialog.builder().setMsg(str)
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// After a failure or cancel the OK button does nothing else, so the user
						// stays on this screen and can choose a channel again.
						if (pay_de) {
							// 支付成功
							Intent intent = new Intent(OrderPayActivity.this,
									MainTabActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A history order leaves directly. A new order asks first: "继续支付" has an empty
			// handler, and "回到首页" opens the main tab without finishing this activity.
			if (isOrderde) {
				finish();
			} else {
				AlertDialogComment dialog = new AlertDialogComment(this);
				dialog.builder()
						.setTitle("您的订单还没有支付完成哦，确认要离开吗？")
						.setPositiveButton("继续支付", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						})
						.setNegativeButton("回到首页", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										OrderPayActivity.this,
										MainTabActivity.class);
								startActivity(intent);
							}
						}).show();
			}
		}
		// Returns false on every path, including after the back key has been handled above.
		return false;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Registers this activity again as the pay button's click listener whenever any result
		// comes back.
		ensure.setOnClickListener(this);
		/** 支付页面返回处理 */
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Results other than RESULT_OK are ignored, and no dialog is shown.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/** 处理返回值 "success" - payment succeed "fail" - payment failed "cancel" - user canceled "invalid"
				 * - payment plugin not installed */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				// Only a success is checked with the server through QueryOrder before the dialog
				// appears; fail, cancel and other results go straight to showMsg.
				if (result.equals("success")) {
					QueryOrder(result, errorMsg, extraMsg);
				} else {
					showMsg(result, errorMsg, extraMsg);
				}
			}
		}
	}
}
