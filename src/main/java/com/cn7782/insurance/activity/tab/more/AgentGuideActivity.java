/*
 * Shows the agent guide page in a WebView with JavaScript enabled, and shows a loading view until
 * the page reports full progress. The page URL is built through HttpClient.server when the
 * activity object is created. Every touch is also handed to a GestureDetector backed by
 * MyGestureListener before normal dispatch, so gestures are seen without taking the events away
 * from the views.
 */
package com.cn7782.insurance.activity.tab.more;

import com.cn7782.insurance.http.HttpClient;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.util.LogUtil;

public class AgentGuideActivity extends Activity {
	public String  com_id ;

	private String Weburl = HttpClient.server("http://203.0.113.10:8066/insu-web/upload/agentGuide.html");
	
	private WebView webview;
	private View loadProgress;
	private GestureDetector mGestureDetector;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_guide);
		init();
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.loadUrl(Weburl);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView progress runs from 0 to 100, and the window progress range is 0 to
				// 10000, so it is scaled by 100; e.g. 45 becomes 4500.
				AgentGuideActivity.this.setProgress(progress * 100);
				LogUtil.i("loadTag", "load " + progress);
				// Made visible on each update, so a later page load shows it again; it is hidden
				// once progress reaches 100.
				loadProgress.setVisibility(View.VISIBLE); 
				if (progress == 100) {
					loadProgress.setVisibility(View.GONE);
					LogUtil.i("loadTag", "load finished!");
				}
			}
		});
	}
	

	private void init() {
		loadProgress = findViewById(R.id.loading_progress);
		webview = (WebView) findViewById(R.id.agentguide_webview);
		// Created in init, which runs in onCreate before any touch can reach dispatchTouchEvent.
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.agent_guide, menu);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's return value is ignored, so it only observes; the event still goes on to
		// the views.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
