// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.easemob.easeui.widget.EaseTitleBar;

/**
 * Base of the EaseUI fragments: onCreateView builds the views in code, then onActivityCreated
 * runs initView and setUpView.
 */
public abstract class EaseBaseFragment extends Fragment {

	protected EaseTitleBar titleBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	/** Wires the views built in onCreateView. */
	protected abstract void initView();

	/** Fills the views with data. */
	protected abstract void setUpView();
}
