/*
 * Shows OrganizationFragment inside the base layout's ly_content area with the shared title bar
 * hidden. On each creation it also reports a Company function-use event through UmengEvent, along
 * with the application's user type.
 */
package com.cn7782.insurance.activity.tab.organization;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.util.UmengEvent;

public class OrganizationMainActivity extends FragmentActivity {

	private ViewGroup rootView;
	private LinearLayout ly_content;
	private View titleView;
	private Button btn_back;

	OrganizationFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		// On first creation a new fragment is added. After re-creation the manager has already
		// restored it, so it is only looked up by its container id, which avoids a duplicate.
		if (savedInstanceState == null) {
			LoadOrgenaization();
		} else {
			fragment = (OrganizationFragment) getSupportFragmentManager().findFragmentById(R.id.ly_content);
		}
		initView();
		UmengEvent.FuncUse(this, BaseApplication.userType_umeng, "Company");
		
	}

	

	private void initView() {
		titleView = findViewById(R.id.common_title);
		// GONE removes the title bar from the layout entirely, so the content takes its space.
		titleView.setVisibility(View.GONE);
		ly_content = (LinearLayout)findViewById(R.id.ly_content);
	}
	
	private void LoadOrgenaization() {
		FragmentManager fragmentManager;
		FragmentTransaction transaction;
		fragmentManager = this.getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		fragment = new OrganizationFragment();
        transaction.add(R.id.ly_content, fragment);
		transaction.commit();
	}

}
