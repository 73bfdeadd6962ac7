/*
 * Displays one insurance entry received as the serializable extra "data": its name, an image
 * looked up by the entry's C_name, and a list of phone rows parsed from its mobile string. Tapping
 * the image or the add button sets isAddToHome, and onBackPressed then returns RESULT_OK with the
 * entry. Otherwise the entry is returned with RESULT_OK only when the adapter reports a call or an
 * OK result came back for request code 3; if neither happened, the activity finishes without
 * setting a result.
 */
package com.cn7782.insurance.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.BaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.PhoneNumAdapter;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.model.InsuranceNamePhoneNum;
import com.cn7782.insurance.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherInsuranceActivity extends BaseActivity implements View.OnClickListener {
	private ImageView myReflectionImageView;
	private ListView lv_phonenum;
	private TextView tv_brand;
	private Button btn_add;
	private boolean isAddToHome;
	private boolean isPOICallBack;
	private PhoneNumAdapter adapter;
	private View contentView;
	private Insurance insurance;
	/**
	 * Maps an entry's C_name to its drawable. Names not in the map leave the text label tv_brand
	 * visible instead.
	 */
	private Map<String,Integer> imageIconMap = new HashMap<String,Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.otherbank);
		contentView = getLyContentView();
		// The map must be filled before getData, which looks names up in it.
		initImageMapData();
		initViews();
		getData();
	}
	
	private void initImageMapData(){
		imageIconMap.put("zhongyingrenshou", R.drawable.image01);
		imageIconMap.put("xinchengrenshou", R.drawable.image02);
		imageIconMap.put("huatairenshou", R.drawable.image03);
		imageIconMap.put("minshengrenshou", R.drawable.image04);
		imageIconMap.put("jianxinrenshou", R.drawable.image05);
		imageIconMap.put("meiguoyoubang", R.drawable.image06);
		imageIconMap.put("zhongguotaiping", R.drawable.image07);
		imageIconMap.put("zhongguotaipingyang", R.drawable.image08);
		imageIconMap.put("zhongguorenminbaoxian", R.drawable.image09);
		imageIconMap.put("zhongguorenshou", R.drawable.image10);
		imageIconMap.put("zhongguopingan", R.drawable.image11);
		imageIconMap.put("yangguangbaoxian", R.drawable.image12);
		imageIconMap.put("taikangrenshou", R.drawable.image13);
		imageIconMap.put("xinhuarenshou", R.drawable.image14);
		imageIconMap.put("zhonghongrenshou", R.drawable.image15);
		imageIconMap.put("zhongguodadi", R.drawable.image16);
		imageIconMap.put("shengmingrenshou", R.drawable.image17);
		imageIconMap.put("zhongdeanlian", R.drawable.image18);
		imageIconMap.put("zhongyirenshou", R.drawable.image19);
		imageIconMap.put("xingfurenshou", R.drawable.image20);
		imageIconMap.put("hezhongrenshou", R.drawable.image21);
	}
	private void initViews() {
		hideBtnRight();
		myReflectionImageView = (ImageView)findViewById(R.id.myReflectionImageView);
		lv_phonenum = (ListView) contentView.findViewById(R.id.lv_phonenum);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		btn_add =  (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		myReflectionImageView.setOnClickListener(this);
	}
	
	private void getData(){
		Intent intent = getIntent();
		// Without the extra, insurance and adapter stay null, so onBackPressed skips isGetDataBack
		// and just finishes.
		if(intent.hasExtra("data")){
			insurance = (Insurance) intent.getSerializableExtra("data");
			String bankName = insurance.getSp_comp_name();
			tv_brand.setText(bankName);
			setTitle(bankName);
			setCurrentData();
			if(imageIconMap.containsKey(insurance.getC_name())){
				myReflectionImageView.setImageResource(imageIconMap.get(insurance.getC_name()));
				tv_brand.setVisibility(View.GONE);
			}else{
				tv_brand.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setCurrentData(){
		List<InsuranceNamePhoneNum>  bankPhoneNums = new ArrayList<InsuranceNamePhoneNum>();
		// The pipe is escaped because split takes a regex. For example, "4001|Sales：4002" gives
		// two rows: one with the default label and number "4001", and one labeled "Sales" with
		// number "4002".
		String[] phoneNumbers = insurance.getMobile().split("\\|");
		for (int i = 0; i < phoneNumbers.length; i++) {
			InsuranceNamePhoneNum telBankPhoneNum = new InsuranceNamePhoneNum();
			// Either colon selects the labeled form; the full-width one is folded to ':' first.
			if(phoneNumbers[i].trim().replace("：", ":").indexOf(":")==-1){
				telBankPhoneNum.setLabel(getString(R.string.phonenum_type1));
				String newPhoneNumberName = phoneNumbers[i].trim();
				telBankPhoneNum.setPhoneNum(newPhoneNumberName);
			}else{
				// This branch is not trimmed. Only the first two parts are used, so "a:b:c" keeps
				// "a" and "b". "Sales:" splits into one part, so both the label and the number
				// stay empty.
				String[] newArray = phoneNumbers[i].replace("：", ":").split(":");
				String label = "";
				String newPhoneNumberName = "";
				if(newArray.length>1){
					label= newArray[0];
					newPhoneNumberName = newArray[1];
				}
				telBankPhoneNum.setLabel(label);
				telBankPhoneNum.setPhoneNum(newPhoneNumberName);
			}
			bankPhoneNums.add(telBankPhoneNum);
		}
		adapter = new PhoneNumAdapter(this, bankPhoneNums,
				insurance);
		lv_phonenum.setAdapter(adapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(resultCode == RESULT_OK){
			// An OK result for request code 3 counts like a call when the user leaves.
			if(requestCode == 3){
				isPOICallBack = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myReflectionImageView:
		// Both views do the same thing: mark the entry for return and change the button text.
		case R.id.btn_add:
			isAddToHome = true;
			btn_add.setText(R.string.add_home_suc_tip);
			break;
		}
	}
	@Override
	public void onBackPressed() {
		if (isAddToHome) {
			Intent intent = new Intent();
			if (insurance != null) {
				intent.putExtra("data", insurance);
			}
			this.setResult(RESULT_OK, intent);
			finish();
		} else {
			if (adapter != null) {
				if (!isPOICallBack) {
					// The adapter's call flag decides the result unless an OK result for request
					// code 3 has already been recorded.
					isGetDataBack(adapter.isCall());
				} else {
					isGetDataBack(isPOICallBack);
				}
			}
			super.onBackPressed();
		}
	}
	private void isGetDataBack(boolean isCall) {
		// A result is set only when a call happened; both branches finish the activity.
		if (adapter != null && isCall) {
			LogUtil.e("coder", "-----打了电话呀-----");
			Intent intent = new Intent();
			if (insurance != null) {
				intent.putExtra("data", insurance);
			}
			this.setResult(RESULT_OK, intent);
			finish();
		} else {
			finish();
		}
	}
	
}
