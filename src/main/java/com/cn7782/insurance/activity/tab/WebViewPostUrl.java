/*
 * Shows a web page inside the activity by posting a form-encoded JSON payload, with two tabs that
 * switch between two posted pages. init wires the views, posts the first request and installs a
 * client. That client keeps every navigation in the WebView, toggles the tab bar or the title bar
 * by the URL being loaded, and shows a loading dialog from page start until page finish or error.
 * The page title reaches the title bar in two steps: the chrome client stores it in strTitle, and
 * onPageFinished copies it over and clears it.
 */
package com.cn7782.insurance.activity.tab;

import com.cn7782.insurance.http.HttpClient;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.util.DateUtility;
import com.cn7782.insurance.util.UmengEvent;

import java.util.Date;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类的作用描述:图文详情
 */
public class WebViewPostUrl extends Activity implements
		View.OnClickListener {
	// ----- 状态信息 -----
	private WebView web;// 图文详情
	private RelativeLayout back;// 返回键
	private LinearLayout lin_tab;
	// ----- 自定义组件 -----
	private AlertDialog progress;

	private static final String WD_URL = HttpClient.server("http://www.epicc.com.cn/wap/cooper/cooper/noCar");
	private static final String CX_URL = HttpClient.server("http://www.epicc.com.cn/wap/carProposal/cooper/CarCooper");
	private static final String CX_URL_tab = HttpClient.server("http://www.epicc.com.cn/wap/carProposal/cooper/path");
	private TextView tv_wd;
	private TextView tv_cx;
	private TextView tv_title;
	/**
	 * Title received for the page being loaded, held until onPageFinished shows it and then reset
	 * to an empty string, so a page that reports no title shows a blank bar instead of the
	 * previous title.
	 */
	private String strTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_loaddata);
		init();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		web = (WebView) findViewById(R.id.web_conment_loaddata);
		back = (RelativeLayout) findViewById(R.id.back_webcoment_loaddata);
		lin_tab = (LinearLayout) findViewById(R.id.lin_tab_webpost);
		tv_wd = (TextView) findViewById(R.id.tv_wd);
		tv_cx = (TextView) findViewById(R.id.tv_cx);
		tv_title = (TextView) findViewById(R.id.tv_title_webpost);
		// JavaScript must be enabled because onPageFinished hides the page header through a
		// javascript: URL.
		web.getSettings().setJavaScriptEnabled(true);
		//官网数据显示
		web.postUrl(WD_URL,
				EncodingUtils.getBytes(getjsonstr(true), "base64"));
		// The first tab starts selected to match the WD_URL page just posted with the
		// getjsonstr(true) payload.
		tv_wd.setSelected(true);
		tv_cx.setSelected(false);
		back.setOnClickListener(this);
		tv_wd.setOnClickListener(this);
		tv_cx.setOnClickListener(this);
		// 友盟计数
		UmengEvent.FuncUse(WebViewPostUrl.this, BaseApplication.userType_umeng,
				"PiccPro");
		// From API level 19 on, cached responses are used whenever present, even if stale, and the
		// network only when nothing is cached.
		if (Build.VERSION.SDK_INT >= 19) {
			web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				web.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Closes the loading dialog here so a failed load does not leave it on screen.
				closeLoading();

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate problem cancels the load instead of proceeding with it.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The tab bar shows only for WD_URL and CX_URL_tab. CX_URL only blanks the title
				// and keeps the current bar visibility. Any other URL swaps the tab bar for the
				// title bar. These are exact string matches, so a URL with extra query text falls
				// to the last branch.
				if(url.equals(WD_URL) ||
						url.equals(CX_URL_tab)){
					lin_tab.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.GONE);
				}else if(url.equals(CX_URL)){
					tv_title.setText("");
				}else{
					lin_tab.setVisibility(View.GONE);
					tv_title.setVisibility(View.VISIBLE);
				}
				openLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeLoading();
				// Shows the title captured by onReceivedTitle during this load, then clears it so
				// the next page starts blank.
				tv_title.setText(strTitle);
				strTitle = "";
				// Runs script in the loaded page that hides its first header element, so the
				// page's own header does not duplicate the activity's bar.
				web.loadUrl("javascript:document.getElementsByTagName('header')[0].style.display=\"none\"");
			}

		});
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				strTitle = title;
			}
		});
	} 

	/**
	 * Builds the form body "jsonData=" followed by a JSON object. With iscx true the object has no
	 * "type" field; false adds "type":"02". The id is the current time as yyyyMMdd'T'HHmmss, so
	 * each call sends a fresh id down to the second. A JSONException is printed, and the fields
	 * put so far are still sent.
	 */
	private String getjsonstr(boolean iscx) {
		String id = DateUtility.getDateToString(new Date(),
				"yyyyMMdd'T'HHmmss");
		JSONObject jon = new JSONObject();
		if (iscx) {
			try {
				jon.put("cityCode", "44000000");
				jon.put("comName", "YOUR_COM_NAME");
				jon.put("carrier", "002");
				jon.put("channel", "APP01");
				jon.put("id", id);
				jon.put("callUrl", HttpClient.server("http://203.0.113.10:8066/insu-web/product/addInsuranceInfo"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			try {
				jon.put("cityCode", "44000000");
				jon.put("comName", "YOUR_COM_NAME");
				jon.put("carrier", "002");
				jon.put("channel", "APP01");
				jon.put("type", "02");
				jon.put("id", id);
				jon.put("callUrl", HttpClient.server("http://203.0.113.10:8066/insu-web/product/addInsuranceInfo"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "jsonData=" + jon.toString();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_webcoment_loaddata:
			finish();
			break;
		case R.id.tv_wd:
			// Each tab click re-posts its page with a freshly built payload, so the id changes on
			// every switch; WD_URL gets the true payload and CX_URL the false one.
			tv_wd.setSelected(true);
			tv_cx.setSelected(false);
			web.postUrl(WD_URL,
					EncodingUtils.getBytes(getjsonstr(true), "base64"));
			break;
		case R.id.tv_cx:
			tv_wd.setSelected(false);
			tv_cx.setSelected(true);
			web.postUrl(CX_URL,
					EncodingUtils.getBytes(getjsonstr(false), "base64"));
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first, and finishes the activity when there is none.
		// Any other key acts normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (web.canGoBack()) {
				web.goBack();
				return true;
			}
			finish();
			// Returning false after finish leaves the key event unconsumed.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Builds and shows a fresh dialog each time. setContentView comes after show() because
	 * AlertDialog installs its own layout when first shown and would replace a layout set earlier.
	 * Touches outside do not cancel it.
	 */
	private void loadingLayout() {
		// 加载progressdialog
		progress = new AlertDialog.Builder(this).create();
		progress.show();
		progress.setCanceledOnTouchOutside(false);
		Window window = progress.getWindow();
		window.setContentView(R.layout.loading);
		TextView loadTV = (TextView) window.findViewById(R.id.loading_tip);
		loadTV.setText("正在加载...");
		ImageView loadIV = (ImageView) window.findViewById(R.id.loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadIV
				.getBackground();
		if (!animationDrawable.isRunning())
			animationDrawable.start();
		progress.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				closeLoading();
			}
		});
	}

	private void openLoading() {
		// Skips building a second dialog while one is still showing, so back-to-back page starts
		// such as redirects share one dialog.
		if (progress != null && progress.isShowing())
			return;
		else
			loadingLayout();

	}

	private void closeLoading() {
		// Null only before the first page start; dismissing a dialog that is no longer showing has
		// no effect.
		if (progress != null) {
			progress.dismiss();
		}
	}

}
