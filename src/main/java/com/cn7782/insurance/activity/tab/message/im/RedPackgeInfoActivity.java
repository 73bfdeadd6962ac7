/*
 * Shows the details of one coin red packet, sent or received, using the intent extras: the other
 * party's avatar and name, the blessing text and the coin amount. The check link opens
 * MyIntegralActivity with the integral and coin values stored in preferences. Every touch is also
 * passed to a gesture detector built from MyGestureListener.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.integral.MyIntegralActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RedPackgeInfoActivity extends Activity implements View.OnClickListener{
	
	private CircleImageView headimage;
	
	private TextView name,bless,point,check;
	
	private String sentName,strbless,coinNumber,avatarRed;
	
	private GestureDetector mGestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackgeinfo);
		
		//初始化手势检测器
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		
		headimage = (CircleImageView) findViewById(R.id.headimage_redinfo);
		name = (TextView) findViewById(R.id.Name_redinfo);
		bless = (TextView) findViewById(R.id.bless_redinfo);
		point = (TextView) findViewById(R.id.point_redinfo);
		check = (TextView) findViewById(R.id.check_redinfo);
		
		// is_sentRed defaults to true, so an intent without it reads "sentavatar" and "sentName";
		// false switches to "reciveravatar" and "reciverName" and to the "received" caption.
		if(getIntent().getBooleanExtra("is_sentRed", true))
		{
			avatarRed = getIntent().getStringExtra("sentavatar");
			sentName = getIntent().getStringExtra("sentName");
			name.setText("发给    "+sentName+"  "+"的"+"保币红包");
		}else{
			avatarRed = getIntent().getStringExtra("reciveravatar");
			sentName = getIntent().getStringExtra("reciverName");
			name.setText("收到    "+sentName+"  "+"的"+"保币红包");
		}
		coinNumber = getIntent().getStringExtra("coinNumber");
		strbless = getIntent().getStringExtra("bless");
		
		bless.setText(strbless);
		point.setText(coinNumber);
		// The avatar is loaded from the chosen extra, with display options built from
		// R.drawable.icon_no_login.
		ImageLoader.getInstance().displayImage(avatarRed,headimage,DisplayImageUtil.initialize(R.drawable.icon_no_login));
		
		check.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_redinfo:
			// Both values are passed on as the strings stored in preferences.
			String integral = SharepreferenceUtil.getPrefrerences("integral");
			String coin = SharepreferenceUtil.getPrefrerences("coin");
			Intent intent = new Intent(this, MyIntegralActivity.class);
			intent.putExtra(GlobalConstant.INTEGRAL_NUMBER, integral);
			intent.putExtra(GlobalConstant.COIN_NUMBER, coin);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Closes this screen; its signature matches a layout onClick handler.
	 */
	public void back(View view){
		finish();
	}
	
	/**
	 * "事件分发"中的"事件派发"
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//将该activity上面的触碰事件交给GestureDetector处理
		mGestureDetector.onTouchEvent(ev);
		// The detector's return value is ignored, so every event still goes through normal
		// dispatch to the views.
		return super.dispatchTouchEvent(ev);
	}
}
