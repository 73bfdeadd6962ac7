/*
 * Lets the user pick one of two user types, then starts RegisterActivity with that type in place
 * of this screen.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;

/**
 * 注册类型选择：普通用户或保险代理人，进入 RegisterActivity（extra user_type）
 */
public class RegeditTypeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regedit_type);
		findViewById(R.id.back_regedittype).setOnClickListener(this);
		findViewById(R.id.regedit_normal).setOnClickListener(this);
		findViewById(R.id.regedit_agent).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regedit_normal:
			register(GlobalConstant.NORMAL_USER);
			break;
		case R.id.regedit_agent:
			register(GlobalConstant.AGENT);
			break;
		case R.id.back_regedittype:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * userType is one of the two GlobalConstant values chosen in onClick.
	 */
	private void register(String userType) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("user_type", userType);
		startActivity(intent);
		// Since this screen finishes, pressing back from registration skips the chooser.
		finish();
	}
}
