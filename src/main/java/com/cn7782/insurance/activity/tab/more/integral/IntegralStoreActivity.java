/*
 * Presents the points store screen, which sends the user to the phone-credit or data exchange
 * screens and closes from its back icon. onCreate ends the activity when no user id is stored,
 * then wires the views in initView. The phone-credit screen gets its coin and points values from
 * shared preferences, which MyIntegralActivity writes after each balance query. Every touch first
 * passes through a gesture detector built with this activity.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.util.SharepreferenceUtil;

public class IntegralStoreActivity extends MyBaseActivity {
	private LinearLayout ll_huafei=null,ll_liuliang=null;
	private ImageView comback_store=null;
	private TextView tv_ex_huafei=null,tv_ex_liuliang=null;
	private GestureDetector mGestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralstore);
		// finish() only schedules closing, so the setup calls below still run for a user without
		// an id.
		if(TextUtils.isEmpty(SharepreferenceUtil.getUserId())){
			finish();
		}
		initData();
		initView();
	}
	
	private void initView(){
		ll_huafei=(LinearLayout) findViewById(R.id.ll_huafei);
		ll_liuliang=(LinearLayout) findViewById(R.id.ll_liuliang);
		tv_ex_huafei=(TextView) findViewById(R.id.tv_ex_huafei);
		tv_ex_liuliang=(TextView) findViewById(R.id.tv_ex_liuliang);
		comback_store=(ImageView) findViewById(R.id.comback_store);
		mGestureDetector =new GestureDetector(new MyGestureListener(this));
		tv_ex_huafei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntegralStoreActivity.this,
						ExchangeHuafeiActivity.class);
				// These values come from shared preferences rather than this activity's own intent
				// extras, so they match the last balance saved by
				// MyIntegralActivity.queryIntegral.
				intent.putExtra("coin",SharepreferenceUtil.getPrefrerences("coin"));
				intent.putExtra("integral", SharepreferenceUtil.getPrefrerences("integral"));
				startActivity(intent);
			}
		});
		tv_ex_liuliang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntegralStoreActivity.this,
						ExchangeLiuliangActivity.class);
				startActivity(intent);
			}
		});
		comback_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData(){
	}
	// 触摸事件先交给手势识别处理
	 @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 // The detector's return value is ignored, so every event still goes through normal
		 // dispatch to the views.
		 mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	 
	 
}
