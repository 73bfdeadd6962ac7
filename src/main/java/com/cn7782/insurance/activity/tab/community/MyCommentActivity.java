/*
 * Shows one of the user's own forum lists: the posts they published (type 101) or the posts they
 * joined (type 102). The type comes from the launching intent, and the matching header tab is
 * marked selected. A single list fragment is added once; tapping a tab sets the fragment's nid to
 * the other type and asks it to reload, rather than swapping fragments. All touches also pass
 * through a gesture detector built on MyGestureListener.
 */
package com.cn7782.insurance.activity.tab.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.util.SharepreferenceUtil;

public class MyCommentActivity extends FragmentActivity {

	private LinearLayout my_comment_list; 
	private TextView tv_my_publish;
	private TextView tv_my_join;
	private ImageView  iv_goback;

	ComListFragment comListFragment;
	
	private GestureDetector mGestureDetector;
	 
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		// finish() only marks the activity to close, so the layout and list are still built when
		// no token is stored.
		if(SharepreferenceUtil.getTokenId() == null) finish();
		setContentView(R.layout.activity_mycomment);
		initView();
		init();
		initListener();
	} 
 
	/**
	 * @Title: initView  
	 * @Description: 初始化控件 
	 */
	private void initView() {
		my_comment_list = (LinearLayout) findViewById(R.id.my_comment_list);
		tv_my_publish = (TextView) findViewById(R.id.tv_my_publish);
		tv_my_join = (TextView) findViewById(R.id.tv_my_join);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
	}

	/**
	 * @Title: init  
	 * @Description: 初始化数据 
	 */
	private void init() {
		// Without the extra the type stays 0 and neither tab is marked selected. Any value other
		// than 101 selects the joined tab.
		int comment_type = 0;
		Intent intent = getIntent();
		if(intent.hasExtra("comment_type")){
			comment_type = intent.getIntExtra("comment_type", 0);
			if(comment_type == 101){
				tv_my_publish.setSelected(true);
				tv_my_join.setSelected(false);
			}else{
				tv_my_publish.setSelected(false);
				tv_my_join.setSelected(true);
			}
		}		
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The type goes to the fragment as a string, e.g. 101 becomes "101".
		comListFragment = ComListFragment.newInstance(comment_type+"", false);
		transaction.add(R.id.my_comment_list, comListFragment)	;
		transaction.commit();
		
	}

	/**
	 * @Title: initListener  
	 * @Description: 初始化监听事件  
	 */
	private void initListener() {
		tv_my_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_my_publish.setSelected(true);
				tv_my_join.setSelected(false);
				// The same fragment is reused: its type is changed and it reloads in place.
				comListFragment.nid = "101";
				comListFragment.freshMessage();
			}
		});
		
		tv_my_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_my_publish.setSelected(false);
				tv_my_join.setSelected(true);
				comListFragment.nid = "102";
				comListFragment.freshMessage();
			}
		});
		
		iv_goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * @Title: dispatchTouchEvent 
	 * @Description: 监听手指滑动 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch before the normal dispatch. Returning the normal result
		// leaves the child views' own touch handling as it was.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	 
}
