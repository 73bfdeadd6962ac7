/*
 * Requests a paper invoice or paper policy for an order. The bill type and order id come from the
 * intent, and the delivery address comes from saved preferences. When no address id is saved, the
 * first address returned by the server is used instead. The user can pick another address through
 * AddressSelectorActivity. Submitting checks the fields and the token, posts applyBill and shows a
 * dialog that closes the screen. Pressing back or submit writes the shown address to preferences
 * for the next visit.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.address.Address;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请发票或申请保单
 */
public class InsuproApplyBill extends Activity implements OnClickListener {
	private LinearLayout ll_target_address;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_addr;
	private TextView tv_i_name;
	private TextView tv_mobile;
	private TextView tv_zip_code;
	private Button btn_submit;
	private LinearLayout ll_main;
	/**
	 * Stays -1 when the extra is missing or unrecognised. Because the title test only checks for
	 * 1, -1 also shows the policy title.
	 */
	private int billType = -1;// 票据类型1发票2保单
	private String title = "";
	private AlertDialogComment tipDialog;
	/**
	 * When this is empty, submitApply sends nothing and shows no message.
	 */
	private String order_id;// 订单ID，申请票据必要参数
	/** 确认地址 */
	public static final int COMFIRM_ADDR = 1;
	/**
	 * The address from the server or the selector. It stays null when the saved preferences
	 * supplied the address, and addr_id then holds the saved id.
	 */
	private Address addr;
	private String addr_id = "";// 地址ID
	/**
	 * Read once in initData; a later login does not update these fields.
	 */
	private String tokenId;//认证识别码
	private String userId; // 用户的唯一ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insupro_apply_bill);
		initView();
		initData();
		initListener();
	}


	private void initListener() {
		ll_target_address.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void initView() {
		ll_target_address = (LinearLayout) findViewById(R.id.ll_target_address);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_i_name = (TextView) findViewById(R.id.tv_i_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_zip_code = (TextView) findViewById(R.id.tv_zip_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
	
	}

	private void initData() {
		Intent localIntent = getIntent();
		if (localIntent.hasExtra("billType")) {
			String type = localIntent.getStringExtra("billType");
			if ("invoice".equals(type)) {
				billType = 1;
			} else if ("warranty".equals(type)) {
				billType = 2;
			}
		}
		// 标题依赖票据类型，需在解析类型后设置
		tv_title.setText(billType == 1 ? "领取纸质发票" : "领取纸质保单");
		
		if (localIntent.hasExtra("order_id")) {
			order_id = localIntent.getStringExtra("order_id");
		}
		tokenId = SharepreferenceUtil.getTokenId();
		userId = SharepreferenceUtil.getUserId();
		// An empty saved id triggers a server fetch. Otherwise the text comes from preferences,
		// but the zip code is never saved, so it stays blank on that path.
		if(TextUtils.isEmpty(SharepreferenceUtil.getPrefrerences("addr_id"))){
			queryAddList();
		}else{
			addr_id = SharepreferenceUtil.getPrefrerences("addr_id");
			tv_addr.setText(SharepreferenceUtil.getPrefrerences("addr_addr"));
			tv_i_name.setText(SharepreferenceUtil.getPrefrerences("addr_name"));
			tv_mobile.setText(SharepreferenceUtil.getPrefrerences("addr_mobile"));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			// The shown address is saved before leaving, so the next visit can take the
			// preferences path.
			savaAddr();
			finish();
			break;
		case R.id.btn_submit:
			savaAddr();
			submitApply();
			break;
		case R.id.tv_title:
			if (ll_target_address.getVisibility() == View.VISIBLE) {
				ll_target_address.setVisibility(View.INVISIBLE);
			} else {
				ll_target_address.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_target_address:
			Intent intent = new Intent(this, AddressSelectorActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	//获得默认地址
	private void queryAddList() {
		if (CheckNetUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			// The server returns up to 10 addresses, but only the first one is used.
			params.put("user_id", SharepreferenceUtil.getUserId());
			params.put("page_count", "10");
			HttpClient.postAddressUrl("productPaper/getAddress", params, new MyAsyncHttpResponseHandler(this, null) {

				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String common_return = jsonObject.optString("common_return");
						// optString gives "" for a missing key, so the comparison is false there
						// instead of failing. On failure the shown fields keep whatever they held.
						if (common_return.equals("true")) {
							List<Address> addrList = ParseJson.parseAddress(json);
							if (addrList != null && addrList.size() > 0) {
								addr = addrList.get(0);
								addr_id=addr.id;
								setTextView(addr);
							}
						} else {
							addr = null;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
					
				}

				
			});
		}
	}

	/**
	 * 校验数据
	 */
	private boolean checkEmpty() {
		// Returns true only when address, name and mobile all have text. The zip code is not
		// checked.
		boolean empty = false;
		if (!TextUtils.isEmpty(tv_addr.getText()) && !TextUtils.isEmpty(tv_i_name.getText())&& !TextUtils.isEmpty(tv_mobile.getText())) {
			empty = true;
		} else {
			ToastUtil.showMessage(this, "请先完善地址资料");
		}
		return empty;
	}

	private void submitApply() {
		boolean empty = checkEmpty();
		if (empty) {
			// A missing token clears the stored token_id and closes the screen without sending
			// anything.
			if(TextUtils.isEmpty(tokenId)){
				ToastUtil.showMessage(this, "认证丢失，请重新登录！");
				SharepreferenceUtil.removePrefrerence("token_id");
				finish();
			}else if(!TextUtils.isEmpty(order_id)){
				RequestParams param = new RequestParams();
				param.put("tokenId", tokenId);
				param.put("user_id", userId);
				param.put("order_id", order_id);
				// The int bill type is sent as text, for example "1" for an invoice.
				param.put("bill_type", billType + "");
				param.put("addr_id", addr_id);
				HttpClient.postAddressUrl("productPaper/applyBill", param, new MyAsyncHttpResponseHandler(this,
						"正在提交,请稍候...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						// Both outcomes show a dialog, using the server's failure text or the
						// success message. Confirming it closes the screen.
						if (!JsonUtil.isReturnSuccess(json)) {
							String tipInfo = JsonUtil.getFailureInfo(json);
							showTipDialog(tipInfo);
						} else {
							showTipDialog("已成功提交申请!");
						}
					}

					@Override
					public void onFailure(Throwable throwable) {
						super.onFailure(throwable);
					}

					@Override
					public void onFailure(Throwable throwable, String tipInfo) {
						super.onFailure(throwable, tipInfo);
					}
				});
			}
			
		}
	}

	/**
	 * 弹窗提示
	 */
	private void showTipDialog(String content) {
		// A new dialog is built on each call, and its only button finishes the activity.
		AlertDialogComment dailog = new AlertDialogComment(this);
		dailog.builder().setMsg(content).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).show();
	}
	
	/**
	 * 设置textview内容
	 */
	private void setTextView(Address addr) {
		// The parts are joined with no separators: province, then city, zone and detail.
		String address = addr.province + addr.city + addr.zone + addr.detail;
		tv_addr.setText(address);
		tv_i_name.setText(addr.name);
		tv_mobile.setText(addr.mobile);
		tv_zip_code.setText(addr.zipcode);
	}
	
	/**
	 * The id comes from addr when an address object is held, otherwise from addr_id. Saving an
	 * empty id makes the next visit fetch the address from the server again.
	 */
	private void savaAddr(){
		if(addr==null){
			SharepreferenceUtil.savePrefrerence("addr_id", addr_id);
		}else {
			SharepreferenceUtil.savePrefrerence("addr_id", addr.id);
	       }
		SharepreferenceUtil.savePrefrerence("addr_addr", tv_addr.getText().toString());
		SharepreferenceUtil.savePrefrerence("addr_name", tv_i_name.getText().toString());
		SharepreferenceUtil.savePrefrerence("addr_mobile", tv_mobile.getText().toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selector's result code decides, not the request code 0. Only COMFIRM_ADDR carries an
		// address, and it is null when the selector had none to give.
		switch (resultCode) {
		case COMFIRM_ADDR:
				if (data.getSerializableExtra("address") != null) {
					// The chosen address replaces addr, so a later savaAddr stores its id.
					addr = (Address)data.getSerializableExtra("address");
					addr_id=addr.id;
					setTextView(addr);
				}
			break;
		default:
			break;
		}
	}
	
	
}
