/*
 * Shows the service agreement page in a WebView with JavaScript enabled. A progress bar is shown
 * from the page-start callback until the page-finish callback. The back key steps through the
 * WebView's history before leaving the screen. Touches are fed to a GestureDetector before normal
 * dispatch, and the WebView is destroyed along with the activity.
 */
package com.cn7782.insurance.activity.tab.more;

import com.cn7782.insurance.http.HttpClient;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;

/**
 * 服务协议
 */

public class AgreementActivity extends MyBaseActivity {
	private WebView mWebView;
	private ProgressBar mProgress;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_agreement);
		this.initialize();
		this.initializeViews();
	}


	private void initialize() {
	}

	private void initializeViews() {
		mWebView = (WebView) findViewById(R.id.more_agree_webview);
		mProgress = (ProgressBar) findViewById(R.id.more_agree_progress);
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient also keeps followed links inside this WebView, which gives the
		// back-key history below its pages.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgress.setVisibility(View.GONE);
			}
		});
		// Loaded after the client is set, so the first page's start and finish callbacks drive the
		// progress bar.
		mWebView.loadUrl(HttpClient.server("http://203.0.113.10:8066/insu-web/upload/user.html"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mWebView != null) {
			// Releases the WebView's resources; the null check covers the case where
			// initializeViews never assigned it.
			mWebView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back returns to the previous page while history exists. On the first page, or for any
		// other key, default handling applies, so back then closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The return value is ignored, so the detector only observes; the event is still
		// dispatched normally.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
