/*
 * Registers a new account on one screen, in three modes chosen by the "user_type" extra: normal
 * user, insurance agent, or completing agent details for an existing user. The load methods show
 * or hide field groups and set regeditType, and the submit listener validates fields against that
 * mode. It then calls either sumbit (which posts to "reg") or sumbit_beome (which posts to
 * "insu/setManagerInfo"). An avatar comes from the camera or the gallery and goes through the
 * system crop activity. It is saved as one PNG on external storage, which the submit methods
 * attach as the upload file. A phone verification request starts a 60-second countdown on the code
 * button, driven by a Handler and stopped in onDestroy.
 */
package com.cn7782.insurance.activity.tab.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.AnimateFirstDisplayListener;
import com.cn7782.insurance.util.DesUtil;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.EaseHelper;
import com.cn7782.insurance.util.ImageUrlUtil;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.RegexUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the mode tabs, the back arrow, the code button and the three
 * buttons of the avatar source dialog, all routed through onClick by view id.
 */
public class RegisterActivity extends MyBaseActivity implements OnClickListener {
	private EditText nickEt;
	private EditText account_et;
	private EditText idEt;
	private EditText phoneEt;
	private EditText pswdEt;
	private EditText pswdConfirmEt;
	private EditText et_auth_code;
	private TextView sumbitTv;
	private CheckBox agreeCheckBox;
	private ImageView headIv;
	private LinearLayout ll_auth_code;

	private Dialog selectPicWindow;
	private TextView tab_normal_user, tab_agent;
	private ImageView iv_goback;
	private TextView tv_regedit_title;
	/**
	 * Holds one of the GlobalConstant type references assigned by the load methods, which the ==
	 * comparisons in the submit listener rely on; it stays null if the screen was opened without a
	 * "user_type" extra.
	 */
	private String regeditType;
	/**
	 * The request codes tell onActivityResult which step returned: gallery pick (0), camera
	 * capture (1) or crop (2).
	 */
	private final static int CAMERA_REQUEST_CODE = 1;
	private final static int IMAGE_REQUEST_CODE = 0;
	private final static int RESULT_REQUEST_CODE = 2;
	/**
	 * One file name on the external storage root serves as the camera output, the saved crop
	 * result and the upload source, so a later capture or crop overwrites it.
	 */
	private static final String SAVE_AVATORNAME = "insurance_head.png";
	private LinearLayout friendly_tip;
	private LinearLayout layout_account;
	private LinearLayout layout_id_num;
	private LinearLayout layout_phone_num;
	private LinearLayout layout_password;
	private LinearLayout layout_ensurepassword;
	/**
	 * Created on the main thread in initialize, so AuthCodeRunnable runs on the UI thread and may
	 * touch the button directly.
	 */
	private Handler countingHandler;
	private HandlerThread handlerThread;

	/**
	 * Order matters: initialize reads the stored head URL into oldUrl before initializeViews,
	 * because loadbecomeAgentRegedit displays that URL.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initialize();
		initializeViews();
		initializeListeners();
	}

	private void initialize() {
		countingHandler = new Handler();
		// oldUrl is the head image URL stored by an earlier login, shown when an existing user
		// completes agent details.
		oldUrl = SharepreferenceUtil.getPrefrerences("headUrl");
	}

	private void initializeViews() {
		nickEt = (EditText) findViewById(R.id.nick_et);
		idEt = (EditText) findViewById(R.id.id_number_et);
		phoneEt = (EditText) findViewById(R.id.phone_number_et);
		pswdEt = (EditText) findViewById(R.id.password_et);
		pswdConfirmEt = (EditText) findViewById(R.id.confirm_password_et);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		account_et = (EditText) findViewById(R.id.account_et);
		headIv = (ImageView) findViewById(R.id.head_iv);
		agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
		sumbitTv = (TextView) findViewById(R.id.sumbit);

		layout_account = (LinearLayout) findViewById(R.id.layout_account);
		layout_id_num = (LinearLayout) findViewById(R.id.layout_id_num);
		layout_phone_num = (LinearLayout) findViewById(R.id.layout_phone_num);
		friendly_tip = (LinearLayout) findViewById(R.id.friendly_tip);
		layout_password = (LinearLayout) findViewById(R.id.login_password);
		layout_ensurepassword = (LinearLayout) findViewById(R.id.ensure_password);
		ll_auth_code = (LinearLayout) findViewById(R.id.ll_auth_code);
		tab_normal_user = (TextView) findViewById(R.id.tab_normal_user);
		tab_agent = (TextView) findViewById(R.id.tab_agent);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		tv_regedit_title = (TextView) findViewById(R.id.tv_regedit_title);
		btn_auth_code = (Button) findViewById(R.id.btn_auth_code);

		// 手势识别
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		mAnimateFirstListener = new AnimateFirstDisplayListener();
		// Display options use the not-logged-in icon as the placeholder when an image is missing
		// or fails to load.
		moptions = DisplayImageUtil.initialize(R.drawable.icon_no_login);
		// 判断点击了 哪个注册按钮
		if (getIntent().hasExtra("user_type")) {
			// An AGENT or NORMAL_USER extra selects those layouts; any other value selects the
			// complete-details mode. Each load method overwrites regeditType with the constant
			// itself.
			regeditType = getIntent().getStringExtra("user_type");
			if (regeditType.equals(GlobalConstant.AGENT)) {
				tv_regedit_title.setText("保险经理注册");
				loadAgentRegedit();
			} else if (regeditType.equals(GlobalConstant.NORMAL_USER)) {
				tv_regedit_title.setText("普通用户注册");
				loadUserRegedit();
			} else {
				tv_regedit_title.setText("保险经理资料完善");
				loadbecomeAgentRegedit();
			}
		}
	}

	private void initializeListeners() {
		headIv.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				showPicWindow();
			}
		});

		// Validation runs top to bottom and stops at the first failure with a toast, so only one
		// message shows per tap; passing every check leads to exactly one submit call.
		sumbitTv.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String nick = getEtContent(nickEt);
				String userName = getEtContent(account_et);
				String idCard = getEtContent(idEt);
				String phone = getEtContent(phoneEt);
				String pswd = getEtContent(pswdEt);
				String authCode = getEtContent(et_auth_code);
				String pswdConfirm = getEtContent(pswdConfirmEt);
				if (isEmpty(nick)) {
					ToastUtil.showMessage(RegisterActivity.this, "昵称不能为空");
					return;
				}
				// length returns true when the nickname is outside 2 to 8 characters, for example
				// "A" (1) or a 9-character name.
				if (length(nick)) {
					ToastUtil.showMessage(RegisterActivity.this, "昵称2~8位");
					return;
				}

				// The account name applies only to normal users: 2 to 10 letters, digits or
				// underscores, so "ab_1" passes and "a" or "a-b" fail.
				if (regeditType == GlobalConstant.NORMAL_USER
						&& isEmpty(userName)) {
					ToastUtil.showMessage(RegisterActivity.this, "登录账户不能为空");
					return;
				}
				if (regeditType == GlobalConstant.NORMAL_USER
						&& !userName.matches("[A-Za-z0-9_]{2,10}")) {
					ToastUtil.showMessage(RegisterActivity.this,
							"请输入长度为2到10的下划线、英文、数字的账号");
					return;
				}
				// ID card, phone and SMS code are required only in the two agent modes, where
				// their layouts are visible.
				if ((regeditType == GlobalConstant.AGENT || regeditType == GlobalConstant.BECOME_AGENT)
						&& isEmpty(idCard)) {
					ToastUtil.showMessage(RegisterActivity.this, "身份证不能为空");
					return;
				}
				if ((regeditType == GlobalConstant.AGENT || regeditType == GlobalConstant.BECOME_AGENT)
						&& isEmpty(phone)) {
					ToastUtil.showMessage(RegisterActivity.this, "手机号码不能为空");
					return;
				}

				if ((regeditType == GlobalConstant.AGENT || regeditType == GlobalConstant.BECOME_AGENT)
						&& isEmpty(authCode)) {
					ToastUtil.showMessage(RegisterActivity.this, "短信验证码不能为空");
					return;
				}

				// Complete-details mode hides both password fields, so the password checks here
				// and below are skipped for it.
				if (regeditType != GlobalConstant.BECOME_AGENT && isEmpty(pswd)) {
					ToastUtil.showMessage(RegisterActivity.this, "密码不能为空");
					return;
				}

				if (regeditType != GlobalConstant.BECOME_AGENT
						&& isEmpty(pswdConfirm)) {
					ToastUtil.showMessage(RegisterActivity.this, "确认密码不能为空");
					return;
				}
				if (regeditType == GlobalConstant.AGENT
						|| regeditType == GlobalConstant.BECOME_AGENT)
					if (!idCardNumber(idCard)) {
						ToastUtil.showMessage(RegisterActivity.this,
								"身份证号码格式不正确!");
						return;
					}
				if (regeditType == GlobalConstant.AGENT
						|| regeditType == GlobalConstant.BECOME_AGENT)
					if (!phoneNumber(phone)) {
						ToastUtil.showMessage(RegisterActivity.this,
								"手机号码格式不正确!");
						return;
					}

				// Requires at least 6 characters and both entries equal; for example "12345" fails
				// on length and "123456"/"123457" fails on mismatch.
				if (pswd.length() < 6
						&& (regeditType != GlobalConstant.BECOME_AGENT)) {
					ToastUtil.showMessage(RegisterActivity.this, "密码长度不能小于6位!");
					return;
				}

				if (!pswd.equals(pswdConfirm)
						&& (regeditType != GlobalConstant.BECOME_AGENT)) {
					ToastUtil.showMessage(RegisterActivity.this, "输入的两次密码不一致!");
					return;
				}

				if (!agreeCheckBox.isChecked()) {
					ToastUtil.showMessage(RegisterActivity.this, "请勾选同意协议!");
					return;
				}

				// A new agent must pick an avatar in this session, since sumbit always attaches
				// the head file for agents.
				if (!isAddHead && regeditType == GlobalConstant.AGENT) {
					ToastUtil.showMessage(RegisterActivity.this, "请添加头像!");
					return;
				}
				// Completing details passes with either a newly cropped avatar or a stored head
				// URL that is neither empty nor the default "/img/ntx.jpg"; sumbit_beome applies
				// the same test to decide whether to upload the file.
				if (regeditType == GlobalConstant.BECOME_AGENT) {
					String headurl = SharepreferenceUtil
							.getPrefrerences("headUrl");
					if (!isAddHead
							&& (TextUtils.isEmpty(headurl) || "/img/ntx.jpg"
									.equals(headurl))) {
						ToastUtil.showMessage(RegisterActivity.this, "请添加头像!");
						return;
					}

					sumbit_beome(nick, idCard, phone, authCode);
				} else {
					sumbit(nick, idCard, phone, userName, pswd, authCode,
							regeditType);
				}

			}
		});

		tab_normal_user.setOnClickListener(this);
		tab_agent.setOnClickListener(this);
		iv_goback.setOnClickListener(this);
		btn_auth_code.setOnClickListener(this);
	}

	/**
	 * Returns the raw text without trimming, so a field holding only spaces counts as non-empty in
	 * isEmpty.
	 */
	private String getEtContent(EditText et) {
		return et.getText().toString();
	}

	// 发送验证码
	private Button btn_auth_code;

	/**
	 * Opens the agreement screen that the consent checkbox refers to.
	 */
	public void doClick(View view) {
		Intent intent = new Intent(this, AgreementActivity.class);
		startActivity(intent);
	}

	/**
	 * The dialog buttons share this handler with the tabs. Tapping a tab switches mode only
	 * through its load method and keeps any text already entered.
	 */
	@Override
	public void onClick(View v) {
		Intent intentFromGallery;
		Intent intentFromCapture;
		File tempFile;
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.tab_normal_user:
			loadUserRegedit();
			break;
		case R.id.tab_agent:
			loadAgentRegedit();
			break;
		case R.id.btn_auth_code:
			requestAuthCode();
			break;
		// The camera writes its full image to the shared avatar file; onActivityResult then sends
		// that file's URI to the crop step.
		case R.id.window_persion_data_btn_photo:
			tempFile = new File(Environment.getExternalStorageDirectory(),
					SAVE_AVATORNAME);
			intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment
							.getExternalStorageDirectory(), SAVE_AVATORNAME)));

			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			break;
		case R.id.window_persion_data_btn_loc_photo:
			// API 19 uses ACTION_PICK on the media store; other versions use ACTION_GET_CONTENT
			// with an image MIME type. Both return under IMAGE_REQUEST_CODE.
			if (Build.VERSION.SDK_INT == 19) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			} else {
				intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型

				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			}

			break;
		// hide keeps the dialog instance for reuse by showPicWindow; onDestroy dismisses it.
		case R.id.window_persion_data_btn_cancel:
			selectPicWindow.hide();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void requestAuthCode() {
		// Checks the phone field with RegexUtil before any request, so an empty or malformed
		// number never reaches the server.
		String phoneNum = phoneEt.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showMessage(RegisterActivity.this, "请先输入手机号码");
			return;
		}
		if (!RegexUtil.phoneNumber(phoneNum)) {
			ToastUtil.showMessage(RegisterActivity.this, "您输入的手机号码格式不正确");
			return;
		}
		RequestParams param = new RequestParams();
		param.put("mobile", phoneNum);
		HttpClient.get("getValidateCode", param,
				new MyAsyncHttpResponseHandler(RegisterActivity.this,
						"正在获取验证码...") {
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.i("ck", response);
						if (!JsonUtil.isReturnSuccess(response)) {
							String tipInfo = JsonUtil.getFailureInfo(response);
							ToastUtil.showMessage(RegisterActivity.this,
									tipInfo);
						} else {
							// 开始倒计时
							btn_auth_code.setTag(60);
							// The tag stores the remaining seconds; the button stays disabled and
							// gray until AuthCodeRunnable counts down to zero and restores it.
							countingHandler.post(new AuthCodeRunnable());
							btn_auth_code.setEnabled(false);
							btn_auth_code.setBackgroundColor(getResources()
									.getColor(R.color.gray));
						}
					};
				});
	}

	// 补全资料注册
	private void loadbecomeAgentRegedit() {
		// Uses the agent layout but hides both password rows and shows the user's existing avatar
		// from oldUrl, because this mode only adds agent details to a logged-in account.
		layout_account.setVisibility(View.GONE);
		layout_id_num.setVisibility(View.VISIBLE);
		layout_phone_num.setVisibility(View.VISIBLE);
		ll_auth_code.setVisibility(View.VISIBLE);
		tab_normal_user.setSelected(false);
		tab_agent.setSelected(true);
		regeditType = GlobalConstant.BECOME_AGENT;
		friendly_tip.setVisibility(View.VISIBLE);
		layout_ensurepassword.setVisibility(View.GONE);
		layout_password.setVisibility(View.GONE);
		nickEt.setHint("请输入您的姓名");
		ImageLoader.getInstance().displayImage(
				ImageUrlUtil.ImageUrlSplice(oldUrl), headIv, moptions,
				mAnimateFirstListener);
	}

	// 保险经理注册
	private void loadAgentRegedit() {
		// Shows ID, phone and code rows, hides the account row, and asks for a real name instead
		// of a nickname.
		layout_account.setVisibility(View.GONE);
		layout_id_num.setVisibility(View.VISIBLE);
		layout_phone_num.setVisibility(View.VISIBLE);
		ll_auth_code.setVisibility(View.VISIBLE);
		tab_normal_user.setSelected(false);
		tab_agent.setSelected(true);
		regeditType = GlobalConstant.AGENT;
		friendly_tip.setVisibility(View.VISIBLE);
		nickEt.setHint("请输入您的姓名");
	}

	// 普通用户注册
	private void loadUserRegedit() {
		// Shows the account row and hides the agent-only rows and the tip.
		layout_account.setVisibility(View.VISIBLE);
		layout_id_num.setVisibility(View.GONE);
		layout_phone_num.setVisibility(View.GONE);
		ll_auth_code.setVisibility(View.GONE);
		tab_normal_user.setSelected(true);
		tab_agent.setSelected(false);
		regeditType = GlobalConstant.NORMAL_USER;
		friendly_tip.setVisibility(View.GONE);
		nickEt.setHint("请输入昵称");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending countdown runnable so it does not run against a destroyed screen;
		// the dialog is dismissed for the same reason.
		countingHandler.removeCallbacksAndMessages(null);
		if (selectPicWindow != null) {
			selectPicWindow.dismiss();
		}
	}

	/*------------------数据判断--------------------*/

	private boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		return false;
	}

	private boolean length(String str) {
		// Returns true when the string is out of range, not when it is valid.
		int length = str.length();
		if (length < 2 || length > 8) {
			return true;
		}
		return false;
	}

	private boolean phoneNumber(String number) {
		// Matches exactly 11 digits starting with 1, for example "13800000000".
		String rgx = "^1\\d{10}$";
		return isCorrect(rgx, number);
	}

	private boolean idCardNumber(String number) {
		// With matches() the whole input must fit one alternative: 15 digits, or 17 digits
		// followed by a digit, X or x (18 characters).
		String rgx = "^\\d{15}|^\\d{17}([0-9]|X|x)$";
		return isCorrect(rgx, number);
	}

	public static boolean isCorrect(String rgx, String res) {
		// Compiles the pattern on every call and requires the entire string to match, not just a
		// part of it.
		Pattern pattern = Pattern.compile(rgx);
		Matcher matcher = pattern.matcher(res);
		return matcher.matches();
	}

	/*---------------------提交数据--------------------*/
	// 选择头像来源的弹窗
	@SuppressLint("SdCardPath")
	private void showPicWindow() {
		// The dialog is built once and reused; its three buttons route to this activity's onClick.
		if (selectPicWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.window_persion_data, null);
			view.findViewById(R.id.window_persion_data_btn_cancel)
					.setOnClickListener(this);
			view.findViewById(R.id.window_persion_data_btn_loc_photo)
					.setOnClickListener(this);
			view.findViewById(R.id.window_persion_data_btn_photo)
					.setOnClickListener(this);

			selectPicWindow = new Dialog(this, R.style.DialogTheme);
			selectPicWindow.setCanceledOnTouchOutside(true);
			Window window = selectPicWindow.getWindow();
			window.setContentView(view);
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
			// Anchored to the bottom, full width and 80% opaque.
			window.getAttributes().alpha = 0.8f;
		}
		selectPicWindow.show();
	}

	// 注册
	private void sumbit(String nickName, String idCard, String phoneNumber,
			String userName, String pswd, String authCode, String regeditType) {
		// The request is multipart because it may carry the avatar file; an IO failure while
		// attaching it is only logged, and the request still goes out.
		File headFile = new File(Environment.getExternalStorageDirectory(),
				SAVE_AVATORNAME);
		RequestParams param = new RequestParams();
		String httpPort = "reg";
		try {
			// nickName is sent URL-encoded as UTF-8, while the agent branch also sends the same
			// value raw as "name".
			param.put("nickName", URLEncoder.encode(nickName, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (regeditType == GlobalConstant.AGENT) {
			// 保险经理注册
			try {
				param.put("file", headFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			param.put("personId", idCard);
			param.put("mobile", phoneNumber);
			param.put("name", nickName);
			param.put("code", authCode);
			param.put("user_type", GlobalConstant.AGENT);
		} else if (regeditType == GlobalConstant.NORMAL_USER) {
			// 普通用户
			try {
				// head_img tells the server whether a file is attached: "1" with the cropped
				// avatar, "0" without.
				if (isAddHead) {
					param.put("head_img", "1");
					param.put("file", headFile);
				} else {
					param.put("head_img", "0");
				}
				param.put("userName", URLEncoder.encode(userName, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			param.put("user_type", GlobalConstant.NORMAL_USER);
		}
		// Only the MD5 digest of the password is sent.
		param.put("pwd", Md5Util.getMD5Str(pswd));
		HttpClient.post(httpPort, param,
				new MyAsyncHttpResponseHandler(RegisterActivity.this,
						"正在注册中...") {
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.i("ck", response);
						if (!JsonUtil.isReturnSuccess(response)) {
							String tipInfo = JsonUtil.getFailureInfo(response);
							ToastUtil.showMessage(RegisterActivity.this,
									tipInfo);
						} else {
							String strSuccessTip = "";
							if (regeditType == GlobalConstant.NORMAL_USER) {
								strSuccessTip = "注册成功！";
							} else strSuccessTip = "您已经成功提交注册资料，我们会在1~2个工作日内完成认证，第一时间通知您。感谢您的支持！";
							
							 // On success the response is parsed into an InsurancePerson, and its
							 // token and id are stored through the login screen's saveSP. This
							 // needs LoginActivity.loginActivity to refer to a live login screen,
							 // whose remember checkboxes decide what is saved below.
							 InsurancePerson ip =
							 JSONParamUtil.getInsurancePerson(response);
							 String tokenId = ip.getToken_id();
							 String userId = ip.getId();
							  LoginActivity.loginActivity.saveSP(tokenId,
							  userId);
							 ToastUtil.showMessage(RegisterActivity.this,strSuccessTip);
							 // 是否认证
							 SharepreferenceUtil.savePrefrerence("is_auth",
							 Integer.toString(ip.getIs_auth()));
							 // 账户
							 if (LoginActivity.loginActivity.rem_account_checkbox
							  .isChecked())
							  SharepreferenceUtil.savePrefrerence(
							  "user_content", userName);
							 // When "remember password" is checked, the plain password is stored
							 // DES-encrypted so the login form can restore it.
							 if (LoginActivity.loginActivity.rem_pswd_checkbox.isChecked()) {
							 try {
							 SharepreferenceUtil.savePrefrerence("user_password",
							 DesUtil.encrypt(pswd));
							 } catch (Exception e) { e.printStackTrace(); }
							 }
							 SharepreferenceUtil
							 .savePrefrerence("user_type", ip.user_type);
							 SharepreferenceUtil.savePrefrerence(
							 "rember_user_account",
							 LoginActivity.loginActivity.rem_account_checkbox.isChecked());
							 SharepreferenceUtil.savePrefrerence(
							 "rember_user_password",
							 LoginActivity.loginActivity.rem_pswd_checkbox.isChecked());
							 SharepreferenceUtil.savePrefrerence("token_id",
							 ip.getToken_id());
							 // Both branches store the head URL and nick name; only the
							 // normal-user branch stores the email as well.
							 if (GlobalConstant.AGENT.equals(ip.user_type)) {
							 SharepreferenceUtil.savePrefrerence("headUrl",
							 ip.head_img);
							 SharepreferenceUtil.savePrefrerence(
							 "nick_name", ip.nick_name);
							 } else {
							 // 用户名（普通用户）
							 SharepreferenceUtil.savePrefrerence("headUrl",
							 ip.head_img);
							 SharepreferenceUtil.savePrefrerence("",
							 ip.email); SharepreferenceUtil.savePrefrerence(
							 "nick_name", ip.nick_name);
							 }
							 SharepreferenceUtil.savePrefrerence("i_name",
							 ip.i_name);
							 // The chat login password is the MD5 of the MD5 of the password; its
							 // user name is the server id with its first two characters removed.
							 // Any failure here is logged and does not stop the steps after it.
							 try { String imPwd = Md5Util
							 .getMD5Str(Md5Util.getMD5Str(pswd));
							 SharepreferenceUtil.savePrefrerence("im_password",
							 DesUtil.encrypt(imPwd));
							 String imUserName = userId.substring(2);
							 SharepreferenceUtil.savePrefrerence("im_user_name",
							 imUserName);
							 SharepreferenceUtil.savePrefrerence("im_password",
							 DesUtil.encrypt(imPwd));
							 EaseHelper.getinstance().login(imUserName, imPwd,
							 RegisterActivity.this);
							 EaseHelper.getinstance().setProvider();
							 } catch (Exception e) { e.printStackTrace(); }
							 
							 // Reports the registration points action, then closes both this
							 // screen and the login screen so the user lands on the screen below
							 // them, already logged in.
							 IntegralPostUtil.IntegralAction(
							 GlobalConstant.INTEGRAL_ZC, RegisterActivity.this,
							 false);
							 setResult(1);
							 LoginActivity.loginActivity.finish();
							 finish();
						}
					}
				});
	}

	// 补全资料
	private void sumbit_beome(String Name, String idCard, String phoneNumber,
			String authCode) {
		// Uploads the avatar file only when the stored head URL is empty or the default; otherwise
		// the server keeps the existing head.
		File headFile = new File(Environment.getExternalStorageDirectory(),
				SAVE_AVATORNAME);
		RequestParams param = new RequestParams();
		String headUrl = SharepreferenceUtil.getPrefrerences("headUrl");
		if (TextUtils.isEmpty(headUrl) || "/img/ntx.jpg".equals(headUrl)) {
			try {
				param.put("file", headFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The account is identified by the stored user id.
		param.put("id", SharepreferenceUtil.getUserId());
		param.put("id_card", idCard);
		param.put("mobile", phoneNumber);
		param.put("i_name", Name);
		param.put("code", authCode);
		HttpClient.postOtherLogin("insu/setManagerInfo", param,
				new MyAsyncHttpResponseHandler(RegisterActivity.this,
						"资料补全中...") {
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.i("ck", response);
						if (!JsonUtil.isReturnSuccess(response)) {
							String tipInfo = JsonUtil.getFailureInfo(response);
							ToastUtil.showMessage(RegisterActivity.this,
									tipInfo);
						} else {
							// On success the stored user type becomes "1" and the nickname becomes
							// the submitted real name; a "head_img" from the response replaces the
							// stored head URL only when non-empty.
							SharepreferenceUtil.savePrefrerence("user_type",
									"1");
							SharepreferenceUtil.savePrefrerence("nick_name",
									Name);
							try {
								JSONObject jsonObj = new JSONObject(response);
								String headurl = jsonObj.optString("head_img");
								if (!TextUtils.isEmpty(headurl)) {
									SharepreferenceUtil
											.saveUserheadurl(headurl);
									SharepreferenceUtil.savePrefrerence(
											"headUrl", headurl);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String strSuccessTip = "您已经成功提交注册资料，我们会在1~2个工作日内完成认证，第一时间通知您。感谢您的支持！";

							ToastUtil.showMessage(RegisterActivity.this, strSuccessTip);
							finish();
						}
					}

					// Any transport failure shows a generic parameter error after the base handler
					// runs.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtil.showMessage(RegisterActivity.this, "参数有误");
					}
				});
	}

	// --------------------------------裁剪头像----------------------------------//
	@Override
	@SuppressLint("SdCardPath")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, camera or crop does nothing; the base implementation runs in all
		// cases.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery returns a content URI in the result data, which goes straight to
				// cropping.
				startPhotoZoom(data.getData());
				break;

			// The camera result has no useful data here, so the URI is rebuilt from the shared
			// file that EXTRA_OUTPUT pointed at.
			case CAMERA_REQUEST_CODE:
				File tempFile = new File(Environment.getExternalStorageDirectory(),
						SAVE_AVATORNAME);
				Uri uri = Uri.fromFile(tempFile);
				startPhotoZoom(uri);
				break;

			// The crop result carries the bitmap itself, which is saved and shown; the source
			// dialog is hidden only at this last step.
			case RESULT_REQUEST_CODE:
				if (data != null) {
					if (selectPicWindow != null)
						selectPicWindow.hide();
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// 公用方法

	/**
	 * 切图完毕保存到sd卡
	 * 
	 * @param bitmap
	 */
	public void saveMyBitmap(Bitmap bitmap) {
		// Overwrites the shared avatar file so the submit methods upload the cropped 150x150 image
		// instead of the raw capture.
		File f = new File(Environment.getExternalStorageDirectory(),
				SAVE_AVATORNAME);
		try {
			f.createNewFile();
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);

			try {
				// PNG is lossless, so the quality value 100 has no effect; the stream is closed in
				// finally even if compress or flush throws.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 150x150 crop, returned as a bitmap in the
		// "data" extra because return-data is true.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		// Reads the "data" bitmap that startPhotoZoom asked for; with no extras nothing changes
		// and isAddHead stays false.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			saveMyBitmap(photo);

			headIv.setImageBitmap(photo);
			isAddHead = true;
		}
	}

	/**
	 * Becomes true only after a successful crop; it gates the avatar checks and the normal-user
	 * head_img flag.
	 */
	private boolean isAddHead = false;
	/**
	 * Each touch event feeds the gesture detector and clears the application's login dialog flag
	 * before normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		BaseApplication.login_is_dialog = false;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Counts the button tag down once per second. Starting from 60, the first run shows 59
	 * immediately, later runs show 58 to 0, and one second after 0 the button is restored.
	 */
	class AuthCodeRunnable implements Runnable {

		@Override
		public void run() {
			int sec = (Integer) btn_auth_code.getTag();
			// At zero the button text, enabled state and drawable background are reset and no
			// further run is posted.
			if (sec == 0) {
				btn_auth_code.setText("获取验证码");
				btn_auth_code.setEnabled(true);
				countingHandler.removeCallbacks(this);
				btn_auth_code.setBackground(getResources().getDrawable(R.drawable.bac_send_btn));
			} else {
				// Decrements, shows the remaining seconds, stores them back in the tag and posts
				// itself again after 1000 ms.
				--sec;
				btn_auth_code.setText("重新获取(" + sec + ")");
				btn_auth_code.setTag(sec);
				countingHandler.postDelayed(this, 1000);
			}
		}

	}

	// 头像初始化加载
	private AnimateFirstDisplayListener mAnimateFirstListener;
	/**
	 * Built in initializeViews and used by loadbecomeAgentRegedit to display the stored head
	 * image.
	 */
	private DisplayImageOptions moptions;
	private GestureDetector mGestureDetector;
	/**
	 * Set once in initialize from the stored "headUrl" and not updated afterward.
	 */
	private String oldUrl = null;
}
