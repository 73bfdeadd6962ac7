package com.cn7782.insurance.activity;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏返回按钮：关闭所在的界面
 */
public class BackClickListener implements View.OnClickListener {

	private Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
