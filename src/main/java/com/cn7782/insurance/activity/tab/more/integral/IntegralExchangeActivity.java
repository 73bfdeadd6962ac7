/*
 * Converts points into coins at 100 points per coin, using two server calls made in order. The
 * point count arrives as an intent extra and sets the largest coin amount allowed. judgeCondition
 * validates the entered coin amount, and IntegralCut posts a deduction of amount×100 points. On
 * success it passes the returned relationId to CoinAdd, which posts the coin addition. The
 * exchange button loses its listener while a request runs and gets it back on failure paths.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralExchangeActivity extends MyBaseActivity implements View.OnClickListener{

	private ImageView back;
	private EditText ed_exchange;
	private TextView tv_integral;
	private TextView tv_coin;
	private Button bu_exchange;
	/**
	 * Highest coin amount the current points allow. It is 0 when no point count was passed.
	 */
	private int maxcoin;

	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralexchange);
		initview();
	}
	public void initview()
	{
		back=(ImageView) findViewById(R.id.comback_exchange);
		bu_exchange = (Button) findViewById(R.id.ensure_exchange_button);
		ed_exchange = (EditText) findViewById(R.id.ed_exchangepoint);
		tv_integral = (TextView) findViewById(R.id.tv_changeintegral);
		tv_coin = (TextView) findViewById(R.id.tv_maxcoin);

		Intent intent = getIntent();
		String inte_number = intent.getStringExtra(GlobalConstant.INTEGRAL_NUMBER);
		tv_integral.setText(inte_number);
		if (!TextUtils.isEmpty(inte_number)) {
			// Integer division drops the remainder; for example, "250" points allows 2 coins.
			maxcoin = Integer.valueOf(inte_number)/100;
		}else{
			maxcoin = 0;
		}


		tv_coin.setText(String.valueOf(maxcoin)); 

		mGestureDetector = new GestureDetector(
				new MyGestureListener(this));
		back.setOnClickListener(this);
		bu_exchange.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.comback_exchange:
			finish();
			break;
		case R.id.ensure_exchange_button:
			judgeCondition();
			break;
		}
	}
	public void judgeCondition()
	{
		String number = ed_exchange.getText().toString();
		if(TextUtils.isEmpty(number))
		{
			ToastUtil.showToastShort(this, "兑换数量不能为空！");
		}
		else if (Integer.valueOf(number) == 0) {
			ToastUtil.showToastShort(this, "兑换数量须大于0！");
		}
		else {
			
			int va = Integer.valueOf(number);
			String value = new StringBuilder().append(va*100).toString();
			
			// With 250 points the limit is 2, so an entry of 3 shows the not-enough-points toast
			// and sends nothing.
			if (Integer.valueOf(number) > maxcoin) {
				ToastUtil.showToastShort(this, "您的积分不足！" );
			}else{
				IntegralCut(GlobalConstant.INTEGRAL_CUT, value);
			}
		}

	}

	public void IntegralCut(String type, final String value)
	{
		if (CheckNetUtil.isNetworkAvailable(this)) {
			// Removing the listener blocks repeat taps until a response or a failure restores it.
			bu_exchange.setOnClickListener(null);
			// An empty user id is sent when none is stored.
			String us_id="";
			if(!TextUtils.isEmpty(SharepreferenceUtil.getUserId()))
			{
				us_id=SharepreferenceUtil.getUserId();
			}
			RequestParams params = new RequestParams();
			params.put("user_id", us_id);
			params.put("action_type", type);
			params.put("score", value);

			HttpClient.postintegral("score/operationScore", params, new MyAsyncHttpResponseHandler(this, null) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						JSONObject jo2=new JSONObject(response);
						JSONObject jo=jo2.optJSONObject("info");

						if (jo!=null) {  //服务器返回的数据
							// The relationId from the deduction is forwarded so the coin addition
							// refers to it.
							String fd = jo.optString("relationId");
							// Turns the point string back into coins; for example, "300" becomes
							// 3.
							int number = Integer.valueOf(value)/100;
							if (jo.optString("isSuccess").equals("1")) {
								CoinAdd(GlobalConstant.INTEGRAL_ADD, new StringBuilder().append(number).toString(), fd);
							}else{
								ToastUtil.showToastShort( IntegralExchangeActivity.this , jo.optString("msg"));
								bu_exchange.setOnClickListener(IntegralExchangeActivity.this);
							}
						}else{
							// A response without "info" only restores the button, with no message.
							bu_exchange.setOnClickListener(IntegralExchangeActivity.this);
						}

					} catch (JSONException e) {
						bu_exchange.setOnClickListener(IntegralExchangeActivity.this);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable arg0, String tipInfo) {
					super.onFailure(arg0, tipInfo);
					bu_exchange.setOnClickListener(IntegralExchangeActivity.this);
				}
			});
		} else {
			ToastUtil.showMessage(this, "网络未连接！");
		}
	}

	public void CoinAdd(String type, final String value,String rela_id)
	{
		if (CheckNetUtil.isNetworkAvailable(this)) {
			String us_id="";
			if(!TextUtils.isEmpty(SharepreferenceUtil.getUserId()))
			{
				us_id=SharepreferenceUtil.getUserId();
			}
			RequestParams params = new RequestParams();
			params.put("user_id", us_id);
			params.put("action_type", type);
			params.put("score", value);
			params.put("relationId",rela_id);

			HttpClient.postintegral("score/operationScore", params, new MyAsyncHttpResponseHandler(this, "兑换中...") {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					// The button is restored before parsing, whatever the outcome.
					bu_exchange.setOnClickListener(IntegralExchangeActivity.this);
					try {
						JSONObject jo2=new JSONObject(response);
						JSONObject jo=jo2.optJSONObject("info");
						if (jo != null && jo.optString("isSuccess").equals("1")) {
							ToastUtil.showToastShort(IntegralExchangeActivity.this, "+"+value+"保币");
							// The screen closes only after a confirmed coin addition.
							finish();
						}else{

							ToastUtil.showToastShort(IntegralExchangeActivity.this, "兑换失败!");
						}
					} catch (JSONException e) { 
						bu_exchange.setOnClickListener(IntegralExchangeActivity.this);
						e.printStackTrace();
					}

				}
				@Override
				public void onFailure(Throwable arg0, String tipInfo) {
					super.onFailure(arg0, tipInfo);
					bu_exchange.setOnClickListener(IntegralExchangeActivity.this);
				}

			});
		} else {
			ToastUtil.showMessage(this, "网络未连接！");
			// Restores the button that IntegralCut removed, since no request is sent here.
			bu_exchange.setOnClickListener(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
