/*
 * Shows the page passed in the "url" extra in a WebView with JavaScript enabled, keeping followed
 * links inside the view. The two client classes write to this activity's views: lin_media, the
 * loading layout, is hidden when a page finishes and the page title goes into url_Title. Back
 * steps through WebView history before the activity closes.
 */
package com.cn7782.insurance.activity.tab.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;

public class WebActivity_Med extends Activity {

	private WebView web;
	/**
	 * 要加载的网页地址
	 */
	private String str_url;
	LinearLayout lin_media;
	TextView url_Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_chat);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		web = (WebView) findViewById(R.id.web_chat);
		lin_media = (LinearLayout) findViewById(R.id.lin_media);
		url_Title = (TextView) findViewById(R.id.url_Title);

		// 获取连接
		str_url = getIntent().getStringExtra("url");
		// 是否允许js
		web.getSettings().setJavaScriptEnabled(true);
		// 把连接放进去
		if (!TextUtils.isEmpty(str_url)) {
			web.loadUrl(str_url);// 加载webview
			web.setWebViewClient(new MediaWebViewClient(this));
			web.setWebChromeClient(new MediaWebChromeClient(this));
		}
	}

	// 按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		// Any other key acts normally; back with no history closes the screen.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 链接在本页内打开；加载完成后隐藏加载提示
	 */
	static class MediaWebViewClient extends WebViewClient {
		private final WebActivity_Med activity;

		MediaWebViewClient(WebActivity_Med activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, including pages reached by links.
			activity.lin_media.setVisibility(View.GONE);
		}
	}

	/**
	 * 网页标题显示在标题栏
	 */
	static class MediaWebChromeClient extends WebChromeClient {
		private final WebActivity_Med activity;

		MediaWebChromeClient(WebActivity_Med activity) {
			this.activity = activity;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Each new page title replaces the title bar text.
			activity.url_Title.setText(title);
		}
	}

}
