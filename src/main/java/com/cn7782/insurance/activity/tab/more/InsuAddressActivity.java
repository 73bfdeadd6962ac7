/*
 * One screen both adds and edits a delivery address. An Address passed as a serializable extra
 * switches the title and pre-fills the seven fields. save validates the input, then posts every
 * field together with the user id and token. The passed address's id is sent only in edit mode.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.address.Address;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.RegexUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * 新增或修改收件地址（extra address 为要修改的地址），保存到 productPaper/saveAddress
 */
public class InsuAddressActivity extends Activity implements View.OnClickListener {

	private EditText ed_name, ed_mobile, ed_province, ed_city, ed_zone, ed_detail, ed_zipcode;
	/**
	 * Null when adding, and set from the extra when editing. save reads it again to decide whether
	 * to send an id.
	 */
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_insu_address);
		ed_name = (EditText) findViewById(R.id.ed_address_name);
		ed_mobile = (EditText) findViewById(R.id.ed_address_mobile);
		ed_province = (EditText) findViewById(R.id.ed_address_province);
		ed_city = (EditText) findViewById(R.id.ed_address_city);
		ed_zone = (EditText) findViewById(R.id.ed_address_zone);
		ed_detail = (EditText) findViewById(R.id.ed_address_detail);
		ed_zipcode = (EditText) findViewById(R.id.ed_address_zipcode);
		findViewById(R.id.back_insuaddress).setOnClickListener(this);
		findViewById(R.id.save_insuaddress).setOnClickListener(this);

		address = (Address) getIntent().getSerializableExtra("address");
		if (address != null) {
			((TextView) findViewById(R.id.title_insuaddress)).setText("修改地址");
			ed_name.setText(address.name);
			ed_mobile.setText(address.mobile);
			ed_province.setText(address.province);
			ed_city.setText(address.city);
			ed_zone.setText(address.zone);
			ed_detail.setText(address.detail);
			ed_zipcode.setText(address.zipcode);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_insuaddress:
			finish();
			break;
		case R.id.save_insuaddress:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: name, mobile format, then province, city
	 * and detail, then the network.
	 */
	private void save() {
		String name = ed_name.getText().toString().trim();
		String mobile = ed_mobile.getText().toString().trim();
		String province = ed_province.getText().toString().trim();
		String city = ed_city.getText().toString().trim();
		// Zone and zip code are optional and are read only when the request is built.
		String detail = ed_detail.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showMessage(this, "请输入收件人姓名！");
			return;
		}
		// RegexUtil.phoneNumber alone decides validity; an empty mobile goes straight to it.
		if (!RegexUtil.phoneNumber(mobile)) {
			ToastUtil.showMessage(this, "手机号码格式不正确！");
			return;
		}
		if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(detail)) {
			ToastUtil.showMessage(this, "请填写完整的地址！");
			return;
		}
		// The network is checked last, after all local input has passed.
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			ToastUtil.showMessage(this, "网络不通");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", SharepreferenceUtil.getUserId());
		params.put("tokenId", SharepreferenceUtil.getTokenId());
		// Without an existing address the request carries no id field at all.
		if (address != null) {
			params.put("id", address.id);
		}
		params.put("name", name);
		params.put("mobile", mobile);
		params.put("province", province);
		params.put("city", city);
		params.put("zone", ed_zone.getText().toString().trim());
		params.put("detail", detail);
		params.put("zipcode", ed_zipcode.getText().toString().trim());
		HttpClient.postAddressUrl("productPaper/saveAddress", params,
				new MyAsyncHttpResponseHandler(this, "正在保存...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						if (JsonUtil.isReturnSuccess(json)) {
							ToastUtil.showMessage(InsuAddressActivity.this, "保存成功");
							// Closes without setResult, so nothing is passed back to the opener.
							finish();
						} else {
							// The server's failure text is not shown; every unsuccessful reply
							// gives the same message.
							ToastUtil.showMessage(InsuAddressActivity.this, "保存失败");
						}
					}
				});
	}
}
