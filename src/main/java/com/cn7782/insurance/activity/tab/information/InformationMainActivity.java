/*
 * Screen that hosts InformationFragment: onCreate sets the activity layout and adds a new fragment
 * instance into its lin_informaintionMain container through one committed support fragment
 * transaction.
 */
package com.cn7782.insurance.activity.tab.information;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cn7782.insurance.R;

/**
 * 信息——列表和搜索
 *
 */
public class InformationMainActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informationmainactivity);
		InformationFragment informationFragment = new InformationFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.lin_informaintionMain,informationFragment).commit();
		
	}



	
}
