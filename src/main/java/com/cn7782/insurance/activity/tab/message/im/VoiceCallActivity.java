/*
 * Shows the other party from the username extra and a state line chosen by the isComingCall extra.
 * The hang-up button only finishes the activity, and no call is set up here.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cn7782.insurance.R;

/**
 * 语音通话界面（extra username 为对方，isComingCall 为是否来电）。本应用没有可用的语音通话服务，
 * 界面只显示对方和状态，挂断即关闭。
 */
public class VoiceCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_voice_call);
		String username = getIntent().getStringExtra("username");
		// Defaults to false when absent, so the state line then shows the unavailable text rather
		// than the incoming one.
		boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
		((TextView) findViewById(R.id.voicecall_username)).setText(username);
		((TextView) findViewById(R.id.voicecall_state)).setText(isComingCall ? "来电" : "语音通话暂不可用");
		findViewById(R.id.voicecall_hangup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
