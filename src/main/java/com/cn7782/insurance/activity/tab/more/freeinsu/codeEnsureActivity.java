/*
 * Second step of the free-insurance claim. The applicant data arrives as eight string extras, and
 * every request sends all of them through baseParams. Submitting posts them with the typed code to
 * gift, while resend posts the same set without a code to check. Both replies are read through
 * JsonUtil.ReturnString: the exact string Success means success, and anything else is shown to the
 * user as is.
 */
package com.cn7782.insurance.activity.tab.more.freeinsu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * 免费保险领取的短信验证：check 通过后验证码已发到投保人手机，填写验证码后确认领取（gift）。
 * 领取成功时关闭本界面和填写资料的界面。
 */
public class codeEnsureActivity extends Activity implements View.OnClickListener {

	/**
	 * Sent as the key parameter with every free-insurance request.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";

	private EditText ed_code;
	/**
	 * Filled once in onCreate and reused unchanged by both requests.
	 */
	private String phone, company, realname, gender, birth, product, idcard, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_code_ensure);
		phone = getIntent().getStringExtra("phone");
		company = getIntent().getStringExtra("company");
		realname = getIntent().getStringExtra("realname");
		gender = getIntent().getStringExtra("gender");
		birth = getIntent().getStringExtra("birth");
		product = getIntent().getStringExtra("product");
		idcard = getIntent().getStringExtra("idcard");
		city = getIntent().getStringExtra("city");

		ed_code = (EditText) findViewById(R.id.ed_code_ensure);
		((TextView) findViewById(R.id.tv_code_phone)).setText("验证码已发送至手机 " + phone);
		findViewById(R.id.back_code_ensure).setOnClickListener(this);
		findViewById(R.id.submit_code_ensure).setOnClickListener(this);
		findViewById(R.id.resend_code_ensure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_code_ensure:
			finish();
			break;
		case R.id.submit_code_ensure:
			String code = ed_code.getText().toString().trim();
			// Only emptiness is checked locally; the server judges the code.
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showToastShort(this, "请输入验证码!");
			} else {
				submit(code);
			}
			break;
		case R.id.resend_code_ensure:
			resend();
			break;
		default:
			break;
		}
	}

	/**
	 * Built fresh on each call, so the code that submit adds never carries into a later resend.
	 */
	private RequestParams baseParams() {
		RequestParams params = new RequestParams();
		params.put("key", APP_KEY);
		params.put("mobile", phone);
		params.put("company", company);
		params.put("realname", realname);
		params.put("gender", gender);
		params.put("birth", birth);
		params.put("product", product);
		params.put("idcard", idcard);
		params.put("city", city);
		// The user id is read from preferences at call time, not taken from the extras.
		params.put("user_id", SharepreferenceUtil.getUserId());
		return params;
	}

	/**
	 * 确认领取
	 */
	private void submit(String code) {
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			ToastUtil.showMessage(this, "网络不通");
			return;
		}
		RequestParams params = baseParams();
		params.put("code", code);
		HttpClient.postfreeinsu("gift", params, new MyAsyncHttpResponseHandler(this, "正在领取...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				String str_return = JsonUtil.ReturnString(response);
				// Compared exactly and case-sensitively, so a reply of "success" counts as failure
				// and is shown as the toast text.
				if (str_return.equals("Success")) {
					ToastUtil.showMessage(codeEnsureActivity.this, "领取成功！");
					// A static reference to the form screen lets this screen close both. It is
					// null-checked because the reference may not be set.
					if (informationwriteActivity.informationwriteActivity_2 != null) {
						informationwriteActivity.informationwriteActivity_2.finish();
					}
					finish();
				} else {
					ToastUtil.showMessage(codeEnsureActivity.this, str_return);
				}
			}
		});
	}

	/**
	 * 重新发送验证码
	 */
	private void resend() {
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			ToastUtil.showMessage(this, "网络不通");
			return;
		}
		// Sends the same applicant data as submit but with no code, so check runs again on
		// unchanged input.
		HttpClient.postfreeinsu("check", baseParams(), new MyAsyncHttpResponseHandler(this,
				"正在发送...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				String str_return = JsonUtil.ReturnString(response);
				if (str_return.equals("Success")) {
					ToastUtil.showMessage(codeEnsureActivity.this, "验证码已重新发送");
				} else {
					ToastUtil.showMessage(codeEnsureActivity.this, str_return);
				}
			}
		});
	}
}
