/*
 * Shows a form for reporting an insurance brand that the app does not recognise: brand name, brand
 * service phone, reporter name and reporter phone. The brand field may be prefilled from the
 * launching intent. Submit checks the network, then passes this activity to HandlerUtil.execute as
 * both the IGetDataListener and the ICallbackListener, with a progress dialog. getData builds the
 * JSON body and sends it for ADD_INSURANCE_TASK. callBack turns the returned string into a toast
 * and, on success, a RESULT_OK finish.
 */
package com.cn7782.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.RequestConstant;
import com.cn7782.insurance.handler.HandlerUtil;
import com.cn7782.insurance.handler.ICallbackListener;
import com.cn7782.insurance.handler.ICallbackObject;
import com.cn7782.insurance.handler.IGetDataListener;
import com.cn7782.insurance.http.HttpRequest;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.ProgressDialogUtil;
import com.cn7782.insurance.util.ToastUtil;

import org.json.JSONObject;

/**
 * 未识别的保险产品上报功能
 */
public class AddInsuranceActivity extends Activity implements
		OnClickListener, IGetDataListener<String>,
		ICallbackListener<String> {

	/**
	 * Task id given to HandlerUtil.execute; getData only sends a request when it receives this
	 * same id.
	 */
	private static final int ADD_INSURANCE_TASK = 1;

	private EditText et_bank;
	private EditText et_phonenum;
	private EditText et_reporter_name;
	private EditText et_reporter_phone;

	private Button btn_submit;

	private Button btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addinsurance);

		et_bank = (EditText) findViewById(R.id.et_bank);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_reporter_name = (EditText) findViewById(R.id.et_reporter_name);
		et_reporter_phone = (EditText) findViewById(R.id.et_reporter_phone);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		Intent intent = getIntent();
		// The brand field stays empty unless the caller supplies a "bank_name" extra.
		if (intent.hasExtra("bank_name")) {
			et_bank.setText(intent.getStringExtra("bank_name"));
		}

		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// With no network, only a toast is shown and no task is started.
			if (CheckNetUtil.isNetworkAvailable(this)) {
				ICallbackObject<String> reportObject = new ICallbackObject<String>(
						this, this, ProgressDialogUtil.getProgressDialog(this,
								R.string.subimting));
				HandlerUtil.execute(ADD_INSURANCE_TASK, reportObject);
			} else {
				ToastUtil.showMessage(this, R.string.not_connected_network);
			}
			break;
		case R.id.btn_cancel:
			// Cancel also returns RESULT_OK, so the caller cannot tell cancel from a successful
			// submit by result code alone.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void callBack(int taskId, String result) {
		try {
			// A null result, a common return other than the exact string "true", or an exception
			// while parsing all lead to the failure toast, and the activity stays open.
			if (result != null && (JsonUtil.getCommonReturn(result).equals("true"))) {

				ToastUtil.showMessage(this, R.string.submit_suc);
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtil.showMessage(this, R.string.submit_faild);
				return;
			}
		} catch (Exception e) {
			ToastUtil.showMessage(this, R.string.submit_faild);
		}
	}

	@Override
	public String getData(int taskId) {
		// Stays null for an unknown task id, or when building the JSON or the request throws, so
		// callBack then reports failure.
		String result = null;
		switch (taskId) {
		case ADD_INSURANCE_TASK:
			try {
				JSONObject jsonObject = new JSONObject();
				// Field text is sent as typed, without checks, so empty fields go out as empty
				// strings.
				jsonObject.put("brand_name", et_bank.getText().toString());
				jsonObject.put("brand_service_phone", et_phonenum.getText().toString());
				jsonObject.put("reporter_name",
						et_reporter_name.getText().toString());
				jsonObject.put("reporter_phone", et_reporter_phone.getText()
						.toString());
				result = HttpRequest.request(
						RequestConstant.REPORT_UNKNOW_BRAND_INFO, jsonObject);
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
		return result;
		
	}

}
