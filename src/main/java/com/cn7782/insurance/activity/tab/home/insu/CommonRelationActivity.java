/*
 * Shows the user's saved contacts from product/queryPerson and lets the user add a contact or pick
 * one. onCreate binds the list to an adapter over the data list and then runs a query. Each
 * successful query clears data, refills it and notifies the adapter. Add opens
 * AddComRelationActivity in add mode, and a returned result 125 triggers a new query. Unless the
 * screen was opened with is_More true, tapping a row returns that contact as result 107 and closes
 * the screen.
 */
package com.cn7782.insurance.activity.tab.home.insu;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.tab.ComRelationList_Adapter;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.ComRelation;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人列表
 */
public class CommonRelationActivity extends MyBaseActivity implements
		View.OnClickListener {
	private ImageView back; // 后退按钮
	private TextView add;// 添加
	private ListView list;
	private ComRelationList_Adapter adapter;
	private List<ComRelation> data;
	/**
	 * true only when the is_More extra says so; the rows can then only be viewed, not picked.
	 */
	private boolean is_more = false;
	private GestureDetector mGestureDetector; // 滑动手势

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonrelation);
		init();
		initListener();
		QueryComrelation();
	}

	private void init() {
		Intent intent = getIntent();
		if (intent.hasExtra("is_More")) {
			is_more = intent.getBooleanExtra("is_More", false);
		}
		back = (ImageView) findViewById(R.id.back_common);
		list = (ListView) findViewById(R.id.list_common);
		add = (TextView) findViewById(R.id.add_comrelation);
		// The adapter gets this list, and queries clear and refill it in place rather than
		// replacing it.
		data = new ArrayList<ComRelation>();
		adapter = new ComRelationList_Adapter(data, this);
		list.setAdapter(adapter);
		
		mGestureDetector = new GestureDetector(new MyGestureListener(this));

		back.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	private void initListener() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, final long id) {
				// 非"更多"入口时，把选中的联系人回传
				if (!is_more) {
					Intent intent = new Intent();
					intent.putExtra("comlist", (Serializable) data.get(position));
					setResult(107, intent);
					finish();
				}
			}
		});
	}

	/**
	 * 查询常用联系人
	 */
	private void QueryComrelation() {
		RequestParams params = new RequestParams();
		params.put("user_id", SharepreferenceUtil.getUserId());
		HttpClient.postintegral("product/queryPerson", params,
				new MyAsyncHttpResponseHandler(this, "查询中...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						data.clear();
						List<ComRelation> adddata = ParseJson
								.parse_comrelation(json);
						data.addAll(adddata);
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_common:// 返回
			finish();
			break;
		case R.id.add_comrelation:// 添加常用联系人
			Intent intent = new Intent(CommonRelationActivity.this,
					AddComRelationActivity.class);
			intent.putExtra("titleName", "新增联系人");
			intent.putExtra("buttonHide", true);
			intent.putExtra("issava", true);
			// Request 124 opens the form in add mode with delete hidden. On return, only
			// resultCode is checked.
			startActivityForResult(intent, 124);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The form sends 125 after a successful save or delete, so the list is reloaded from the
		// server.
		if(resultCode==125){
			QueryComrelation();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches reach the gesture detector before normal dispatch.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
