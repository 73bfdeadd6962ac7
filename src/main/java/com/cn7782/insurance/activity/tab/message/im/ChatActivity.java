/*
 * Hosts a single ChatFragment in the container view and hands it the launching intent's extras as
 * its arguments.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.cn7782.insurance.R;

/**
 * 聊天界面：承载 ChatFragment，extras（userId、nick_name、user_type、head_url、fristed）原样交给它
 */
public class ChatActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a second chat.
		if (savedInstanceState == null) {
			ChatFragment chatFragment = new ChatFragment();
			chatFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container_chat, chatFragment).commit();
		}
	}
}
