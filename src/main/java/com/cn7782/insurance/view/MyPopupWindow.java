/*
 * Shows a caller-supplied view as the content of a support DialogFragment. With the no-argument
 * constructor, mContentView stays null and onCreateView returns null.
 */
package com.cn7782.insurance.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyPopupWindow extends DialogFragment{

	View mContentView;
	
	public MyPopupWindow() {
	}
	
	public MyPopupWindow(View contentView) {
		mContentView=contentView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mContentView;
	}
	
}
