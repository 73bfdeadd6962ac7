/*
 * Shows a pull-to-refresh list of InsurancePerson rows through an InsurancePersonAdapter and
 * passes each touch to a gesture detector before normal dispatch. initialize must run before
 * initializeViews because the adapter it creates is the one attached to the list.
 */
package com.cn7782.insurance.activity.tab.home.search;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.tab.InsurancePersonAdapter;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchResult extends MyBaseActivity {
	
	private PullToRefreshListView refreshListView;
	private InsurancePersonAdapter insurancePersonAdapter;
	private List<InsurancePerson> listData;
	private GestureDetector mGestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		initialize();
		initializeViews();
	}
	
	private void initialize() {
		listData = new ArrayList<InsurancePerson>();
		// The adapter is built over listData while it is still empty.
		insurancePersonAdapter = new InsurancePersonAdapter(this, listData);
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
	}
	
	private void initializeViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		refreshListView.setAdapter(insurancePersonAdapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's return value is ignored, so gesture handling never keeps a touch from
		// reaching the views.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
}
