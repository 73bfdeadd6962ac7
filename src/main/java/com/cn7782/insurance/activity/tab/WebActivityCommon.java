/*
 * Hosts a general-purpose WebView screen. init() reads Intent extras that set its title, share
 * button, zoom settings and the product fields passed on later. When a page finishes loading, the
 * WebViewClient restores the title captured by the WebChromeClient, dismisses any loading dialog
 * and calls page functions through a javascript: URL. The page can call back into JavaObject,
 * which opens the insurance-info or manager screens or starts a share. Both share paths set
 * umengUtil and shareType before shareUM(), whose success callback posts points for that
 * shareType. Page file uploads go through a chooser started with FILECHOOSER_RESULTCODE, and
 * onActivityResult hands the picked or camera-taken image URI to the stored callback.
 */
package com.cn7782.insurance.activity.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.activity.tab.home.insu.InsuerInfoActivity;
import com.cn7782.insurance.activity.tab.more.LoginActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.Share_CallBack;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.UMengUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.cn7782.insurance.view.AlertDialogComment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.io.File;

/*
 * 说明：连接Webview界面,通用
 *
 */
public class WebActivityCommon extends Activity implements View.OnClickListener {

	private String str_url;// webview的连接地址
	private WebView web;
	private ProgressBar loadPro;
	private RelativeLayout back;
	private TextView backName,share ;
	private TextView url_Title;// 标题
	private AlertDialog progress;
	/**
	 * Despite the name, true makes the share button visible and fixes the title to the
	 * product-detail text; false hides the button and lets the page title through in
	 * onPageFinished.
	 */
	private boolean is_hideright = false;// 是否显示右边的分享,"产品详情"的title

	private String webTitle;
	private boolean is_zoom = true;// 是否允许缩放功能，默认为允许

	// 产品详情键值对
	private String pro_id, productname, maxage, minage,code,discount,quota;
	/**
	 * True only when the "is_free" int extra equals 0; stays false when that extra is absent.
	 */
	private boolean is_free ;//是否为免费投保
	private int day_num;
	
	// 是否为易捷车险
	private boolean is_yj = false;

	/**
	 * Only the value "free_insu_tip" is checked: it sets the policy-detail title and skips the
	 * wide viewport setting.
	 */
	private String webType;// webview的加载类型标记

	// 积分
	private UMengUtil umengUtil;
	/**
	 * Overwritten just before each shareUM() call and read later in the share callback, so points
	 * are posted for whichever share path ran last.
	 */
	private String shareType = "";

	// 对话框
	private AlertDialogComment dialog;
	
	// 拍照上传文件,手势监听器
	public static final int FILECHOOSER_RESULTCODE = 113;
	/**
	 * Non-null while a file chooser request is pending; onActivityResult clears it after
	 * delivering a result.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_conment);
		// init() must run after setContentView, since every findViewById call depends on the
		// inflated layout.
		init();
	}

	// 设置WebView,刚进入webview时，获取其URL地址
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {

		web = (WebView) findViewById(R.id.web_conment);
		back = (RelativeLayout) findViewById(R.id.back_webcoment);
		url_Title = (TextView) findViewById(R.id.url_Title_conment);
		backName = (TextView) findViewById(R.id.back_lastName);
		share = (TextView) findViewById(R.id.tv_web_share_conment);
		loadPro = (ProgressBar) findViewById(R.id.loading_pro);
		dialog=new AlertDialogComment(this);
		
		//手势监听器
		mGestureDetector=new GestureDetector(new MyGestureListener(this));
		
		loadPro.setMax(100);

		Intent intent = getIntent();
		str_url = intent.getStringExtra("url");

		// 该界面是否显示右上角按钮：显示为产品详情操作
		if (intent.hasExtra("collection"))
			is_hideright = intent.getBooleanExtra("collection", false);
		// Defaults to true when the extra is absent, but a present extra is read with false as its
		// fallback.
		if (intent.hasExtra("zoom"))
			is_zoom = intent.getBooleanExtra("zoom", false);
		// When "is_yj" is present, one usage event is logged, its name chosen by the flag's value.
		if (intent.hasExtra("is_yj")) {
			is_yj = intent.getBooleanExtra("is_yj", false);
			UmengEvent.FuncUse(WebActivityCommon.this,
					BaseApplication.userType_umeng, is_yj ? "YJCar"
							: "PolicyCheck");
		}

		// 产品ID
		if (intent.hasExtra("pro_id"))
			pro_id = intent.getStringExtra("pro_id");
		// 初始化后退按钮，传入hideleft时不显示后退按钮
		back.setVisibility(intent.hasExtra("hideleft") ? 8 : 0);

		// 是否是产品的键值对
		if (intent.hasExtra("name")) {
			productname = intent.getStringExtra("name");
			maxage = intent.getStringExtra("maxage");
			minage = intent.getStringExtra("minage");
		}
		
		//是否免费投保
		if(intent.hasExtra("is_free")){
			// Example: extra 0 gives true, 1 gives false, and a missing int value falls back to 1,
			// giving false.
			is_free=intent.getIntExtra("is_free", 1)==0;
			quota=intent.getStringExtra("quota");
			day_num=intent.getIntExtra("day_num", 0);
		}

		if(intent.hasExtra("backlastName"))
			backName.setText(intent.getStringExtra("backlastName"));//上一步名称
		else
			backName.setText("");
		
		if(intent.hasExtra("code"))
			code=intent.getStringExtra("code");
		
		if(intent.hasExtra("discount"))
			discount=intent.getStringExtra("discount");
		
		// 根据bool值(是否显示分享)，判断加载标题
		if (is_hideright) {
			share.setVisibility(View.VISIBLE);
			url_Title.setText("产品详情");
		} else {
			share.setVisibility(View.GONE);
			// webType is read only in this branch, so when "collection" is true it stays null and
			// the wide viewport is enabled below.
			if (intent.hasExtra("webType")) {
				webType = intent.getStringExtra("webType");
				if ("free_insu_tip".equals(webType)) {
					url_Title.setText("保单详情");
				}
			}
		}
		back.setOnClickListener(this);
		share.setOnClickListener(this);
			
		// 允许使用JavaScript
		web.getSettings().setJavaScriptEnabled(true);
		// 缓存设置
		WebSettings webSettings = web.getSettings();
		// Cached copies are used even when stale, so the network is contacted only for resources
		// missing from the cache.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 只要本地有，无论是否过期，或者no-cache,都使用缓存中的数据

		// 根据intent是否允许使用缩放，控制缩放图片、放大功能
		if (is_zoom) {
			web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
			web.getSettings().setLoadWithOverviewMode(true);// 全屏铺开
			web.getSettings().setSupportZoom(true);
			web.getSettings().setBuiltInZoomControls(true);
			if(!"free_insu_tip".equals(webType))//页面适应宽屏
				web.getSettings().setUseWideViewPort(true);
		}
		
		// 设置js对象
		web.addJavascriptInterface(new JavaObject(), "javaObj");
		
		// With a null or empty URL no clients are attached and nothing is loaded, leaving a blank
		// WebView.
		if (!TextUtils.isEmpty(str_url)) {
			// 下载链接交给系统处理
			web.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					// The download URL is handed to whatever app handles ACTION_VIEW; if none
					// exists, the exception is logged and nothing is downloaded.
					Uri uri = Uri.parse(url);
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			web.setWebViewClient(new WebViewClient() {
				// 非http/https链接交给系统打开，http/https链接由WebView自行加载
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean reval;
					if (!url.startsWith("http:") && !url.startsWith("https:")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						reval = true;
					} else {
						reval = false;
					}
					return reval;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {

					// Cancelling stops the page with a certificate error from loading, without
					// asking the user.
					handler.cancel();// 证书校验失败时不继续加载
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// webTitle holds the last title reported to the chrome client's
					// onReceivedTitle.
					if (!is_hideright)
						url_Title.setText(webTitle);
					
					closeLoading();//关闭加载框
					
					// Runs after every finished page, including later in-page navigations, not
					// just the first load.
					ToubaoMethod(web);
				}
			});
			web.loadUrl(str_url);
			web.setWebChromeClient(new WebChromeClient() {
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					webTitle = title;
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					loadPro.setProgress(newProgress);
					if (newProgress == 100) {// 如果加载完毕
						// Once hidden, the bar stays hidden for later pages, since nothing here
						// makes it visible again.
						loadPro.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProgress);
				}
				
				//实现上传文件的重载方法
				 public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture)
				    {
				       // The accept type and capture arguments are ignored; every overload funnels
				       // into the single-argument version.
				       openFileChooser(uploadFile);
				    }
				    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType)
				    {
				       this.openFileChooser(uploadFile);
				    }
				   
				    public void openFileChooser(ValueCallback<Uri> uploadMsg)
				    {
				        // While a request is pending, a new one returns at once without starting a
				        // chooser or storing the new callback.
				        if (mUploadMessage != null) return;
				        mUploadMessage = uploadMsg;
				        try
				        {
				            startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
				        }
				        catch (ActivityNotFoundException e)
				        {
				            e.printStackTrace();
				        }
				    }
				
			});
		}

	}
	
	/**
	 * 使用javascript，自动执行页面中存在的函数
	 */
	private void ToubaoMethod(WebView web){
		// The comma operator calls the three page functions in order; if one is undefined, the
		// resulting ReferenceError stops the calls after it.
		String call="javascript:gotoToubao(),detectOStoManagerInfo('hello world'),gotoShare()";
		web.loadUrl(call);
	}
	
	/**
	 * 供页面JavaScript调用的方法
	 */
	public class JavaObject {
		//免费投保的"前往投保"
		@JavascriptInterface
		@SuppressWarnings("static-access")
		public void gotoToubao(){
			// Methods exposed to JavaScript run off the UI thread, which is why the login dialog
			// below is posted with runOnUiThread.
			final Intent intent=new Intent(WebActivityCommon.this,InsuerInfoActivity.class);
			intent.putExtra("productname", productname);
			intent.putExtra("code", code);
			// The rider code is the product code plus "-R1", e.g. "A100" gives "A100-R1".
			intent.putExtra("ridercode",code+"-R1");
			intent.putExtra("productId", pro_id);
			intent.putExtra("maxage", maxage);
			intent.putExtra("minage", minage);
			intent.putExtra("discount", discount);
			// The free-policy extras are added only for free products, so the next screen receives
			// "is_free" only in that case.
			if(is_free){
				intent.putExtra("is_free", 0);
				intent.putExtra("day_num", day_num);
				intent.putExtra("quota", quota);
			}
			
			// An empty stored token means the user is not logged in, so the target intent is held
			// for the login dialog instead of being started.
			if(TextUtils.isEmpty(SharepreferenceUtil.getTokenId())){//未登录状态，则提示登录
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showIsLoginDialog(intent);
					}
				});
			}else
			startActivity(intent);
		}
		
		/**
		 * 查看客户经理详情
		 */
		@JavascriptInterface
		public void gotoManagerInfo(String idd){
			Intent intent=new Intent(WebActivityCommon.this,InsuManagerPersonalDataActivity.class);
			intent.putExtra("user_id", idd);
			startActivity(intent);
		}

		@JavascriptInterface
		public void gotoShare(){
			String text="我在保险专家完成了保险测评，你也来试试吧！", text_title="您只需要花费不到半分钟，即可得到您的保险需求，系统会为您推荐合适的保险或专业的保险经理哦！";
			
			// Configures the shared utility with this share's text and link, then sets the points
			// type before opening the share panel on the UI thread.
			umengUtil = UMengUtil.getUmengUtilInstance();
			umengUtil.initUmengInfo(WebActivityCommon.this,
					"http://203.0.113.10:8066/insu-web/evaluationInter/to_evaluationPage", text_title, text, null);
			shareType = GlobalConstant.INTEGRAL_FXCP;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					shareUM();
				}
			});
		}
	}

	// 导航键点击：回退上一步界面,分享
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_webcoment:
			WebActivityCommon.this.finish();
			break;
			
		case R.id.tv_web_share_conment://分享
			// Same flow as gotoShare, but it already runs on the UI thread and uses a different
			// points type.
			String text_title="我在保险专家平台上免费投保了一份境外旅游险，还不错哦！你也来试试吧",text="境外旅游可以投保啦！";
			umengUtil=UMengUtil.getUmengUtilInstance();
			umengUtil.initUmengInfo(this, "http://www.share.example", text_title, text, null);
			
			//积分
			shareType=GlobalConstant.INTEGRAL_FXBX;
			shareUM();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		 super.onActivityResult(requestCode, resultCode, intent);
	        // Results for other request codes, or arriving with no pending callback, are ignored.
	        if(requestCode!=FILECHOOSER_RESULTCODE||mUploadMessage==null)
	            return;
	        Uri result=null;
	        if(intent!=null && resultCode==RESULT_OK)
	        {
	            // A gallery pick returns the chosen image's URI in the result's data.
	            result=intent.getData();
	        }
	        //retrieve from the private variable if the intent has no data
	        if(result==null && resultCode==RESULT_OK)
	        {
	            File file = new File(mCamerafilepath);
	            if (file.exists())
	            {
	                result = Uri.fromFile(file);
	                // 通知更新相册中图片
	                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
	                WebActivityCommon.this.sendBroadcast(mediaScanIntent);
	            }
	        }
	        // Delivering null on cancel still completes the page's request, and clearing the field
	        // lets the next openFileChooser call proceed.
	        mUploadMessage.onReceiveValue(result);
	        mUploadMessage=null;
	}

	private Intent createDefaultOpenableIntent()
	{
	    // 创建可选择图片或拍照的选择器
	    Intent intent =new Intent(Intent.ACTION_GET_CONTENT);
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    intent.setType("image/*");
	    // The camera intent goes in EXTRA_INITIAL_INTENTS and the gallery GET_CONTENT intent in
	    // EXTRA_INTENT, so the chooser offers both.
	    Intent chooser =createChooserIntent(createCameraIntent());
	    chooser.putExtra(Intent.EXTRA_INTENT,intent);
	    return chooser;
	}

	private Intent createChooserIntent(Intent... intents)
	{
	    Intent chooser =new Intent(Intent.ACTION_CHOOSER);
	    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
	    chooser.putExtra(Intent.EXTRA_TITLE,"选择要使用的应用");
	    return chooser;
	}
	/**
	 * Overwritten each time createCameraIntent runs, i.e. once per chooser launch, and read in
	 * onActivityResult.
	 */
	private String mCamerafilepath="";
	private Intent createCameraIntent()
	{
	    Intent cameraIntent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // The target is DCIM/browser-photos/<current millis>.jpg; mkdirs creates the folder when
	    // it does not exist.
	    File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	    File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator +
	            "browser-photos");
	    cameraDataDir.mkdirs();
	    String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
	            System.currentTimeMillis() + ".jpg";
	    mCamerafilepath = mCameraFilePath;
	    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
	    return cameraIntent;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only on the first page does it close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();// 返回前一个页面
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return false;
	}
	
	/**
	 * 加载视图
	 */
	private void loadingLayout() {
		// The dialog is shown before its window content is set, so the custom loading layout
		// replaces the default dialog layout rather than being replaced by it.
		progress=new AlertDialog.Builder(this).create();
		progress.show();
		progress.setCanceledOnTouchOutside(false);//不随外界touch操作而消失
		Window window=progress.getWindow();
		window.setContentView(R.layout.loading);
		TextView loadingTV=(TextView) window.findViewById(R.id.loading_tip);
		loadingTV.setText("正在加载...");
		ImageView loadIV=(ImageView) window.findViewById(R.id.loading);
		AnimationDrawable drawable=(AnimationDrawable) loadIV.getBackground();
		if(!drawable.isRunning())
			drawable.start();
		
		//关闭加载框
		progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeLoading();
			}
		});
		
	}

	// 提示登录对话框
	private void showIsLoginDialog(final Intent intent) {
		String msg;
		// The title text depends on whether the product is free.
		if(is_free)
			msg="登录后才可以免费领取哦！";
		else
			msg="登录后才可以在线投保哦！";
		
		dialog.builder().setTitle(msg).setMsg("去登录或注册？")
						.setNegativeButton("取消", new View.OnClickListener() {// 取消
							@Override
							public void onClick(View arg0) {
							}
						}).setPositiveButton("", new View.OnClickListener() {// 去登录
							@Override
							public void onClick(View arg0) {
								Intent intent_login = new Intent(WebActivityCommon.this,LoginActivity.class);
								// startActivities puts the login screen on top of the target
								// screen, so finishing login reveals the insurance-info screen
								// behind it.
								Intent[] intents = new Intent[]{intent,intent_login};
								
								if (intent != null)
									startActivities(intents);
								
							}
						}).show();
	}
	
	/**
	 * 打开加载框
	 */
	private void openLoading(){
		// A new dialog is built only when none exists or the current one is not showing.
		if (progress == null || !progress.isShowing())
			loadingLayout();
	}
	
	/**
	 * 关闭加载框
	 */
	private void closeLoading(){
		if(progress!=null)
			progress.dismiss();
	}
	
	//分享
		private void shareUM(){
			// A listener is registered before the share panel opens; an eCode of 200 counts as
			// success and posts points for the current shareType.
			if (umengUtil.getUMSocialService() != null) {
				umengUtil.getUMSocialService().registerListener(
										new Share_CallBack() {
											@Override
											public void onStart() {
											}
											@Override
											public void onComplete(
													SHARE_MEDIA platform,
													int eCode,
													SocializeEntity entity) {
												if(eCode==200){
													IntegralPostUtil.IntegralAction(shareType,
															 WebActivityCommon.this,false);//调用积分接口
												}
										}
									});
			umengUtil.getUMSocialService().openShare(this,false);
			}
		}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

}
