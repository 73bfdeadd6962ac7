/*
 * Lets a user pick a coin top-up of 10, 20, 30 or 50 and a payment channel, creates a charge on
 * the server and hands it to the Ping++ PaymentActivity. On start, QueryChannel hides the channel
 * rows the server does not list. SubmitPay stores the new charge id in queryOrder_id. When the
 * payment screen reports success, QueryOrder confirms with the server using that id before showMsg
 * reports; other results go straight to showMsg. fee and channel hold the current choices, and
 * pay_de decides whether closing the result dialog also closes the screen.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.loopj.android.http.RequestParams;
import com.pingplusplus.android.PaymentActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保币充值
 */
public class CoinRechargeActivity extends Activity implements View.OnClickListener {
	// 十
	private LinearLayout lin_ten;
	// 二十
	private LinearLayout lin_two;
	// 三十
	private LinearLayout lin_three;
	// 五十
	private LinearLayout lin_five;
	// 支付宝
	private RelativeLayout rel_alipay;
	// 银联
	private RelativeLayout rel_unipay;
	// 易宝支付
	private RelativeLayout rel_yeepay;
	// 返回
	private ImageView back;
	// 各选择框
	private ImageView image_alipay, image_unipay, image_yeepay;
	// 十二三五
	private TextView tv_ten, tv_two, tv_three, tv_five;
	// 充值按钮
	private Button pay;
	/**
	 * Lets onActivityResult tell the payment screen's result apart from others.
	 */
	private final int REQUEST_CODE_PAYMENT = 1;
	// 银联正式环境
	private final String CHANNEL_UPMP = "upacp";
	/**
	 * Each channel string is sent as "channel" and also compared with the server's list in
	 * QueryChannel, so it must match the server's name exactly.
	 */
	private final String CHANNEL_ALIPAY = "alipay";
	private final String CHANNEL_YEE = "yeepay_wap";
	// 查询支付的交易号
	private String queryOrder_id = "";
	/**
	 * Amount in whole units; the default 10 agrees with the seleteState(1) highlight made in
	 * initview.
	 */
	private int fee = 10;
	/**
	 * Set by showMsg: true only after a "success" result.
	 */
	private boolean pay_de = false;
	private String channel = CHANNEL_ALIPAY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coinrecharge);
		initview();
		// Runs after initview because its callback changes the rel_ rows that initview looks up.
		QueryChannel();
	}

	/**
	 * 初始化视图
	 */
	private void initview() {
		lin_ten = (LinearLayout) findViewById(R.id.lin_ten);
		lin_two = (LinearLayout) findViewById(R.id.lin_two);
		lin_three = (LinearLayout) findViewById(R.id.lin_three);
		lin_five = (LinearLayout) findViewById(R.id.lin_five);
		rel_alipay = (RelativeLayout) findViewById(R.id.rel_alipay_coin);
		rel_unipay = (RelativeLayout) findViewById(R.id.rel_unipay_coin);
		rel_yeepay = (RelativeLayout) findViewById(R.id.rel_yeepay_coin);
		back = (ImageView) findViewById(R.id.comback_coinrecharge);
		image_alipay = (ImageView) findViewById(R.id.image_alipay);
		image_unipay = (ImageView) findViewById(R.id.image_unipay);
		image_yeepay = (ImageView) findViewById(R.id.image_yeepay);
		tv_ten = (TextView) findViewById(R.id.tv_ten);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_five = (TextView) findViewById(R.id.tv_five);
		pay = (Button) findViewById(R.id.pay_coinrecharge);
		seleteState(1);
		back.setOnClickListener(this);
		lin_ten.setOnClickListener(this);
		lin_two.setOnClickListener(this);
		lin_three.setOnClickListener(this);
		lin_five.setOnClickListener(this);
		rel_alipay.setOnClickListener(this);
		rel_unipay.setOnClickListener(this);
		rel_yeepay.setOnClickListener(this);
		pay.setOnClickListener(this);
	}

	/**
	 * 选择充值金额
	 */
	private void seleteState(int i) {
		// 1 to 4 highlight the 10, 20, 30 and 50 tiles; each case selects exactly one container
		// and its label, and any other value changes nothing.
		switch (i) {
		case 1:
			lin_ten.setSelected(true);
			lin_two.setSelected(false);
			lin_three.setSelected(false);
			lin_five.setSelected(false);
			tv_ten.setSelected(true);
			tv_two.setSelected(false);
			tv_three.setSelected(false);
			tv_five.setSelected(false);
			break;
		case 2:
			lin_ten.setSelected(false);
			lin_two.setSelected(true);
			lin_three.setSelected(false);
			lin_five.setSelected(false);
			tv_ten.setSelected(false);
			tv_two.setSelected(true);
			tv_three.setSelected(false);
			tv_five.setSelected(false);
			break;
		case 3:
			lin_ten.setSelected(false);
			lin_two.setSelected(false);
			lin_three.setSelected(true);
			lin_five.setSelected(false);
			tv_ten.setSelected(false);
			tv_two.setSelected(false);
			tv_three.setSelected(true);
			tv_five.setSelected(false);
			break;
		case 4:
			lin_ten.setSelected(false);
			lin_two.setSelected(false);
			lin_three.setSelected(false);
			lin_five.setSelected(true);
			tv_ten.setSelected(false);
			tv_two.setSelected(false);
			tv_three.setSelected(false);
			tv_five.setSelected(true);
			break;
		}
	}

	/**
	 * 提交支付
	 */
	private void SubmitPay() {
		final String orderinfo = "保币订单-充值" + fee + "保币";
		RequestParams params = new RequestParams();
		// The server gets the amount in hundredths, for example fee 30 is sent as "3000".
		params.put("amount", new StringBuilder(String.valueOf(fee * 100))
				.toString());
		params.put("subject", orderinfo);
		params.put("body", orderinfo);
		params.put("channel", channel);
		params.put("user_id", SharepreferenceUtil.getUserId());
		HttpClient.postintegral("recharge/createCharge", params,
				new MyAsyncHttpResponseHandler(this, "充值中...") {

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						LogUtil.i("klo", json);
						try {
							// The "info" object is the charge; when it is missing, the user sees a
							// failure toast and no payment starts.
							JSONObject info = new JSONObject(json)
									.optJSONObject("info");
							if (info == null) {
								ToastUtil
										.showMessage(CoinRechargeActivity.this,
												"充值出现故障(┬＿┬)");
							} else {
								// Kept so QueryOrder can confirm this charge after payment.
								queryOrder_id = info.optString("id");
								// 调用ping++进行支付
								Intent intent = new Intent(
										CoinRechargeActivity.this,
										PaymentActivity.class);
								// The whole charge JSON is passed under the extra key that
								// PaymentActivity reads.
								intent.putExtra(
										"com.pingplusplus.android.PaymentActivity.CHARGE",
										info.toString());
								startActivityForResult(intent,
										REQUEST_CODE_PAYMENT);
							}
						} catch (JSONException e) {
							// Malformed JSON is only printed, so no payment screen opens.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 查询保币订单
	 */
	private void QueryOrder(final String result, final String errorMsg,
			final String extraMsg) {
		RequestParams params = new RequestParams();
		// Confirms the charge by queryOrder_id; the user id goes under "userId" here but "user_id"
		// in createCharge.
		params.put("id", queryOrder_id);
		params.put("userId", SharepreferenceUtil.getUserId());
		HttpClient.postintegral("recharge/queryCharge", params,
				new MyAsyncHttpResponseHandler(this, "提交中...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						LogUtil.i("klo", json);
						// The result dialog appears only when the server confirms; otherwise its
						// failure text is shown as a toast.
						if (ParseJson.isSuccess(json)) {
							showMsg(result, errorMsg, extraMsg);
						} else {
							ToastUtil.showMessage(CoinRechargeActivity.this,
									ParseJson.getFailureInfo(json));
						}
					}
				});
	}

	/*
	 * 根据支付结果显示提示，充值成功时点击确定关闭页面。
	 */
	public void showMsg(String title, String msg1, String msg2) {
		// "success", "fail" and "cancel" become readable titles; any other value, such as
		// "invalid", is shown raw and leaves pay_de unchanged.
		if (title.equals("success")) {
			title = "充值成功";
			pay_de = true;
		} else if (title.equals("fail")) {
			title = "充值失败";
			pay_de = false;
		} else if (title.equals("cancel")) {
			title = "充值被取消";
			pay_de = false;
		}
		AlertDialogComment dialog = new AlertDialogComment(this);
		// 设置内容
		dialog.builder().setMsg(title);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes the screen only after a success, so after a failure the user can
						// pick again.
						if (pay_de) {
							finish();
						}
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comback_coinrecharge:
			finish();
			break;
		case R.id.lin_ten:
			// Each amount tile must update fee, the button label and the highlight together so
			// they stay in step.
			fee = 10;
			pay.setText("立即支付：￥10.00");
			seleteState(1);
			break;
		case R.id.lin_two:
			fee = 20;
			pay.setText("立即支付：￥20.00");
			seleteState(2);
			break;
		case R.id.lin_three:
			fee = 30;
			pay.setText("立即支付：￥30.00");
			seleteState(3);
			break;
		case R.id.lin_five:
			fee = 50;
			pay.setText("立即支付：￥50.00");
			seleteState(4);
			break;
		case R.id.rel_alipay_coin:
			// Each channel row stores its channel and shows only its own tick mark.
			channel = CHANNEL_ALIPAY;
			image_alipay.setVisibility(View.VISIBLE);
			image_unipay.setVisibility(View.GONE);
			image_yeepay.setVisibility(View.GONE);
			break;
		case R.id.rel_unipay_coin:
			channel = CHANNEL_UPMP;
			image_alipay.setVisibility(View.GONE);
			image_unipay.setVisibility(View.VISIBLE);
			image_yeepay.setVisibility(View.GONE);
			break;
		case R.id.rel_yeepay_coin:
			channel = CHANNEL_YEE;
			image_alipay.setVisibility(View.GONE);
			image_unipay.setVisibility(View.GONE);
			image_yeepay.setVisibility(View.VISIBLE);
			break;
		case R.id.pay_coinrecharge:
			SubmitPay();
			break;
		}
	}

	/**
	 * 查询商户支持方式
	 */
	private void QueryChannel() {
		RequestParams params = new RequestParams();
		// Asks which channels are open for the key "policy_pay".
		params.put("key", "policy_pay");
		HttpClient.postintegral("pingPay/queryOpenChannel", params,
				new MyAsyncHttpResponseHandler(this, "查询中...") {

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						LogUtil.i("klo", json);
						String info = ParseJson.getStringInfo(json);
						// The reply lists channels separated by semicolons; for example
						// "alipay;upacp" shows those two rows and hides the CHANNEL_YEE row.
						// contains() needs exact matches, so extra spaces would hide a row.
						String[] str_channel = info.split(";");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 支付页面返回处理 */
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK is handled, and the outcome is read from the "pay_result",
			// "error_msg" and "extra_msg" extras.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/**
				 * 处理返回值 "success" - 支付成功 "fail" - 支付失败 "cancel" - 取消支付
				 * "invalid" - charge 不合法
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				// A reported success is checked with the server before the user sees it; other
				// results are shown at once.
				if (result.equals("success")) {
					QueryOrder(result, errorMsg, extraMsg);
				} else {
					showMsg(result, errorMsg, extraMsg);
				}
			}
		}
	}

}
