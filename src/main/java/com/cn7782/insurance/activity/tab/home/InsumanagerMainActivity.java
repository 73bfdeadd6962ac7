/*
 * Hosts a single InsuManagerFragment, added to the lin_insumain container when the activity is
 * created, and records a "Manager" usage event. Every touch is passed first to a gesture detector
 * built on MyGestureListener and then dispatched normally, so gestures are seen while the activity
 * still handles the event. onSaveInstanceState has an empty body and does not call super, so no
 * state is written to the bundle, including fragment state.
 */
package com.cn7782.insurance.activity.tab.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.util.UmengEvent;

public class InsumanagerMainActivity extends FragmentActivity 
{
	private GestureDetector mGestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insumanagermain);
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		LoadInsumanager();		
		UmengEvent.FuncUse(this, BaseApplication.userType_umeng, "Manager");
	}
	/**
	 * 加载InsuManagerFragment
	 */
	private void LoadInsumanager()
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		InsuManagerFragment insuManagerFragment = new InsuManagerFragment();
		ft.add(R.id.lin_insumain, insuManagerFragment);
		ft.commit();
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
        mGestureDetector.onTouchEvent(ev); // 让GestureDetector响应触碰事件  
        return super.dispatchTouchEvent(ev); //让activity也响应事件。  
    }
}
