/*
 * Opens a PDF inside a WebView by loading a local HTML viewer page from the app's files directory,
 * passing the PDF path as its file query parameter.
 */
package com.cn7782.insurance.activity.tab.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn7782.insurance.R;

/**
 * 电子保单：用本地的 pdf.js 查看器（pdf.zip 解压到应用私有目录 files/包名/pdf/）打开 extra webpdf 给出的 PDF 文件
 */
public class WebviewPdf extends Activity {

	private WebView web;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview_pdf);
		findViewById(R.id.back_webpdf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		web = (WebView) findViewById(R.id.webview_pdf);
		WebSettings settings = web.getSettings();
		// The viewer page runs on script and, from a file: page, reads a file: URL; the file
		// access settings below allow that.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setAllowUniversalAccessFromFileURLs(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		web.setWebViewClient(new WebViewClient());

		String pdfFile = getIntent().getStringExtra("webpdf");
		String pdfPath = "file://" + getFilesDir().getAbsolutePath() + "/" + getPackageName() + "/pdf/";
		web.loadUrl(pdfPath + "index.html?file=" + "file://" + pdfFile);
	}
}
