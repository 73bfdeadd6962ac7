/*
 * Opens the official website of the insurance company passed as a serialized Insurance in the
 * "data" extra inside an in-app WebView. It titles the screen with the trimmed company name. A
 * loading panel stays visible until page progress reaches 100. Links the page follows are loaded
 * back into the same view.
 */
package com.cn7782.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cn7782.insurance.BaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.util.CommonUtil;
import com.cn7782.insurance.util.LogUtil;

public class InsuranceOfficaWebActivity extends BaseActivity {

	private WebView webView;
	private LinearLayout ly_pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.bankofficalweb);
		webView = (WebView) findViewById(R.id.webview);
		ly_pd= (LinearLayout) findViewById(R.id.ly_pd);
		
		webView.getSettings().setJavaScriptEnabled(true);
		hideBtnRight();
		Intent intent = getIntent();
		// Without a "data" extra, no page is loaded and the title is left unchanged.
		if (intent.hasExtra("data")) {
			Insurance insurance = (Insurance) intent.getSerializableExtra("data");
			String url = insurance.getWeb_addr();
			LogUtil.d("coder", "getInsuranceWebUrl:" + url);
			// The stored web_addr is passed through CommonUtil.appendHttpUrl before loading.
			webView.loadUrl(CommonUtil.appendHttpUrl(insurance.getWeb_addr()));
			LogUtil.d("coder", insurance.toString());
			setTitle(insurance.getSp_comp_name().trim() + "的官方网站");
		}
		webView.setWebChromeClient(new WebChromeClient() {  
			
            @Override  
            public void onProgressChanged(WebView view, int newProgress) {  
                // Any progress below 100 shows the panel again, so it reappears on each new
                // navigation.
                if (newProgress == 100) {  
                	ly_pd.setVisibility(View.GONE);
                } else {  
                	ly_pd.setVisibility(View.VISIBLE);
                }  
            }  
              
        });  

		// 链接在当前 WebView 中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here cancels the default handling, so the
				// page never leaves this activity.
				view.loadUrl(url);
				return true;
			}
		});

	}

}
