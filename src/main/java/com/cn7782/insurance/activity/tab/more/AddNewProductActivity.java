/*
 * Collects an insurer name, product name and remark from three text fields and posts them, with
 * the saved token, to the product-submission endpoint. Pressing submit runs submitProduct, which
 * checks connectivity first and then runs Validation; the request is built only when both pass.
 * The asynchronous callback shows a toast with the outcome and closes the screen with RESULT_OK on
 * a successful reply. Cancel also closes the screen with RESULT_OK.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * 新增产品
 */
public class AddNewProductActivity extends Activity implements View.OnClickListener {
	/**
	 * Inputs read when submit is pressed; each is trimmed both for validation and for sending.
	 */
	private EditText cname, name, content;
	private Button btn_submit, btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since a window feature cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.add_new_product_activiy);
		cname = (EditText) findViewById(R.id.cname);
		name = (EditText) findViewById(R.id.name);
		content = (EditText) findViewById(R.id.content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_submit:
			submitProduct();
			break;
		case R.id.btn_cancel:
			// Cancel reports the same RESULT_OK code as a successful submission.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}
	
	/**
	 * When offline, this only shows a toast. When online with a blank field, Validation shows a
	 * toast for that field and no request is sent.
	 */
	private void submitProduct() {
		// 判断是否有网络
		if (CheckNetUtil.isNetworkAvailable(this)) {
			String port = "submitProduct/addSubmitProduct";
			if (Validation()) {
				RequestParams params = new RequestParams();
				// Falls back to an empty string when no token has been saved, and that empty value
				// is still sent.
				String tokenId = PreferenceUtils.getPrefString(
						this, "token_id", "");
				params.put("company", cname.getText().toString()
						.trim());
				params.put("product_name", name.getText().toString()
						.trim());
				params.put("remark", content.getText().toString().trim());
				params.put("tokenId", tokenId);
				// Returns at once; the outcome arrives later through the callbacks below.
				HttpClient.postintegral(port, params,
						new MyAsyncHttpResponseHandler(this, null) {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(int statusCode, String json) {
								// A reply that arrives but is not a success keeps the screen open
								// with its inputs, so the user can resubmit.
								if (ParseJson.isSuccess(json)) {

									ToastUtil.showMessage(
											AddNewProductActivity.this,
											R.string.submit_suc);
									AddNewProductActivity.this.setResult(RESULT_OK);
									AddNewProductActivity.this.finish();

								} else {
									ToastUtil.showMessage(
											AddNewProductActivity.this,
											R.string.submit_faild);
								}
							}
							
							@Override
	                        public void onFailure(Throwable error, String tipInfo) {
								// A failed request with no usable reply shows the same toast as a
								// rejected submission.
								super.onFailure(error, tipInfo);
								ToastUtil.showMessage(AddNewProductActivity.this, 
										R.string.submit_faild);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			}
			
		} else {
			ToastUtil.showMessage(this, R.string.not_connected_network);
		}
	}
	
	/**
	 * Checks company, then product name, then remark, and reports only the first blank one;
	 * whitespace-only counts as blank because of trim. Example: company "A" with name "  " shows
	 * the product-name toast and returns false.
	 */
	private boolean Validation() {
		boolean res = false;
		if ("".equals(cname.getText().toString().trim())) {
			ToastUtil.showMessage(this, "产品所属保险公司不能为空");
		} else if ("".equals(name.getText().toString().trim())){
			ToastUtil.showMessage(this, "产品名称不能为空");
		} else if ("".equals(content.getText().toString().trim())) {
			ToastUtil.showMessage(this, "备注信息不能为空");
		} else {
			res = true;
		}
		return res;
	}
}
