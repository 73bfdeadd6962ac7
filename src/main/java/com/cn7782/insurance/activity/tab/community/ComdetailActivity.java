/*
 * Shows one community topic and its comments. queryAppDetail posts com_id, fills the header views,
 * renders the topic HTML in the WebView, then calls queryCommentInfo. queryCommentInfo loads the
 * comment list for the tab in com_type ("1" or "2") into CursorAdapter. Tapping a comment saves
 * that row view as the list's tag and records its cid in C_id, then opens OptionDialog, whose
 * buttons go through MyPopupClickListener. A successful comment or feedback post calls
 * queryAppDetail again, which reloads both the topic and the comments.
 */
package com.cn7782.insurance.activity.tab.community;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseActivity;
import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.constant.Constant;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.Community;
import com.cn7782.insurance.util.AnimateFirstDisplayListener;
import com.cn7782.insurance.util.ChatDialogUtil;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.EaseHelper;
import com.cn7782.insurance.util.ImageUrlUtil;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.SysUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.cn7782.insurance.view.CircleImageView;
import com.cn7782.insurance.view.MyListView;
import com.cn7782.insurance.view.OptionDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 社区文章详情
 * 
 */
public class ComdetailActivity extends BaseActivity implements View.OnTouchListener{
	
	/**
	 * Extra key that carries the topic's fid to ComComentActivity; initialize reads the topic id
	 * under a different key, "intent_com_id_key".
	 */
	public static final String INTENT_COM_FID_KEY = "intent_com_fid_key";
	
	 public ImageView leftBtn;
	 
	 private OptionDialog optionDialog;
	 private TextView titleTv;
	 /**
	  * Static, so the value lives past this instance; the WebViewClient stores the last tapped
	  * content link here just before it starts WebviewActivity.
	  */
	 public static String weburl="";
	 private TextView user,counts,time,title,comments,nothing_tip; 
	 public ImageView user_image;
	 private EditText commentimage;
	 public DisplayImageOptions mOptions, mLogoOptions,mScreenshotOptions;
	 private ImageLoadingListener mAnimateFirstListener;
	 private String com_id;
	 /**
	  * Tab filter sent as comment_type: "1" is set by the replies tab and is the default, "2" is
	  * set by the about-me tab and by a pending pushType9 flag.
	  */
	 private String com_type= "1";
	 private WebView webview;
	 private LinearLayout commentsimage,ll_copy_tip;	
	 private CursorAdapter comListAdapter;
	 private MyListView listView;
	 private int screenWidth;
	 private int screenHeight;
	 /**
	  * Empty means the next submission is a top-level comment (type "1"); a tapped comment's cid
	  * makes it a reply (type "2" plus c_id).
	  */
	 private String C_id="";
	 /**
	  * Null until a detail response parses; the comment button refuses to open the comment screen
	  * while it is null.
	  */
	 private Community Com;
	 public String input = "";
	 private GestureDetector mGestureDetector;
	 ClipboardManager clip;
	 /**
	  * True when SDK_INT is above 10; the clipboard is fetched only then, and the copy option
	  * checks the same flag.
	  */
	 private boolean lowsdk;
	 /**
	  * Hides the copy tip when it receives a message whose arg1 is 1; any other arg1 is ignored.
	  */
	 Handler handler;
	//重新定义菜单选项及界面布局
	private TextView tv_replay,tv_aboutme;
	private RelativeLayout rel_replay,rel_aboutme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comdetail);
		// Gets every touch through dispatchTouchEvent.
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		// init must run before initialize, because initialize attaches a listener to listView,
		// which init assigns.
		init();
		initialize();;
		initializeTitle();
		// Starts the first load. Its success also calls queryCommentInfo, and onResume calls it
		// too, so the first display requests the comments twice.
		queryAppDetail();
	}
	
		public void init(){
		user=(TextView) findViewById(R.id.usertext);
		title=(TextView)findViewById(R.id.detailtitle);
		rel_aboutme = (RelativeLayout) findViewById(R.id.rel_comdeaboutme);
		rel_replay = (RelativeLayout) findViewById(R.id.rel_wonderreplay);
		tv_aboutme = (TextView) findViewById(R.id.tv_comdeaboutme);
		tv_replay = (TextView) findViewById(R.id.tv_wonderreplay);
		time=(TextView)findViewById(R.id.timedetail);
		comments=(TextView)findViewById(R.id.count);
		counts=(TextView)findViewById(R.id.counts);
		nothing_tip = (TextView) findViewById(R.id.com_nothing_tip);
		user_image=(ImageView) findViewById(R.id.ImageView_detail);
		webview = (WebView) findViewById(R.id.webview);
		commentimage = (EditText) findViewById(R.id.commutin);
		listView = (MyListView) findViewById(R.id.com_list);
		ll_copy_tip = (LinearLayout) findViewById(R.id.ll_copy_tip);
		optionDialog = new OptionDialog(ComdetailActivity.this);
		commentsimage = (LinearLayout) findViewById(R.id.comments_image);
		commentsimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null Com or an empty fid stops navigation with the same toast; otherwise
				// ComComentActivity starts with request code 100.
				if (Com == null) {
					ToastUtil.showToastShort(ComdetailActivity.this, "没有数据不能评论");
				}else {
					String comid = Com.getFid();
					if (TextUtils.isEmpty(comid)) {
						ToastUtil.showToastShort(ComdetailActivity.this, "没有数据不能评论");
						return;
					}else {
						Intent intent=new Intent(ComdetailActivity.this,ComComentActivity.class);
						intent.putExtra(INTENT_COM_FID_KEY, comid);
						startActivityForResult(intent, 100);
					}
				}

			}
		});
		commentimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears any cid left from an earlier reply, so text from the bottom input box is
				// always sent as a top-level comment.
				C_id = "";
				showDialog_Layout("");			
				}
		});
		//我的相关
		rel_aboutme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches to the about-me filter and reloads; the two background swaps keep the
				// highlighted tab in step with com_type.
				com_type = "2";
				queryCommentInfo();
				
				tv_aboutme.setBackground(getResources().getDrawable(R.drawable.shape_radius_textview_green));
				tv_replay.setBackground(getResources().getDrawable(R.drawable.shape_radius_textview_white));
			}
		});
		//精彩回复
		rel_replay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				com_type = "1";
				queryCommentInfo();
				
				tv_aboutme.setBackground(getResources().getDrawable(R.drawable.shape_radius_textview_white));
				tv_replay.setBackground(getResources().getDrawable(R.drawable.shape_radius_textview_green));
			}
		});
	}
	
	//自定义评论对话框
			public void showDialog_Layout(final String content) {
		        //加载对话框的布局
				View textEntryView = LayoutInflater.from(this).inflate(R.layout.community_comment_alertdialog, null);
				// content is a prefix put before the typed text ("@name" for replies, ""
				// otherwise). The dialog is sized from the screen: on 1080x1920 it is 972 wide and
				// 960 tall.
				final Dialog dlg=new Dialog(this);	
				dlg.setContentView(textEntryView);
			    //设置背景透明化
				Window dlgWindow = dlg.getWindow();
				dlgWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    //设置长宽
				WindowManager.LayoutParams params = dlgWindow.getAttributes(); 
				int x = this.getResources().getDisplayMetrics().widthPixels;
				int y = this.getResources().getDisplayMetrics().heightPixels;
				params.height = y/2;				
				params.width  = (int) (x*0.9);
				dlgWindow.setAttributes(params); 
				final EditText edtInput = (EditText) textEntryView.findViewById(R.id.aler_edittext); 
		        LinearLayout sure=(LinearLayout) textEntryView.findViewById(R.id.sure);
		        LinearLayout Cancel=(LinearLayout) textEntryView.findViewById(R.id.cancel);       
		        sure.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						input = edtInput.getText().toString();
						// Blank or whitespace-only input is rejected and the dialog stays open.
						if (TextUtils.isEmpty(input.trim())) {
							ToastUtil.showToastShort(ComdetailActivity.this, getString(R.string.comment_length_too_small));
						} else {
							// A non-empty prefix is joined with a marker and a space, so "@Tom"
							// and "hi" become "@Tom#*=*# hi". getView later replaces the marker to
							// colour the name.
							if (!"".equals(content)) {
								input = content+ "#*=*#" + " " + input;
							}
							sumbitToServer(input);
							dlg.dismiss();

							}
					}
				});
		       Cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg.dismiss();						
					}
				});
		        dlg.show();
		        // 延迟500毫秒后弹出软键盘
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) edtInput
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(edtInput, 0);
						timer.cancel();
					}
				}, 500);
		}
			/**
			 * Posts a feedback vote on one comment, sending its fid as t_id and its cid as c_id;
			 * the "useful" option passes type "1". user_id is added only when a token id exists.
			 * Success awards points and calls queryAppDetail, which also reloads the comments;
			 * failure shows the server's own message.
			 */
			public void sumbitFeedback(final Community com,String type){
				if(CheckNetUtil.isNetworkAvailable(ComdetailActivity.this)){
					RequestParams  params=new RequestParams();
					String user_id=SharepreferenceUtil.getUserId();
					String token_id=SharepreferenceUtil.getTokenId();;
					if (!"".equals(token_id)) {
						params.put("user_id", user_id);
					}
					params.put("t_id", com.fid);
					params.put("c_id", com.cid);
					params.put("type", type);
					HttpClient.post("bbs/comment_feedback", params, new MyAsyncHttpResponseHandler(
							ComdetailActivity.this, null){
						@Override
						public void onSuccess(String arg0) {
							super.onSuccess(arg0);
							if (ParseJson.isSuccess(arg0)) {
								ToastUtil.showToastShort(ComdetailActivity.this, getString(R.string.sumbit_success));
								IntegralPostUtil.IntegralAction(GlobalConstant.INTEGRAL_HD, ComdetailActivity.this, false);
								queryAppDetail();
							}else {
								ToastUtil.showToastShort(ComdetailActivity.this, ParseJson.getFailureInfo(arg0));
							}
							
						}
					});
				} else {
					ToastUtil.showToastLong(this, getString(R.string.net_disable));
				}
			}
	/**
	 * Posts a new comment on com_id. Login fields go only with a non-empty stored token. The type
	 * is "1" for an empty C_id; otherwise it is "2" with that C_id as c_id. On success it awards
	 * points and reloads through queryAppDetail.
	 */
	private void sumbitToServer(String content) {
		RequestParams params = new RequestParams();
		String tokenID = PreferenceUtils.getPrefString(ComdetailActivity.this,
				"token_id", "");
		if (!"".equals(tokenID)) {
			params.put("tokenID", tokenID);
			params.put("user_id", PreferenceUtils.getPrefString(ComdetailActivity.this,
					"user_id", ""));
			params.put("user_name", SharepreferenceUtil.getPrefrerences("user_content"));
		}
		params.put("t_id", com_id);
		if(TextUtils.isEmpty(C_id)){
			params.put("type", "1");
		}else {
			params.put("type", "2");
			params.put("c_id", C_id);
		}
		
		String userType = SharepreferenceUtil.getPrefrerences("user_type");// 用户级别
		// A missing user level is sent as "0".
		if ("".equals(userType)) {
			userType = "0";// 默认用户级别
		}
		params.put("user_type", userType);
		params.put("dev_id", SysUtil.getAndroidVersionNumber());
		params.put("dev_type", SysUtil.getPhoneBrand());
		params.put("source", "Android");
		params.put("content", content);
		params.put("city", PreferenceUtils.getPrefString(ComdetailActivity.this, "city_name", ""));
		HttpClient.post("bbs/submit_comment.html", params,
				new MyAsyncHttpResponseHandler(ComdetailActivity.this,
						getString(R.string.loading)) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("ck", "result: " + result);
						if (ParseJson.isSuccess(result)) {
							ToastUtil.showToastShort(ComdetailActivity.this,
									getString(R.string.sumbit_success));
							IntegralPostUtil.IntegralAction(GlobalConstant.INTEGRAL_HD, ComdetailActivity.this, false);
							queryAppDetail();
						} else {
							ToastUtil.showToastShort(ComdetailActivity.this,
									getString(R.string.sumbit_fail));
						}
					}
				});
	}
	
	public void initialize() {
		// Without this extra, com_id stays null, and every request sends that as t_id.
		if(getIntent().hasExtra("intent_com_id_key")){
			com_id=getIntent().getStringExtra("intent_com_id_key");
		}
		// For example, SDK 11 or later gives true.
		if (Build.VERSION.SDK_INT>10) {
			lowsdk=true;
		}else {
			lowsdk = false;
		}

		mLogoOptions = DisplayImageUtil
				.initialize(R.drawable.default_list_image);
		mScreenshotOptions = DisplayImageUtil.initialize(R.drawable.splash);
		mAnimateFirstListener = new AnimateFirstDisplayListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row view is kept as the list's tag, so MyPopupClickListener can find
				// it later; the row's own tag is the Community that getView set.
				listView.setTag(view);
				Community us = (Community) view.getTag();
				C_id = us.getCid();
				// The dialog gets its manager mode when the tapped author's userType equals
				// GlobalConstant.AGENT.
				optionDialog.setIs_manager(GlobalConstant.AGENT.equals(us.userType));
				// builder runs before the option listeners are attached and the dialog is shown.
				optionDialog.builder();
				optionDialog.setChakan(new MyPopupClickListener());
				optionDialog.setFuzhi(new MyPopupClickListener());
				optionDialog.setHuifu(new MyPopupClickListener());
				optionDialog.setYouyong(new MyPopupClickListener());
				optionDialog.setDS(new MyPopupClickListener());
				optionDialog.setChat(new MyPopupClickListener());
				optionDialog.show();
			}
		});
		if (lowsdk) {
			clip=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		}
		UmengEvent.FuncUse(ComdetailActivity.this,BaseApplication.userType_umeng, "BBSTopic");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					ll_copy_tip.setVisibility(View.GONE);
				}
			};
		};
	}
	
	/**
	 * 初始化回复列表评论
	 * @param list
	 */
	private void initlist(List<Community> list) {
		// A null or empty list shows the empty-state tip, but the adapter is still replaced so old
		// rows disappear.
		if (list==null||list.size()==0) {
			nothing_tip.setVisibility(View.VISIBLE);
		}else {
			nothing_tip.setVisibility(View.GONE);
		}
		comListAdapter = new CursorAdapter(this, list);
		listView.setAdapter(comListAdapter);
		int totalHeight = 0;
		// The list's height is set to fit all rows: each row is measured unconstrained plus 10 px,
		// and dividers are added. For three 100 px rows and a 2 px divider, the height is 330 + 4
		// = 334. With no rows the loop never runs, and the previous height stays.
		for (int i = 0; i < comListAdapter.getCount(); i++) {
			View listItem = comListAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight() + 10;
			// 获取ListView的布局参数
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// 设置高度
			params.height = totalHeight
					+ (listView.getDividerHeight() * (comListAdapter.getCount() - 1));
			// 设置ListView的布局参数
			listView.setLayoutParams(params);
		}

	}
	private void initializeTitle() {
		leftBtn = (ImageView) findViewById(R.id.menuBtn);
		leftBtn.setBackgroundResource(R.drawable.back_top_pressed);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When BaseApplication.startApplication is set, the app's launch intent is started
				// before going back; onKeyDown uses the same logic.
				if (BaseApplication.startApplication) {
					Intent intent2 = new Intent(getPackageManager().getLaunchIntentForPackage("com.cn7782.insurance"));
					startActivity(intent2);
				}						
				onBackPressed();
			}
		});
		ImageView freshBtn = (ImageView) findViewById(R.id.freshBtn);
		freshBtn.setVisibility(View.INVISIBLE);
		// The right top-bar button reloads the topic and then its comments; the refresh button is
		// only hidden.
		ImageView topRightButton = (ImageView) findViewById(R.id.topbar_right_button_2);
		topRightButton.setVisibility(View.VISIBLE);
		topRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryAppDetail();
			}
		});
		titleTv = (TextView) findViewById(R.id.topbar_title);
		titleTv.setText("详情");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (leftBtn == null) {
			leftBtn = (ImageView) findViewById(R.id.menuBtn);
		}
		//未登录成功，屏蔽相关残留状态
		if (TextUtils.isEmpty(SharepreferenceUtil.getTokenId())) {
			rel_aboutme.setVisibility(View.GONE);
		}else {
			rel_aboutme.setVisibility(View.VISIBLE);
		}
		// A pending pushType9 flag selects the about-me tab once, and is cleared right after, so
		// later resumes keep the user's choice.
		if(BaseApplication.pushType9){
			com_type = "2";
			tv_aboutme.setBackground(getResources().getDrawable(R.drawable.shape_radius_textview_green));
			tv_replay.setBackground(getResources().getDrawable(R.drawable.shape_radius_textview_white));
		}
		BaseApplication.pushType9 = false;
		// Runs on every resume, including the return from ComComentActivity, so a new comment
		// shows up in the list.
		queryCommentInfo();
		leftBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.comdetail, menu);
		return true;
	}
	
	/**查询评论列表（精彩回复或我的相关）
	 */
	private void queryCommentInfo(){
		if (CheckNetUtil.isNetworkAvailable(ComdetailActivity.this)) {
			RequestParams params=new RequestParams();
	    	params.put("t_id", com_id);
			params.put("comment_type", com_type);
			if (com_type == "2") {
				params.put("user_id", SharepreferenceUtil.getUserId());
			}
			HttpClient.post("bbs/query_usefull_comment", params, new MyAsyncHttpResponseHandler(
					ComdetailActivity.this,getString(R.string.loading)) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (ParseJson.isSuccess(result)) {
						// Only a success response is parsed; a failure maps its error code to a
						// message, with "获取失败" as the default.
						List<Community> mlist=ParseCommunitytJson.parsecomment(result,true);
						initlist(mlist);
					}else {
						String errorCode = ParseJson.getErrorCode(result);
						ToastUtil.showMessage(ComdetailActivity.this, Constant.getErrorCodeTip(errorCode, "获取失败"));
					}
				}
			});
		}else {
			ToastUtil.showToastShort(this, getResources().getString(R.string.net_disable));
			}
	}
	/**
	 * 请求数据
	 */
	private void queryAppDetail() {
		if (CheckNetUtil.isNetworkAvailable(ComdetailActivity.this)) {
			RequestParams params = new RequestParams();
			params.put("t_id", com_id);
			HttpClient.post("bbs/get_topic_detail.html", params, new MyAsyncHttpResponseHandler(ComdetailActivity.this,
					getString(R.string.loading)) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (ParseJson.isSuccess(result)) {
						// A null parse leaves the header unchanged and skips the comment reload.
						Com = ParseCommunitytJson.parsedetail(result);
						if(Com!=null){
							title.setText(Com.getTitle());
							user.setText(Com.getUsername()+"  ");
							time.setText(Com.getAddtime());
							counts.setText(Com.getComments());
							comments.setText(Com.getViews()+"次浏览");
							String imageUrl = ImageUrlUtil
									.ImageUrlSplice(Com.getUserpic());
							ImageLoader.getInstance().displayImage(imageUrl, user_image,
									mOptions, mAnimateFirstListener);

							String webhtml = Com.getContent();
							WebSettings webSetting = webview.getSettings();
							// JavaScript is on, and the HTML is loaded with the server base URL,
							// so relative links and images in the content resolve against it.
							webSetting.setJavaScriptEnabled(true);
							webSetting.setDefaultTextEncodingName("utf-8"); 
							webview.loadDataWithBaseURL(HttpClient.server("http://203.0.113.1:8066"), webhtml,  "text/html", "utf-8", null);  
							// Every link tap is taken over: the URL is stored in weburl and
							// WebviewActivity opens. Returning true keeps this WebView from
							// navigating.
							webview.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									weburl = url;
									Intent intent = new Intent();
									intent.setClass(ComdetailActivity.this,
											WebviewActivity.class);
									startActivity(intent);

									return true;
								}
							}); 
							// Short content, under 200 characters, gets a fixed 300 px height; a
							// 150-character body, for example, is shown 300 px tall.
							if (webhtml.length() < 200) {
								ViewGroup.LayoutParams params = webview.getLayoutParams();
								params.height = 300;// 高度
								webview.setLayoutParams(params);
							}
							// The comment list reloads only after the detail succeeds, with the
							// current com_type.
							queryCommentInfo();
						}
					} else {
						String errorCode = ParseJson.getErrorCode(result);
						ToastUtil.showToastShort(ComdetailActivity.this,Constant.getErrorCodeTip(errorCode, "获取失败"));
					}
				}
			});
		} else {
			ToastUtil.showToastShort(ComdetailActivity.this, getResources().getString(R.string.net_disable));
		}
	}
	
	/**
	 * 菜单点击事件监听
	 */
	class MyPopupClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each option finds the row saved by onItemClick through the list's tag; the Community
			// is that row's own tag.
			int id=v.getId();
			View view= (View) listView.getTag();
			ClipData data;
			switch (id) {
			// Reply opens the dialog with an "@name" prefix. C_id still holds the tapped comment's
			// cid, so the submission goes as type "2".
			case R.id.huifu:
				TextView nameTv=(TextView) view.findViewById(R.id.TextView01);
				String userName=nameTv.getText().toString();
				showDialog_Layout("@"+userName);		
				break;
			case R.id.fuzhi:
				// Copy strips a leading "@name" up to the first space. The rendered "@Tom hi"
				// becomes " hi", keeping the space, because substring starts at the space.
				if (lowsdk) {
					TextView contentTv=(TextView) view.findViewById(R.id.TextView02);
					clip.getPrimaryClip();
					String copyContent=contentTv.getText().toString();
					if(copyContent.contains("@")){
						int indexEnd=copyContent.indexOf(" ");
						if(indexEnd>-1){
							copyContent=copyContent.substring(indexEnd);
						}
					}
					data = ClipData.newPlainText("content", copyContent);
					clip.setPrimaryClip(data);
					ToastUtil.showToastLong(ComdetailActivity.this, "内容已成功复制到粘贴板");
				}
				break;
			case R.id.zan_comcoment:
				Community lComment_y=(Community) view.getTag();
				sumbitFeedback(lComment_y, "1");
				break;
			// Tipping requires a stored user id. The points cut is made against the comment
			// author's uid.
			case R.id.ds:
				String sId = SharepreferenceUtil.getUserId();
				if (TextUtils.isEmpty(sId)) {
					ToastUtil.showMessage(ComdetailActivity.this, "客官,没登录哦！");
				} else {
					Community ds = (Community)view.getTag();
					String userid = ds.getUid();
					IntegralPostUtil.IntegralCut_DS(GlobalConstant.INTEGRAL_CUT_DS, ComdetailActivity.this, userid);
				}
				break;
			case R.id.chat_manage:
				Community cn=(Community) view.getTag();
				// The chat id is the uid without its first two characters ("ab123" gives "123"),
				// so uid must be at least two characters long. With no logged-in user,
				// ChatDialogUtil handles it; otherwise the chat opens directly.
				String IMuserID = cn.getUid().substring(2);
				String head_url = HttpClient.server("http://203.0.113.1:8066/insu-web/") + cn.getUserpic();
				String userType = cn.getUserType();
				String userId = SharepreferenceUtil.getUserId();
				if (TextUtils.isEmpty(userId)) {
					ChatDialogUtil.ChatDialog(ComdetailActivity.this, IMuserID, cn.getUsername(), head_url, userType);
				}else {
					EaseHelper.getinstance().openChatActivity(ComdetailActivity.this, IMuserID, cn.getUsername(), head_url, userType);
				}
				break;
			case R.id.ll_seeManager:
				Community village = (Community) view.getTag();
				openManagerInfo(village.getUid());
				break;
			}
		}
	}
	
	/**
	 * Despite its name, it draws rows from mList, the Community list. Each row is tagged with its
	 * Community, which the item click and popup options read back.
	 */
	class CursorAdapter extends BaseAdapter {
		private Cursor cursor;
		/**
		 * These shadow the activity's fields of the same names, and getView passes these to
		 * displayImage.
		 */
		private ImageLoadingListener mAnimateFirstListener;
		public DisplayImageOptions mOptions;
		private LinearLayout pageLayout;
		private LayoutInflater inflater;
		private Context mcontext;
		private List<Community> mList;

		public CursorAdapter(Context context, List<Community> list) {
			this.mcontext = context;
			this.mList = list;
			this.inflater = LayoutInflater.from(context);
			
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so initlist's measuring loop also works for a null
			// response.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell items apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored; initlist's measuring
			// loop passes null anyway.
			pageLayout = (LinearLayout) inflater.inflate(R.layout.com_com_list,
					null);
			TextView textuser = (TextView) pageLayout
					.findViewById(R.id.TextView01);
			TextView texttile = (TextView) pageLayout
					.findViewById(R.id.TextView02);
			TextView texttime = (TextView) pageLayout
					.findViewById(R.id.Texttimelist);
			CircleImageView userimage = (CircleImageView) pageLayout
					.findViewById(R.id.ImageView01);
			TextView tv_useful = (TextView) pageLayout
					.findViewById(R.id.tv_useful);
			TextView tv_ismanager = (TextView) pageLayout
					.findViewById(R.id.tv_ismanerger);
			Community us = mList.get(position);

			String s = us.getContent();
			// The marker closes a font tag opened before the text. "@Tom#*=*# hi" renders "@Tom"
			// in the link colour and " hi" plainly.
			if (s.contains("#*=*#")) {
				texttile.setText(Html.fromHtml("<font color=\"#58A3DA\">"
						+ s.replace("#*=*#", "</font>")));
			} else {
				texttile.setText(s);
			}

			// Both counts must be integer strings; likeCount 5 and unlikeCount 2 display 3, and
			// more unlikes give a negative number.
			int usefulCount = Integer.parseInt(us.likeCount)
					- Integer.parseInt(us.unlikeCount);
			tv_useful.setText(String.valueOf(usefulCount));
			textuser.setText(us.getUsername());
			texttime.setText(us.getAddtime());
			String imageUrl = ImageUrlUtil.ImageUrlSplice(us.getUserpic());
			System.out.println(imageUrl);
			ImageLoader.getInstance().displayImage(imageUrl, userimage,
					mOptions, mAnimateFirstListener);
			pageLayout.setTag(us);
			final String userId = us.getUid();
			String userType = us.getUserType();
			//用户状态设置
			if (GlobalConstant.AGENT.equals(userType)) {
				userimage.setTag(userId);
				userimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogUtil.i("klo", "find comment_user");
						Intent intent = new Intent(mcontext,InsuManagerPersonalDataActivity.class);
						intent.putExtra("user_id", (String)v.getTag());
						mcontext.startActivity(intent);
					}
				});
				tv_ismanager.setVisibility(View.VISIBLE);
			} else if(GlobalConstant.NORMAL_USER.equals(userType)){
				tv_ismanager.setVisibility(View.GONE);
			}else {
				textuser.setText(us.getCity()+us.getDev_type()+"用户");
				tv_ismanager.setVisibility(View.GONE);
			}

			return pageLayout;

		}
	}
	
	
	/**
	 * Inflates popup_option and wires its reply, copy, useful and check_manager views to
	 * MyPopupClickListener; the inflated view is kept only in a local variable.
	 */
	private void initPopupOption() {
		View mainView= LayoutInflater.from(this).inflate(R.layout.popup_option, null);
		TextView tv_repy=(TextView) mainView.findViewById(R.id.huifu);
		TextView tv_copy=(TextView) mainView.findViewById(R.id.fuzhi);
		TextView tv_usefull=(TextView) mainView.findViewById(R.id.zan_comcoment);
		TextView tv_useless=(TextView) mainView.findViewById(R.id.check_manager);
		tv_repy.setOnClickListener(new MyPopupClickListener());
		tv_copy.setOnClickListener(new MyPopupClickListener());
		tv_usefull.setOnClickListener(new MyPopupClickListener());
		tv_useless.setOnClickListener(new MyPopupClickListener());
	}
	/**
	 * Opens the profile screen, using the same user_id extra key as the avatar click in getView.
	 */
	private void openManagerInfo(String insu_id) {
		Intent intent = new Intent(this, InsuManagerPersonalDataActivity.class);
		intent.putExtra("user_id", insu_id);
		startActivity(intent);		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returns false, so the touch is never consumed here.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back launches the app entry first when startApplication is set, then finishes. Every
		// key, including back, returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (BaseApplication.startApplication) {
					Intent intent2 = new Intent(getPackageManager().getLaunchIntentForPackage("com.cn7782.insurance"));
					startActivity(intent2);
			}
			ComdetailActivity.this.finish();
			break;
		}
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each event goes to the gesture detector before normal dispatch, so it sees gestures even
		// when a child view consumes the touch.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
