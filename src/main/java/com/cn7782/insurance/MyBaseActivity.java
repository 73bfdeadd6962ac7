/*
 * Reports each activity's resume and pause to Umeng analytics for page and session time;
 * subclasses overriding these must call super.
 */
package com.cn7782.insurance;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 界面基类：友盟页面统计（onCreate 不设置内容，子类可先 requestWindowFeature）
 */
public class MyBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
