/*
 * Shows an agent's micro-page in a WebView and, when the page belongs to the logged-in user, turns
 * it into an editable profile that is posted back to the server. onCreate runs initview, which
 * reads the intent extras and opens the loading view, and then initweb, which configures the
 * WebView, loads weburl and registers JsChannel as "JsHandler". When weburl finishes loading, a
 * script passes the body HTML to JsChannel.getData. For the owner, getData stores that HTML in
 * htmlData and loads a local editor page, first downloading and unzipping it if its version marker
 * file is missing. When the editor page finishes, htmlData is injected into it; content the page
 * later sends to onGetUserConntent is posted through updatePersonData. File inputs in the page go
 * through openFileChooser, selectImage and onActivityResult, which share the pending callback
 * mUploadMessage.
 */
package com.cn7782.insurance.activity.tab.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn7782.insurance.BaseActivity;
import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.DownLoadUtils;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengUtil4;
import com.cn7782.insurance.view.AlertDialogComment;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 经纪人微页面
 * 
 */
public class WebActivity extends BaseActivity {
	private WebView webview;
	private TextView miss_text;
	private LinearLayout modify_personaldate;
	private TextView titletext;// 顶部标题
	private String weburl;
	public String com_id,viewurl;
	private View loadProgress;
	/** 修改个人简介相关变量 */
	private boolean canModify;
	private String compressPath;
	/**
	 * A file: URI string for the editor's samples directory, used both as a URL prefix for
	 * htmlPath and, through java.net.URI, as a File in the version checks.
	 */
	private String editrorPath;
	private String htmlPath;
	private int screenHeight;// 屏幕高度
	private int screenWidth;// 屏幕宽度
	private GestureDetector mGestureDetector;
	private UMengUtil4 umengUtil;
	/**
	 * A value of 2 selects the "my micro-site" title; any other value falls through to the
	 * canModify check.
	 */
	private int serous = 1;// 进入web页面的来源
	private String[] updatasum;
	/**
	 * Body HTML captured from the agent page by getData; onPageFinished converts it with
	 * TextToHtml and injects it into the editor.
	 */
	private String htmlData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		umengUtil = UMengUtil4.getUmengUtilInstance();
		screenHeight = getResources().getDisplayMetrics().heightPixels; // 屏幕高度
		screenWidth = getResources().getDisplayMetrics().widthPixels; // 屏幕宽度
		initview();
		initweb();
		modify_personaldate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				submitData();
			}
		});
	}

	/** 提交个人简介数据 */
	private void submitData() {
		// Calls the loaded page's own getContentHtml function. Submission happens only if page
		// script hands content to JsChannel.onGetUserConntent, which then calls updatePersonData.
		webview.loadUrl("javascript:getContentHtml(0);");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initweb() {
		// 获得进入web的来源
		serous = getIntent().getIntExtra("serous", 1);
		// 获取上个页面传过来的经纪人链接地址
		weburl = getIntent().getStringExtra("weburl");
		LogUtil.i("cd", "WebActivity>>>>>>>" + weburl);
		// A null or empty URL skips all WebView setup, so no clients or JavaScript bridge are
		// installed and only miss_text is shown.
		if (weburl != null && !weburl.equals("")) {
			// 设置分享的内容
			sharecontent(weburl, weburl);
			// 设置头部的标题
			if (serous == 2) {
				titletext.setText("我的微站");
			} else if (canModify) {
				titletext.setText("我的个人简介");
			} else {
				// 进入的是非本人的微站;改变标题的内容
				titletext.setText(com_id + "个人简介");
			}
			editrorPath = "file://" + getFilesDir().getAbsolutePath() + "/" + getPackageName()
					+ "/editor/samples/";
			htmlPath = editrorPath + "index.html";
			// 实例化手势
			mGestureDetector = new GestureDetector(
					new MyGestureListener(this));
			// 设置可以支持执行js脚本
			webview.getSettings().setJavaScriptEnabled(true);
			// 编辑器为本地文件
			webview.getSettings().setAllowFileAccess(true);
			//支持中文
			webview.getSettings().setDefaultTextEncodingName("utf-8");
			//自适应页面
			webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webview.getSettings().setLoadWithOverviewMode(true);//以概览模式加载页面
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
			//支持缩放功能
			webview.getSettings().setSupportZoom(true); 
			// 加载网页
			webview.loadUrl(weburl);
			// 添加可供页面使用的javascript接口的类
			webview.addJavascriptInterface(new JsChannel(), "JsHandler");

			webview.setWebChromeClient(new WebChromeClient() {

				public void onProgressChanged(WebView view, int progress) {
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType) {
					// Only the first request is kept while a callback is pending; later ones are
					// dropped until onActivityResult clears mUploadMessage. All three overloads
					// end up here.
					if (mUploadMessage == null) {
						mUploadMessage = uploadMsg;
						selectImage();
					}
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg) {

					openFileChooser(uploadMsg, "");
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType, String capture) {
					openFileChooser(uploadMsg, acceptType);
				}
			});

			webview.setWebViewClient(new WebViewClient() {

				// Non-http(s) URLs go to an external activity and, unless they start with "tel",
				// are also loaded in the WebView; returning true stops the WebView's default
				// handling. An http link whose host differs from weburl's opens in the browser,
				// and a same-host link returns false so the WebView loads it itself.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean i = false;
					if (!url.startsWith("http:") && !url.startsWith("https:")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}

						if (!url.startsWith("tel")) {
							view.loadUrl(url);
						}

						i = true;
					} else if (!Uri.parse(weburl).getHost().equals(Uri.parse(url).getHost())) {
						// 站外网页用浏览器打开，不带JsHandler
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						i = true;
					}
					return i;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Exact string comparison, so a redirected or rewritten URL does not trigger
					// the HTML capture.
					if (url.equals(weburl)) {
						view.loadUrl("javascript:window.JsHandler.getData(document.body.innerHTML);");
					} else if (url.equals(htmlPath)) {
						// Backslashes are doubled before quotes are escaped, so the backslashes
						// added for quotes are not doubled again; for example, it's becomes it\'s
						// inside the single-quoted JS literal.
						htmlData = TextToHtml(htmlData);
						// 转义后放入js字符串
						view.loadUrl("javascript:settext('"
								+ htmlData.replace("\\", "\\\\").replace("'", "\\'") + "')");
						closeLoading();
						view.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// The manager id is the text after the last '='; for "...?id=42" it is "42".
					// With no '=' the index is -1, so the whole URL is used. The owner's page is
					// hidden until the editor finishes loading.
					String managerID = weburl.substring(weburl.lastIndexOf("=") + 1);
					if (!TextUtils.isEmpty(managerID)) {
						if (managerID.equals(SharepreferenceUtil.getUserId())) {
							view.setVisibility(View.INVISIBLE);
						}
						super.onPageStarted(view, url, favicon);
					}

				}

			});
		} else {
			miss_text.setVisibility(View.VISIBLE);
		}
	}

	/** 分享到其他应用 */
	private void shareUM() {
		if (umengUtil.getUMSocialService() != null) {
			umengUtil.getUMSocialService().openShare(this, false);
		}
	}

	private void initview() {
		com_id = getIntent().getStringExtra("name");
		titletext = (TextView) findViewById(R.id.texttitle);
		loadProgress = findViewById(R.id.loading_progress);
		webview = (WebView) findViewById(R.id.mypage_webview);
		miss_text = (TextView) findViewById(R.id.miss_text);

		modify_personaldate = (LinearLayout) findViewById(R.id.modify_personaldate);
		canModify = getIntent().getBooleanExtra("canModify", false);
		modify_personaldate.setVisibility(canModify ? View.VISIBLE : View.GONE);
		loadingLayout("正在加载,请稍候...");
		openLoading();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web, menu);
		return true;
	}

	/**
	 * @param clickUrl
	 *            :点击转发的路径
	 * @param content
	 *            : 转发内容
	 */
	public void sharecontent(final String clickUrl, String content) {
		if (TextUtils.isEmpty("")) {
			InsurancePerson ip = (InsurancePerson) ((BaseApplication) getApplication())
					.getValue("ip_key");
			if (ip != null) {
				// The placeholders $1 to $5 are replaced with the company name, the agent's name,
				// the agent type, the service stars and the professional stars. When no person is
				// stored under "ip_key", the passed content (the URL) is used as the share text.
				String tempContent = "我是$1的$2，代理$3。在[保险专家]被评服务$4星，专业$5星，欢迎光顾我的微站!";
				content = tempContent.replace("$1", ip.getCom_name())
						.replace("$2", ip.getI_name())
						.replace("$3", ip.getItype())
						.replace("$4", ip.getService_star() + "")
						.replace("$5", ip.getProf_star() + "");
			}
			umengUtil.initUmengInfo(this, clickUrl.toString(), content,
					"欢迎光临我在[保险专家]的微站!", "");
		}
		else {
			umengUtil.initUmengInfo(this, clickUrl.toString(),
					content.toString(), "欢迎光临我在"+"\""+"保险专家"+"\""+"的微站!", "");
		}
	}

	/** 个人简介 */
	public void showDialog_Layout() {
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.community_comment_alertdialog, null);
		final Dialog dlg = new Dialog(this);
		dlg.setContentView(textEntryView);
		Window dlgWindow = dlg.getWindow();
		dlgWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams params = dlgWindow.getAttributes();
		// The dialog is half the screen height and 90% of its width; for example, a
		// 1080-pixel-wide screen gives a width of 972.
		params.height = screenHeight / 2;
		params.width = (int) ((double) screenWidth * 0.9);
		dlgWindow.setAttributes(params);

		final EditText edtInput = (EditText) textEntryView
				.findViewById(R.id.aler_edittext);
		LinearLayout sure = (LinearLayout) textEntryView
				.findViewById(R.id.sure);
		LinearLayout Cancel = (LinearLayout) textEntryView
				.findViewById(R.id.cancel);
		TextView title = (TextView) textEntryView
				.findViewById(R.id.tv_dialog_title);
		TextView right = (TextView) textEntryView
				.findViewById(R.id.tv_dialog_righttext);
		edtInput.setHint("请填写你的个人介绍");// 修改EditText的hint属性

		title.setText("写简介");
		right.setText("提交");

		sure.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String input = edtInput.getText().toString();
				if (TextUtils.isEmpty(input)) {
					ToastUtil.showToastShort(WebActivity.this, "什么都没写...");
				} else {
					updatePersonData(input);
					dlg.dismiss();
				}

			}
		});
		Cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
		// A 500 ms delay lets the dialog show before the keyboard is requested. The task runs on
		// the Timer's own thread, not the UI thread.
		Timer timer = new Timer();
		// 自动弹出键盘
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edtInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edtInput, 0);
			}
		}, 500);
	}

	/**
	 * @param brief
	 *            :个人简介
	 */
	private void updatePersonData(String brief) {
		// A missing token clears the stored token_id and returns without sending any request.
		String tokenId = SharepreferenceUtil.getTokenId();
		if (tokenId == null) {
			ToastUtil.showMessage(WebActivity.this, "认证丢失，请重新登录！");
			SharepreferenceUtil.removePrefrerence("token_id");
			return;
		}
		RequestParams param = new RequestParams();
		param.put("user_id", SharepreferenceUtil.getUserId());
		param.put("tokenId", tokenId);
		param.put("brief", brief);
		HttpClient.post("update_info", param,
				new MyAsyncHttpResponseHandler(this, "正在提交个人简介") {
					// 表示该次请求成功并返回数据，content为服务器返回的数据
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// On success the activity finishes; on failure it stays open and shows the
						// server's failure text.
						boolean isSuccess = JsonUtil.isReturnSuccess(content);
						if (!isSuccess) {
							// 返回失败后，报错
							String tipInfo = JsonUtil
									.getFailureInfo(content);
							ToastUtil.showMessage(WebActivity.this, tipInfo);

						} else {
							ToastUtil.showMessage(WebActivity.this, "个人简介提交成功！");
							WebActivity.this.finish();
						}
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/** 将文本中的换行转换为html换行 */
	public String TextToHtml(String sourcestr) {
		// Each '\r' becomes "<br>" and each '\n' is dropped, so "a\r\nb" becomes "a<br>b", while
		// text separated only by "\n" is joined with no break.
		String restring = "";
		String destr = "";
		int strlen = sourcestr.length();
		char ch;
		for (int i = 0; i < strlen; i++) {
			ch = sourcestr.charAt(i);
			switch (ch) {
			case '\r':
				destr = "<br>";
				break;
			case '\n':
				destr = "";
				break;
			default:
				destr = "" + ch;
				break;
			}
			restring += destr;
		}
		restring = "" + restring;
		return restring;
	}

	public class JsChannel {

		@JavascriptInterface
		public void onGetUserConntent(final String content) {
			// 脚本线程调用，回到主线程
			runOnUiThread(new Runnable() {
				public void run() {
					if (!TextUtils.isEmpty(content)) {
						// Empty content is ignored. Content longer than 2000 characters only shows
						// the warning dialog and is not submitted.
						if (content.length() > 2000) {
							AlertDialogComment builder = new AlertDialogComment(WebActivity.this);
							builder.builder();
							builder.setTitle("提示").setMsg("您编辑的内容过长,请控制在1500个字符内")
									.setPositiveButton("确定", null).show();
						} else {
							updatePersonData(content);
						}

					}
				}
			});
		}

		@JavascriptInterface
		public void getData(final String content) {
			// 脚本线程调用，WebView只能在主线程使用
			runOnUiThread(new Runnable() {
				public void run() {
					// Uses the same manager id as onPageStarted. Non-owners get only closeLoading,
					// and the page they see stays as loaded.
					String managerID = weburl.substring(weburl.lastIndexOf("=") + 1);
					if (!TextUtils.isEmpty(managerID)) {
						if (managerID.equals(SharepreferenceUtil.getUserId())) {
							// Blanks the remote page before the editor replaces it. The captured
							// HTML is kept in htmlData until the editor's onPageFinished injects
							// it.
							webview.loadUrl("about:blank");
							htmlData = content;
							// Stays true if the URI cannot be parsed, so in that case the editor
							// is loaded without a download.
							boolean isExist = true;
							File f;
							try {
								f = new File(new URI(editrorPath));
								if (f.exists() && f.isDirectory()) {// 判断编辑器文件存在
									// The marker is named after the installed version code; for
									// example, versionCode 12 needs "version_12". A missing marker
									// after an app update triggers a fresh download.
									String versionFilePath = f.getAbsolutePath()
											+ File.separator + "version_"
											+ getVersionCode();
									File versionFiles = new File(versionFilePath);
									if (!versionFiles.exists()) {// 判断编辑器文件最新
										isExist = false;
									}
								} else {
									isExist = false;
								}

							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
							if (!isExist) {
								final DownLoadUtils downLoadUtils = new DownLoadUtils(
										WebActivity.this);
								DownLoadUtils.DownloaderTask task = downLoadUtils
										.getTask();
								downLoadUtils
										.setDownLoadFinishListerner(new DownLoadUtils.DownLoadFinishListerner() {

											@Override
											public void onDownLoadFinish(
													String filePath, String url,
													DownLoadUtils.DownloaderTask task) {
												try {
													// filePath is joined directly with file names, so it
													// must end with a separator, as the download
													// directory built below does. The marker is created
													// only after the unzip succeeds, so a failed unzip
													// leaves the download to be retried next time.
													DownLoadUtils.UnZipFolder(
															filePath + "editor.zip",
															filePath);
													File versonFile = new File(
															filePath
																	+ "editor"
																	+ File.separator
																	+ "samples/"
																	+ "version_"
																	+ getVersionCode());
													versonFile.createNewFile();
													webview.loadUrl(htmlPath);
												} catch (Exception e1) {
													e1.printStackTrace();
												}
											}
										});
								// "<files>/<pkg>/" is the same root that editrorPath points into,
								// so unzipping here yields editor/samples/.
								String path = getFilesDir().getAbsolutePath(); // 文件下载的路径
								path = path + File.separator + getPackageName()
										+ File.separator;
								task.execute(HttpClient.server("http://downloads.example/insu-web/")
										+ "editor.zip", path);
							} else {
								webview.loadUrl(htmlPath);
							}
						} else {
							closeLoading();
						}
					}

				}
			});
		}

		public int getVersionCode() {
			PackageInfo pi = null;
			try {
				pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return pi.versionCode;
		}

		/**
		 * Runs the same directory and marker check as getData; it returns false when either is
		 * missing and true otherwise, including when the URI cannot be parsed.
		 */
		public boolean isNeedUpdate() {
			File f;
			try {
				f = new File(new URI(editrorPath));
				if (f.exists() && f.isDirectory()) {// 判断编辑器文件存在
					String versionFilePath = f.getAbsolutePath() + File.separator + "version_" + getVersionCode();
					File versionFiles = new File(versionFilePath);
					if (!versionFiles.exists()) {// 判断编辑器文件最新
						return false;
					}
				} else {
					return false;
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	/**
	 * A non-null value means a file chooser is in progress and its result has not yet been
	 * returned to the page.
	 */
	ValueCallback<Uri> mUploadMessage;

	public static final int FILECHOOSER_RESULTCODE = 1;

	/**
	 * The chooser is launched before the temp directory is created; the directory is made under
	 * external storage and compressPath ends up pointing at compress.jpg inside it.
	 */
	protected final void selectImage() {
		chosePic();
		compressPath = Environment.getExternalStorageDirectory().getPath()
				+ "/insurance/temp";
		new File(compressPath).mkdirs();
		compressPath += File.separator + "compress.jpg";

	}

	// 选择图片
	private void chosePic() {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Results that arrive with no pending callback return early, without calling super.
		if (null == mUploadMessage)
			return;
		Uri uri = null;
		// 得到返回的路径，并传给js；取消选择时返回null
		if (requestCode == REQ_CHOOSE && intent != null) {
			uri = afterChosePic(intent);
		}
		// 通知回调（点击input按钮时给js返回图片的路径）
		mUploadMessage.onReceiveValue(uri);
		mUploadMessage = null;

		super.onActivityResult(requestCode, resultCode, intent);
	}

	private Uri afterChosePic(Intent data) {
		Uri uri = null;
		String[] proj = { MediaColumns.DATA };
		// Queries the DATA column to turn the content URI into a filesystem path. A null cursor
		// shows the format toast and returns null.
		Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
		if (cursor == null) {
			Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();

		} else {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaColumns.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(column_index);
			// Only the exact suffixes .png, .PNG, .jpg and .JPG pass, so for example "photo.Jpg"
			// or "photo.jpeg" is rejected with a toast.
			if (path == null
					|| !(path.endsWith(".png") || path.endsWith(".PNG")
							|| path.endsWith(".jpg") || path.endsWith(".JPG"))) {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			} else {
				uri = Uri.fromFile(new File(path));
			}
		}
		return uri;
	}
}
