/*
 * Hosts MyRecommendedFragment in the lin_informaintionMain container. The fragment is added only
 * on first creation, because on re-creation the fragment manager restores the earlier one.
 */
package com.cn7782.insurance.activity.tab.more.recommended;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cn7782.insurance.R;

public class MyRecommendedActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informationmainactivity);
		
		if (savedInstanceState == null) {
			MyRecommendedFragment myrecommendedfragment = new MyRecommendedFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.lin_informaintionMain, myrecommendedfragment).commit();
		}
	}
}
