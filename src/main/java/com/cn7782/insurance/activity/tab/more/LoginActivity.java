/*
 * Signs a user in with an account and password, or through a QQ, Weibo or WeChat authorization,
 * then stores the returned profile, signs into the chat service and closes itself. The login
 * button leads to sumbit, and the social buttons lead through UMengLoginUtil to PostOtherLogin.
 * Both post to the server, write the token, user id and profile fields through
 * SharepreferenceUtil, set JPush tags and call loginIM. A successful chat login loads groups and
 * conversations and then runs setContactList, which resolves contacts through querycontact. The
 * success, error and contact-sync paths each end in closeLogin, which reads the flag and isFirst
 * state to pick the screen's result before it dismisses the loading dialog.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.db.imdb.IMDBManager;
import com.cn7782.insurance.handler.OnDateCompleteLinstener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.DesUtil;
import com.cn7782.insurance.util.EaseHelper;
import com.cn7782.insurance.util.JPushUtil;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseInsurance;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengLoginUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明：登陆
 */
public class LoginActivity extends MyBaseActivity implements OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * destroying an older LoginActivity never clears the reference to a newer one.
	 */
	public static LoginActivity loginActivity = null;
    private ImageView iv_goback;
	private EditText usernameEt, passwordEt;
	private RelativeLayout login_qq, login_sina, login_weixin;
	private  TextView tv_regedit, tv_fogotpassword, login_btn;
	private ImageView account_delete, password_delete;
	public CheckBox rem_account_checkbox, rem_pswd_checkbox;
    private UMengLoginUtil loginUtil;//友盟
    /**
     * Read from the "flag" intent extra. When true, onResume clears the stored token, auth and
     * user id, and closeLogin returns RESULT_OK instead of 110.
     */
    private boolean flag;//为true时表示账号已过期，需重新登录
	private GestureDetector mGestureDetector;
	/**
	 * Set only by PostOtherLogin from the server's is_first field; the value "1" makes closeLogin
	 * show the profile-completion dialog instead of finishing. A password login leaves it at "".
	 */
	private String isFirst = "";
    /**
     * Minimum horizontal travel of a closing fling, a quarter of the screen width: on a 1080 px
     * wide screen that is 270 px. GlobalConstant.screenWidthPixels is read once, when the instance
     * is constructed.
     */
    private int verticalMinDistance = GlobalConstant.screenWidthPixels / 4;
    /**
     * With 0, any fling that has a nonzero horizontal velocity passes the speed test.
     */
    private int minVelocity = 0;

    /**
     * Loading dialog; loadingLayout replaces it with a new one whenever openLoading finds it
     * absent or hidden.
     */
    private AlertDialog progress;
	
	/**
	 * User id from the last password login, kept statically for other screens; PostOtherLogin does
	 * not set it.
	 */
	public static String USE_ID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginActivity = this;
		// Order matters: initData sets flag and the gesture detector, the views must be found
		// before initialize prefills them, and listeners attach last.
		initData();
		initializeViews();
		initialize();
		initializeListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginActivity == this) {
			loginActivity = null;
		}
	}

	private void initData() {
        loginUtil = UMengLoginUtil.getUmengUtilInstance();
		// Stays true only when there is no intent; otherwise a missing extra gives false.
		flag = true;
		if (getIntent() != null) {
			flag = getIntent().getBooleanExtra("flag", false);
		}
		// 手势监听
		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// 只有水平向右滑动时关闭登录界面
				if (Math.abs(e2.getY() - e1.getY()) > 100){
                } else if ((e1.getX() - e2.getX() > verticalMinDistance)
                        && (Math.abs(velocityX) > minVelocity)){
                } else if ((e2.getX() - e1.getX() > verticalMinDistance)
                        && (Math.abs(velocityX) > minVelocity)) {
					// Set on every exit without signing in (fling, back arrow, back key); sumbit
					// sets it back to false after a password login succeeds.
					BaseApplication.is_chatunLogin = true;
					finish();
				}
				// The return value is not used by dispatchTouchEvent, which always passes the
				// event on to the normal dispatch.
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
	}

	private void initialize() {
		// Prefills from the values saved by sumbit. The password is stored DES-encrypted only when
		// its remember box was checked, and a failed decrypt just leaves the field empty.
		String userName = SharepreferenceUtil
				.getPrefrerences("user_content");
		String pwd = SharepreferenceUtil
				.getPrefrerences("user_password");
		// The prefill happens before initializeListeners, so the text watchers do not fire and the
		// clear icons stay as the layout defines them.
		if (!TextUtils.isEmpty(userName)) {
			usernameEt.setText(userName);
		}
		if (!TextUtils.isEmpty(pwd)) {
			try {
				passwordEt.setText(DesUtil.decrypt(pwd));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void initializeViews() {
		usernameEt = (EditText) findViewById(R.id.username_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		rem_account_checkbox = (CheckBox) findViewById(R.id.rem_account_checkbox);
		rem_pswd_checkbox = (CheckBox) findViewById(R.id.rem_pswd_checkbox);
        iv_goback = (ImageView)findViewById(R.id.iv_goback);
        login_qq = (RelativeLayout)findViewById(R.id.login_qq);
        login_sina = (RelativeLayout)findViewById(R.id.login_sina);
        login_weixin = (RelativeLayout)findViewById(R.id.login_wechat);
		account_delete = (ImageView) findViewById(R.id.account_delete);
		password_delete = (ImageView) findViewById(R.id.password_delete);
		tv_regedit = (TextView) findViewById(R.id.tv_regedit);
		tv_fogotpassword = (TextView) findViewById(R.id.tv_forgetpassword);
		login_btn = (TextView) findViewById(R.id.login_btn);
	}

	private void initializeListeners() {
		// Only checks that both fields are non-empty, without trimming. The loading dialog opens
		// before the request, and the request path or closeLogin dismisses it.
		login_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String username = getEtContent(usernameEt);
				String password = getEtContent(passwordEt);
				if (isEmpty(username)) {
					ToastUtil.showMessage(LoginActivity.this, "登录账户不能为空");
				} else if (isEmpty(password)) {
					ToastUtil.showMessage(LoginActivity.this, "密码不能为空");
				} else {
					openLoading();
					sumbit(username, password);
				}
			}
		});

		tv_fogotpassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/**跳转到找回密码界面*/
				Intent intent = new Intent(LoginActivity.this,
						FindPassWordActivity.class);
				startActivity(intent);
			}
		});

		// 为账户输入框添加内容改变监听事件
		usernameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear icon while the field has text; this runs on every edit
				// regardless of focus.
				String str = usernameEt.getText().toString();
				if (TextUtils.isEmpty(str)) {
					account_delete.setVisibility(View.GONE);
				} else {
					account_delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 为密码输入框 添加内容切换监听事件
		passwordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = passwordEt.getText().toString();
				if (TextUtils.isEmpty(str)) {
					password_delete.setVisibility(View.GONE);
				} else {
					password_delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 给账号输入框 代理焦点更换事件
		usernameEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus changes the icon shows only when the field is focused and non-empty, so
				// moving focus away hides it even if text remains.
				if (hasFocus
						&& !TextUtils.isEmpty(usernameEt
								.getText().toString())) {
					account_delete.setVisibility(View.VISIBLE);
				} else {
					account_delete.setVisibility(View.GONE);
				}
			}
		});
		// 给密码输入框 代理焦点更换事件
		passwordEt
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus
								&& !TextUtils.isEmpty(passwordEt
										.getText().toString())) {
							password_delete.setVisibility(View.VISIBLE);
						} else {
							password_delete.setVisibility(View.GONE);
						}
					}

				});
		// Moves the initial focus onto the register link, so neither edit field starts focused or
		// raises the keyboard.
		tv_regedit.setFocusable(true);
		tv_regedit.setFocusableInTouchMode(true);
		tv_regedit.requestFocus();
		iv_goback.setOnClickListener(this);
		tv_regedit.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_sina.setOnClickListener(this);
        login_weixin.setOnClickListener(this);
		account_delete.setOnClickListener(this);
		password_delete.setOnClickListener(this);
	}

	private String getEtContent(EditText et) {
		return et.getText().toString();
	}

	/**
	 * Whitespace counts as content here, so a password of spaces passes validation.
	 */
	private boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	}

	/**
	 * @Title: isCorrect
	 * @Description: 利用正则表达式判断字符串是否匹配
	 * @param rgx:正则表达式
	 * @param res:需要判断的字符串
	 * @return 完全匹配返回 true，否则返回 false
	 */
	public static boolean isCorrect(String rgx, String res) {

		// matches() requires the whole string to match, not a substring; the pattern is compiled
		// again on each call.
		Pattern p = Pattern.compile(rgx);
		Matcher m = p.matcher(res);
		return m.matches();
	}

	public void sumbit(final String userName, final String pswd) {
		RequestParams param = new RequestParams();
		String port = "login";
		try {
			// The account is URL-encoded as UTF-8 before being put; if the encoding throws, the
			// "mobile" parameter is left out.
			param.put("mobile", URLEncoder.encode(userName, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The server receives an MD5 digest of the password rather than the plain text, plus this
		// device's JPush registration id.
		param.put("pwd", Md5Util.getMD5Str(pswd));
		param.put("registration_id", JPushInterface.getRegistrationID(this));
		HttpClient.get(port, param, new MyAsyncHttpResponseHandler(this, null) {

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				// A server-side failure shows the server's message and closes the loading dialog;
				// on success the dialog stays open until closeLogin runs.
				if (!JsonUtil.isReturnSuccess(arg0)) {
					String tipInfo = JsonUtil.getFailureInfo(arg0);
					ToastUtil.showMessage(LoginActivity.this, tipInfo);
					closeLoading();
				} else {
					BaseApplication.is_chatunLogin = false;
					// Parses the whole profile once; the token, id and later fields all come from
					// this object.
					InsurancePerson ip = JSONParamUtil.getInsurancePerson(arg0);
					String tokenId = ip.getToken_id();
					String userId = ip.getId();
					USE_ID = userId;//用户id赋值
					saveSP(tokenId, userId);
					SharepreferenceUtil.savePrefrerence("is_auth",Integer.toString(ip.getIs_auth()));
					SharepreferenceUtil.savePrefrerence("comp_id",ip.getComp_id());
					if (rem_account_checkbox.isChecked()) {
						SharepreferenceUtil.savePrefrerence("user_content",
								userName);
					}
					if (rem_pswd_checkbox.isChecked()) {
						try {
							SharepreferenceUtil.savePrefrerence(
									"user_password", DesUtil.encrypt(pswd));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The account name is written here whatever the checkbox says, so
					// "user_content" is always set after a successful login; the checkbox states
					// themselves go into the rember_ keys below.
					SharepreferenceUtil.savePrefrerence("user_content",
							userName);
					SharepreferenceUtil.savePrefrerence("user_type", ip.user_type);
					SharepreferenceUtil.savePrefrerence(
							"rember_user_account",
							rem_account_checkbox.isChecked());
					SharepreferenceUtil.savePrefrerence(
							"rember_user_password",
							rem_pswd_checkbox.isChecked());
					SharepreferenceUtil.savePrefrerence("token_id", ip.getToken_id());
					// Agents also get their business-card fields (company name, signature, two
					// star ratings) stored.
					if(GlobalConstant.AGENT.equals(ip.user_type)){
						SharepreferenceUtil.savePrefrerence("headUrl", ip.head_img);
						SharepreferenceUtil.savePrefrerence("nick_name", ip.nick_name);
						SharepreferenceUtil.savePrefrerence("busicard_comname", ip.getCom_name());
						SharepreferenceUtil.savePrefrerence("busicard_signature", ip.getSignature());
						SharepreferenceUtil.savePrefrerence("busicard_profstar", ip.getProf_star());
						SharepreferenceUtil.savePrefrerence("busicard_servicestar", ip.getService_star());
					}else{
						SharepreferenceUtil.savePrefrerence("headUrl", ip.head_img);
						SharepreferenceUtil.savePrefrerence("", ip.email);
						SharepreferenceUtil.savePrefrerence("nick_name", ip.nick_name);
					}
					SharepreferenceUtil.savePrefrerence("i_name", ip.i_name);
					// Maps the user type to a short code kept in BaseApplication: agent gives MU,
					// normal user gives NU, and any other type gives GU.
					if (ip.user_type.equals(GlobalConstant.AGENT)) {
						BaseApplication.userType_umeng = "MU";
					} else if (ip.user_type.equals(GlobalConstant.NORMAL_USER)) {
						BaseApplication.userType_umeng = "NU";
					} else {
						//其他
						BaseApplication.userType_umeng = "GU";
					}
					JPushUtil.SetTags(LoginActivity.this);
					try {
						// The chat password is MD5 applied twice to the typed password. The chat
						// user name is the app user id without its first two characters, e.g.
						// "ab123" becomes "123". An id shorter than two characters throws; the
						// catch below then skips the chat login and the listener registration.
						String imPwd = Md5Util.getMD5Str(Md5Util.getMD5Str(pswd));
						String imUserName = userId.substring(2);
						SharepreferenceUtil.savePrefrerence("im_user_name", imUserName);
						SharepreferenceUtil.savePrefrerence("im_password", DesUtil.encrypt(imPwd));
						loginIM(imUserName,imPwd,LoginActivity.this);
						EaseHelper.getinstance().registerGroupAndContactListener();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If the chat store already reports unread messages, the flag is saved and the
					// main tab screen, when it exists, is told to refresh its tab.
					int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
					if (unreadMsgCountTotal>0) {
						SharepreferenceUtil.setUnReadMsg(true);
						if (MainTabActivity.maintabActivity != null) {
							MainTabActivity.maintabActivity.changeTab();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				// A network failure only dismisses the loading dialog; the screen stays open for
				// another try.
				closeLoading();
			}
		});
	}
	/**
	 * 环信登录
	 * @param userName
	 * @param pwd
	 * @param activity
	 */
	public void loginIM(String userName, String pwd,final Activity activity){
		// With an empty name or password nothing happens, so no closeLogin runs and the screen
		// stays open.
		if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(pwd)){
			EMChatManager.getInstance().login(userName,pwd,new EMCallBack() {
				
					@Override
					public void onSuccess() {
						// The SDK callback is not on the UI thread, so the toast and follow-up
						// work are posted to it.
						activity.runOnUiThread(new Runnable() {
	
							@Override
							public void run() {
								ToastUtil.showMessage(LoginActivity.this, "登录成功");
	                            // Groups and conversations load and the provider is set before
	                            // setContactList, whose sync ends the login through closeLogin.
	                            EMGroupManager.getInstance().loadAllGroups();
	                            EMChatManager.getInstance().loadAllConversations();
	                            EaseHelper.getinstance().setProvider();
								setContactList();
								LogUtil.d("klo", "环信登录成功");
							}
						});
					}
					@Override
					public void onProgress(int progress, String status) {
	
					}
					
					@Override
					public void onError(int code, String message) {
						LogUtil.d("klo", "环信onErrorcode---" + code);
						LogUtil.d("klo", "环信onErrormessage---" + message);
						activity.runOnUiThread(new Runnable() {
	
							@Override
							public void run() {
								ToastUtil.showMessage(LoginActivity.this, "登录成功");
							}
						});
						// A failed chat login still sets the provider and runs closeLogin, so the
						// app sign-in completes without chat.
						EaseHelper.getinstance().setProvider();
						runOnUiThread(closeLogin);
					}
				});
		}
	}
	
    /*设置好友列表*/
	private void setContactList() {
		// Runs on a worker thread because getContactUserNames is a blocking SDK call that can
		// throw EaseMobException; results go back through runOnUiThread.
		new Thread (new Runnable() {
			
			@Override
			public void run() {
				
				try {
					List<String> usernameList = null;  
					usernameList = EMContactManager.getInstance().getContactUserNames();  
					if(!usernameList.isEmpty()){
						String userID ="";
						// Joins the contact names with commas, e.g. ["a","b","c"] gives "a,b,c",
						// the format querycontact sends as userId.
						for (String username : usernameList) {
						   if (TextUtils.isEmpty(userID)) {
							   userID = username;
						   } else {
							   userID += ("," + username);
						   }
						}
						final String ids = userID;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								querycontact(ids);
							}
						});
					}else{
						// With no contacts, the in-memory and database contact lists are both
						// emptied before the screen closes.
						EaseHelper.getinstance().clearContactList();
						IMDBManager.getInstance().saveContactList(new ArrayList<EaseUser>());
						runOnUiThread(closeLogin);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
					// On an SDK error the contact sync is skipped but the login still finishes.
					runOnUiThread(closeLogin);
				}
			}
		}).start();
	}

	/** 登录结束：关闭登录界面；第一次登录时先弹出完善资料（界面线程） */
	private final Runnable closeLogin = new Runnable() {
		@Override
		public void run() {
			// An expired-session relogin (flag true) returns RESULT_OK and finishes right away,
			// never showing the first-login dialog.
			if (flag) {
				setResult(RESULT_OK);
				closeLoading();
				LoginActivity.this.finish();
				return;
			}
			// A normal login returns result code 110 to the caller; on a first social login the
			// dialog's buttons do the finishing instead.
			setResult(110);
			closeLoading();
			if("1".equals(isFirst)){
				showdialog();
			}else{
				LoginActivity.this.finish();
			}
		}
	};

    //根据环信的userId去获取app用的ID
	private void querycontact(String id) {
		// Sends the comma-joined chat user names to the server and maps them to app contacts.
		RequestParams params = new RequestParams();
		params.put("userId", id);
		HttpClient.postintegral("insu/queryContact", params, new MyAsyncHttpResponseHandler(this, null) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				LogUtil.i("klo", json);
				// Only a successful reply replaces the cached contact list; closeLogin runs
				// whether the reply parses as success, failure or the request fails.
				if(ParseJson.isSuccess(json)){
	                EaseHelper.getinstance().clearContactList();
					List<EaseUser> contactList = ParseInsurance.parseContactlist(json);
		    		IMDBManager.getInstance().saveContactList(contactList);
				}
    			closeLogin.run();
			};

			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				closeLogin.run();
			}
		});
	}
	/**
	 * 存储tokenID和userID
	 * 
	 * @param tokenId
	 * @param userId
	 */
	public void saveSP(String tokenId, String userId) {
		// Stores the token and user id through SharepreferenceUtil's dedicated methods, in
		// addition to the generic keys saved by the callers.
		SharepreferenceUtil.saveTokenId(tokenId);
		SharepreferenceUtil.saveUserId(userId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume while flag is true, so the stored token, auth and user id are
		// cleared again each time the screen returns to front, for example after a social
		// authorization.
		if(flag){
			SharepreferenceUtil.removePrefrerence("token_id");
			SharepreferenceUtil.removePrefrerence("is_auth");
			SharepreferenceUtil.removePrefrerence("user_id");
			// An open personal-data screen is closed and its active flag cleared, since it depends
			// on the session that just expired.
			if(InsuManagerPersonalDataActivity.active){			
				InsuManagerPersonalDataActivity.active= false;
				InsuManagerPersonalDataActivity.homeactivity.finish();
			}
			ToastUtil.showMessage(getApplicationContext(), "账号已过期，请重新登录");
		}
		// The social buttons set login_is_dialog before leaving for authorization, so the loading
		// dialog reopens when the screen resumes.
		if(BaseApplication.login_is_dialog){
			openLoading();
		}

	}

	/**
	 * 注册
	 */
	private void register() {
		Intent intent = new Intent(LoginActivity.this,
				RegeditTypeActivity.class);
		startActivity(intent);
	}


	/*成为保险专家弹窗**/
	private void showdialog()
	{
		// Shown only from closeLogin when isFirst is "1"; both buttons finish this screen, and one
		// first opens RegisterActivity with the become-agent user type.
		final AlertDialogComment dialog = new AlertDialogComment(LoginActivity.this); 
		dialog.builder();
		dialog.setTitle("欢迎您成为保险专家用户！如果您是保险营销员或保险经纪人，请继续完善资料哦，祝您使用愉快！");
		dialog.setNegativeButton("去完善资料", new OnClickListener() {
			@Override
			public void onClick(View v) {
				//回到注册界面完善资料
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				intent.putExtra("user_type", GlobalConstant.BECOME_AGENT);
				startActivityForResult(intent, 0);
				finish();
			}
		}).setPositiveButton("完成", new OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();
			}
		}).show();
	}
	@Override
	public void onClick(View v) {
		// Social buttons set login_is_dialog, prepare UMengLoginUtil for the platform and pass the
		// returned user info to PostOtherLogin. The platform string they pass is sent as
		// platform_name and also chooses the key mapping there.
		switch (v.getId()) {
		case R.id.iv_goback:
			BaseApplication.is_chatunLogin = true;
			finish();
			break;
		case R.id.account_delete:
			usernameEt.setText("");
			break;
		case R.id.password_delete:
			passwordEt.setText("");
			break;
		case R.id.tv_regedit:
			register();
			break;

		case R.id.login_sina:
			BaseApplication.login_is_dialog = true;
			loginUtil.initLoginInfo(this, SHARE_MEDIA.SINA);
			loginUtil.Login(new OnDateCompleteLinstener() {
				@Override
				public void onComplite(Map<String, Object> info) {
					PostOtherLogin(info, "sina");
				}
			});
			break;
		case R.id.login_wechat:
			BaseApplication.login_is_dialog = true;
			loginUtil.initLoginInfo(this,SHARE_MEDIA.WEIXIN);
			loginUtil.Login(new OnDateCompleteLinstener() {

				@Override
				public void onComplite(Map<String, Object> info) {
					PostOtherLogin(info, "weixin");
				}
			});
			break;
		case R.id.login_qq:
			BaseApplication.login_is_dialog = true;
			loginUtil.initLoginInfo(this,SHARE_MEDIA.QQ);
			loginUtil.Login(new OnDateCompleteLinstener() {
				@Override
				public void onComplite(Map<String, Object> info) {
					PostOtherLogin(info, "qq");
				}
			});
			break;
	}
	}
	
	public void PostOtherLogin(Map<String, Object> back,final String platform_name){
		RequestParams param = new RequestParams();
		//微信以 unionid 作为 access_token
		//expiration_date : 用户授权的过期时间，设置为空
		if(back!=null){
			// WeChat returns different keys: its unionid is sent as access_token and openid as
			// user_id. Other platforms use access_token and uid. With a null map, only
			// platform_name and push_id are sent.
			if("weixin".equals(platform_name)){
				param.put("access_token", back.get("unionid").toString());
				param.put("expiration_date", "");
				param.put("nick_name", back.get("nickname").toString());
				param.put("icon_url", back.get("headimgurl").toString());
				param.put("user_id", back.get("openid").toString());
			}else{
				param.put("access_token", back.get("access_token").toString());
				param.put("expiration_date", "");
				param.put("nick_name", back.get("screen_name").toString());
				param.put("icon_url", back.get("profile_image_url").toString());
				param.put("user_id", back.get("uid").toString());
			}
		}
		param.put("platform_name", platform_name);
		param.put("push_id", JPushInterface.getRegistrationID(this));
		HttpClient.postOtherLogin("insu/userSnsLogin", param, new MyAsyncHttpResponseHandler(this, null) {
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				if (!JsonUtil.isReturnSuccess(str)) {
					String tipInfo = JsonUtil.getFailureInfo(str);
					ToastUtil.showMessage(LoginActivity.this, tipInfo);
					closeLoading();
				} else {
					// Unlike sumbit, this records is_first, falls back to "" for an empty company
					// id and always stores the avatar and nickname. It sets neither the remember
					// keys, USE_ID nor is_chatunLogin.
					InsurancePerson ip = JSONParamUtil.getInsurancePerson(str);
					String tokenId = ip.getToken_id();
					String userId = ip.getId();
					isFirst = ip.is_first;
					saveSP(tokenId, userId);
					SharepreferenceUtil.savePrefrerence("is_auth",Integer.toString(ip.getIs_auth()));
					SharepreferenceUtil.savePrefrerence("comp_id",TextUtils.isEmpty(ip.getComp_id()) ? "" :ip.getComp_id());
					SharepreferenceUtil.savePrefrerence("user_type", ip.user_type);
					SharepreferenceUtil.savePrefrerence("token_id", ip.getToken_id());
					SharepreferenceUtil.savePrefrerence("headUrl", ip.head_img);
					SharepreferenceUtil.savePrefrerence("", ip.email);
					SharepreferenceUtil.savePrefrerence("nick_name", ip.nick_name);
					SharepreferenceUtil.savePrefrerence("i_name", ip.i_name);
					if(GlobalConstant.AGENT.equals(ip.user_type)){
						SharepreferenceUtil.savePrefrerence("busicard_comname", ip.getCom_name());
						SharepreferenceUtil.savePrefrerence("busicard_signature", ip.getSignature());
						SharepreferenceUtil.savePrefrerence("busicard_profstar", ip.getProf_star());
						SharepreferenceUtil.savePrefrerence("busicard_servicestar", ip.getService_star());
					}
					
					if (ip.user_type.equals(GlobalConstant.AGENT)) {
						BaseApplication.userType_umeng = "MU";
					} else if (ip.user_type.equals(GlobalConstant.NORMAL_USER)) {
						BaseApplication.userType_umeng = "NU";
					} else {
						//其他
						BaseApplication.userType_umeng = "GU";
					}
					JPushUtil.SetTags(LoginActivity.this);
					try {
						// Social accounts have no local password, so the chat password is derived
						// from a fixed literal, hashed twice with MD5 like the password path.
						String imPwd = Md5Util.getMD5Str(Md5Util.getMD5Str("123456"));
						String imUserName = userId.substring(2);
						SharepreferenceUtil.savePrefrerence("im_user_name", imUserName);
						SharepreferenceUtil.savePrefrerence("im_password", DesUtil.encrypt(imPwd));
						loginIM(imUserName,imPwd,LoginActivity.this);
						EaseHelper.getinstance().registerGroupAndContactListener();
					} catch (Exception e) {
						e.printStackTrace();
					}
					int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
					if (unreadMsgCountTotal>0) {
						SharepreferenceUtil.setUnReadMsg(true);
						if (MainTabActivity.maintabActivity != null) {
							MainTabActivity.maintabActivity.changeTab();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				closeLoading();
			}
		});
	}

	/**进度条*/
	private void loadingLayout() 
	{	
		// The dialog is shown first and then has its window content replaced with the loading
		// layout, so the default alert layout is not used.
		progress = new AlertDialog.Builder(this).create();
		progress.show();
		progress.setCanceledOnTouchOutside(false);
		Window window = progress.getWindow();
		window.setContentView(R.layout.loading);			
		TextView tip = (TextView) window.findViewById(R.id.loading_tip);
		tip.setText("正在登录...");
		final ImageView loadIV = (ImageView) window.findViewById(R.id.loading);		
		// The loading view's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadIV.getBackground();
		boolean isRunning = animationDrawable.isRunning();
		if (!isRunning) {	
			animationDrawable.start();
		}
		// Any dismissal, including a back press, runs closeLoading; a dismiss of an already
		// dismissed dialog does nothing.
		progress.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) 
			{		
				closeLoading();
			}
		});
	}	

	/**进度条*/
	private void openLoading() 
	{
		// Builds a new dialog only when none exists or the current one is hidden, so repeated
		// calls never stack dialogs.
		if(progress == null){
			if (progress == null || !progress.isShowing()) {
				loadingLayout();
			}
		}else{
			if (!progress.isShowing()) {
				loadingLayout();
			}
		}
	}

	/**
	 * 关闭加载动画
	 */
	private void closeLoading() 
	{
		// Guards against calls made before any dialog was opened.
		if (progress != null) {
			progress.dismiss();
		}
	}

	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        /**使用sso授权，必须在onActivityResult里添加如下代码*/
	        super.onActivityResult(requestCode, resultCode, data);
	        /**获取相应的SsoHandler*/
	        UMSsoHandler ssoHandler = UMengLoginUtil.getUmengUtilInstance().getController().getConfig().getSsoHandler(requestCode) ;
	        // Only request codes that belong to a registered SSO handler are forwarded; any other
	        // result is ignored here.
	        if(ssoHandler != null){
	            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
	    }
	 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
			// 4 is Android's KEYCODE_BACK; back marks the exit without login and finishes. Every
			// key returns false, so other keys get no handling here.
			if (keyCode == 4) {
				BaseApplication.is_chatunLogin = true;
				finish();
			}
			return false;
		}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// 把事件传递给手势处理类
			mGestureDetector.onTouchEvent(ev);
			// The detector only observes the event; normal dispatch always continues.
			return super.dispatchTouchEvent(ev);
		}
}
