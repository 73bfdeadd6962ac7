/*
 * Shows the page at ComdetailActivity.weburl in a JavaScript-enabled WebView that fills the
 * activity and keeps followed links inside that view. The back key steps through page history, and
 * every touch goes to a MyGestureListener before normal dispatch.
 */
package com.cn7782.insurance.activity.tab.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;

public class WebviewActivity extends Activity {
	public String viewurl;
	private WebView webview;

	private GestureDetector mGestureDetector;
	/**
	 * Public static screen size, written in onCreate and readable by other classes; both stay 0
	 * until this activity is created.
	 */
	public static int displayWidth = 0;
	public static int displayHeight = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);

		mGestureDetector = new GestureDetector(new MyGestureListener(this));

		displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();

		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(ComdetailActivity.weburl);
		// The WebView replaces the layout set at the start of onCreate as the content.
		setContentView(webview);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this activity;
				// viewurl holds the last link followed.
				viewurl = url;
				view.loadUrl(url);
				return true;
			}
		});

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webview, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
