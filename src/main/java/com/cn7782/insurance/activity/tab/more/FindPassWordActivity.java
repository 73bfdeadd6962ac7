/*
 * Collects an email and validates it locally before posting it to the server. A successful reply
 * closes the screen; a failed one shows the server's message.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.RegexUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * 找回密码：填写注册邮箱，服务器（findPasswordByMail）把重置密码的邮件发到该邮箱
 */
public class FindPassWordActivity extends Activity implements View.OnClickListener {

	private EditText ed_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_password);
		ed_email = (EditText) findViewById(R.id.ed_findpassword_email);
		findViewById(R.id.back_findpassword).setOnClickListener(this);
		findViewById(R.id.findpassword_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_findpassword:
			finish();
			break;
		case R.id.findpassword_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String email = ed_email.getText().toString().trim();
		// Emptiness is checked separately from the format, so an empty field gets its own prompt
		// rather than the format error.
		if (TextUtils.isEmpty(email)) {
			ToastUtil.showMessage(this, "请输入注册时填写的邮箱");
			return;
		}
		if (!RegexUtil.emailString(email)) {
			ToastUtil.showMessage(this, "邮箱格式不正确！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("email", email);
		// The handler is created with the progress text; onSuccess calls super first and only then
		// reads the reply.
		HttpClient.post("findPasswordByMail", params, new MyAsyncHttpResponseHandler(this,
				"正在提交...") {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// On failure the screen stays open so the user can correct the email and submit
				// again.
				if (JsonUtil.isReturnSuccess(result)) {
					ToastUtil.showMessage(FindPassWordActivity.this, "重置密码的邮件已发送，请查收邮箱");
					finish();
				} else {
					ToastUtil.showMessage(FindPassWordActivity.this,
							JsonUtil.getFailureInfo(result));
				}
			}
		});
	}
}
