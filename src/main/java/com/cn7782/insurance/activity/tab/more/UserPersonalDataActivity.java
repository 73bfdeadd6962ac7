/*
 * Shows the signed-in user's profile from saved preferences and lets them edit the nickname and
 * email and replace the avatar. The fix_txt button toggles edit mode through checkState, and
 * submit posts the fields to update_info; on success the values are saved back to preferences and
 * the screen closes. The avatar path runs through a bottom dialog, then the camera or gallery,
 * then the system crop activity. The cropped 150x150 bitmap is written as a PNG under external
 * storage, and isChangeHead makes the next submit attach that file. The setup order in onCreate
 * matters, because initData needs the views and image options that initView creates.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.model.tab.InsurancePhoto;
import com.cn7782.insurance.util.AnimateFirstDisplayListener;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.ImageUrlUtil;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 个人资料
 * 
 */
public class UserPersonalDataActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout become_manager;
	private EditText email_addr;
	private EditText name_et;
	private EditText nick_et;
	private ImageView head_iv;
	private TextView fix_txt;
	private TextView submit_txt;
	private Dialog selectPicWindow;// 头像选取窗口
	private AnimateFirstDisplayListener mAnimateFirstListener;
	private DisplayImageOptions moptions;
	private boolean isHeadPic;// 是否为头像图片

	/**
	 * Request codes that onActivityResult tells apart: gallery pick, camera capture and crop
	 * result.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int CHOSEADDRESS_REQUEST_CODE = 3;
	private static final int BECOME_MANAGER_REQUEST_CODE = 4;
	/**
	 * Avatar file name under external storage plus GlobalConstant.SAVE_FILE_NAME. The camera
	 * writes here, saveMyBitmap overwrites it with the cropped PNG, and updatePersonData uploads
	 * it.
	 */
	private static final String SAVE_AVATORNAME = "insurance_head.png";

	private String tokenId;
	private String email;
	private View fix;
	private ImageView arrowIv;

	/**
	 * Profile parsed from a successful update_info reply. It stays null until then, which makes
	 * backBeforeEdit fall back to preferences.
	 */
	private InsurancePerson ip;
	private boolean isLoadPhoto;

	private GestureDetector mGestureDetector;
	/**
	 * Set once a cropped avatar has been saved to disk. It switches updatePersonData to the
	 * URL-encoded request with the file attached.
	 */
	private boolean isChangeHead;
	private ArrayList<InsurancePhoto> imgLinks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not leave onCreate, so the screen is still built below before the activity
		// closes.
		if (SharepreferenceUtil.getTokenId() == null) {
			finish();
		}
		setContentView(R.layout.activity_user_personal_data);
		initialize();
		initView();
		initData();
	}

	private void initData() {
		nick_et.setText(SharepreferenceUtil.getPrefrerences("nick_name"));
		String imageUrl = SharepreferenceUtil.getPrefrerences("headUrl");
		String str_name_et="";
		if(imageUrl.length()>6){
			if (imageUrl.substring(0, 4).equals("http")) {
			}else {
				str_name_et=SharepreferenceUtil.getPrefrerences("user_content");
			}
		}
		name_et.setText(str_name_et);
		email_addr.setText(SharepreferenceUtil.getPrefrerences(""));
		LoadHeadUrl();
	}

	private void LoadHeadUrl() {
		// Displays the saved headUrl, passed through ImageUrlUtil.ImageUrlSplice, in head_iv using
		// the options built in initView from default_head.
		if (head_iv.getDrawable() != getResources().getDrawable(
				R.drawable.default_head)) {
			String imageUrl = SharepreferenceUtil.getPrefrerences("headUrl");
			ImageLoader.getInstance().displayImage(
					ImageUrlUtil.ImageUrlSplice(imageUrl), head_iv, moptions,
					mAnimateFirstListener);
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		name_et = (EditText) findViewById(R.id.name_et);
		nick_et = (EditText) findViewById(R.id.nick_et);
		email_addr = (EditText) findViewById(R.id.email_addr);
		fix_txt = (TextView) findViewById(R.id.fix_txt);
		submit_txt = (TextView) findViewById(R.id.submit_txt);
		head_iv = (ImageView) findViewById(R.id.head_iv);
		become_manager = (RelativeLayout) findViewById(R.id.rel_becomemanager);
		head_iv.setOnClickListener(this);
		become_manager.setOnClickListener(this);

		// The avatar cannot be tapped and the email cannot be edited until checkState enters edit
		// mode.
		head_iv.setClickable(false);
		email_addr.setFocusable(false);
		email_addr.setFocusableInTouchMode(false);
		arrowIv = (ImageView) findViewById(R.id.arrow_iv);// 向右的ImageView
		
		// fix is the same fix_txt view; its clicks reach onClick, which hands them to checkState.
		fix = (TextView) findViewById(R.id.fix_txt);
		fix.setOnClickListener(this);
		mAnimateFirstListener = new AnimateFirstDisplayListener();
		moptions = DisplayImageUtil.initialize(R.drawable.default_head);// 设置默认头像
	}

	/**
	 * 点击按钮切换编辑状态
	 * 
	 * @param v
	 */
	public void checkState(View v) {
		// The view's tag must be a String because it is the state flag, with "fix" meaning view
		// mode. The tag is flipped together with the label, so the next click does the opposite.
		if (((String) v.getTag()).equals("fix")) {
			changeEditState(true);
			v.setTag("cancel");
			((TextView) v).setText("取消");
			findViewById(R.id.submit_txt).setVisibility(View.VISIBLE);
			head_iv.setClickable(true);
		} else {
			changeEditState(false);
			v.setTag("fix");
			((TextView) v).setText("修改");
			// Leaving edit mode discards unsent edits.
			backBeforeEdit();
			findViewById(R.id.submit_txt).setVisibility(View.GONE);
			head_iv.setClickable(false);
		}
	}

	/**
	 * 更新个人信息
	 */
	private void updatePersonData() {
		// The token is re-read at submit time. If it is gone, the user is asked to log in again
		// and nothing is sent.
		tokenId = SharepreferenceUtil.getTokenId();
		if (tokenId == null) {
			ToastUtil.showMessage(this, "认证丢失，请重新登录！");
			SharepreferenceUtil.removePrefrerence("token_id");
			return;
		}
		final String nick_name = nick_et.getText().toString();
		// An empty nickname blocks the submit; the email may be empty.
		if (TextUtils.isEmpty(nick_name)) {
			ToastUtil.showMessage(this, "昵称不能为空！");
			return;
		}
		final String email = email_addr.getText().toString();
		RequestParams param = new RequestParams();
		try {
			param.put("id", SharepreferenceUtil.getUserId());
			if (isChangeHead) {// 更换头像时附带图片文件上传
				param.put("tokenId", tokenId);
				// Only in the request with the file are the text fields URL-encoded as UTF-8, so
				// non-ASCII characters travel as %XX escapes.
				param.put("nick_name", URLEncoder.encode(nick_name, "utf-8"));
				param.put("email", URLEncoder.encode(email, "utf-8"));
				File f = new File(Environment.getExternalStorageDirectory()
						+ GlobalConstant.SAVE_FILE_NAME, SAVE_AVATORNAME);
				// Loopj's put(String, File) throws FileNotFoundException when the saved avatar is
				// missing. That lands in the catch below and stops the submit.
				param.put("file", f);
			} else {
				param.put("tokenId", tokenId);
				param.put("nick_name", nick_name);
				param.put("email", email);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMessage(this, "头像文件读取失败，请重新选择！");
			return;
		}

		HttpClient.post("update_info", param, new MyAsyncHttpResponseHandler(
				this, "正在提交资料") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LogUtil.e("home2", response);
				if (!JsonUtil.isReturnSuccess(response)) {
					String tipInfo = JsonUtil.getFailureInfo(response);
					ToastUtil.showMessage(UserPersonalDataActivity.this, tipInfo);
				} else {
					ip = JSONParamUtil.getInsurancePerson(response);
					if(isChangeHead){
						// The new headUrl is stored only when an avatar was uploaded, so a
						// text-only update keeps the old one.
						SharepreferenceUtil.savePrefrerence("headUrl", ip.headUrl);
					}
					SharepreferenceUtil.savePrefrerence("", email);
					SharepreferenceUtil.savePrefrerence("nick_name", nick_name);
					ToastUtil.showMessage(UserPersonalDataActivity.this, "资料提交成功！");
					UserPersonalDataActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 改变编辑状态
	 */
	private void changeEditState(boolean editable) {
		// Focusability controls editing: with both flags false, the EditTexts cannot take input.
		nick_et.setFocusable(editable);
		nick_et.setFocusableInTouchMode(editable);
		email_addr.setFocusable(editable);
		email_addr.setFocusableInTouchMode(editable);
		if (editable) {
			nick_et.setBackgroundResource(R.drawable.tab_manager_title_bg);
			email_addr.setBackgroundResource(R.drawable.tab_manager_title_bg);
			// Padding is in pixels, scaled from dp by GlobalConstant.density. At density 2.0 the
			// nickname gets 8px of left padding and the email gets 14px on both sides. The email's
			// padding is the same in both states; only the nickname's changes.
			nick_et.setPadding((int) (4 * GlobalConstant.density), 0, 0, 0);
			email_addr.setPadding((int) (7 * GlobalConstant.density), 0,
					(int) (7 * GlobalConstant.density), 0);
		} else {
			// Opaque white replaces the edit-mode frame background.
			nick_et.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
			email_addr.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
			nick_et.setPadding(0, 0, 0, 0);
			email_addr.setPadding((int) (7 * GlobalConstant.density), 0,
					(int) (7 * GlobalConstant.density), 0);
		}
	}

	/**
	 * 初始化对象
	 */
	private void initialize() {

		getIntent();
		imgLinks = new ArrayList<InsurancePhoto>();
		email = SharepreferenceUtil.getPrefrerences("");
		isLoadPhoto = false;
		// Receives every touch through dispatchTouchEvent.
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
	}

	/**
	 * 取消编辑状态时，恢复数据
	 */
	private void backBeforeEdit() {
		// Values are restored from a server reply parsed into ip when there is one; otherwise
		// from the saved preferences.
		if (ip != null) {
			String headUrl = HttpClient.server("http://203.0.113.1:8066/insu-web/") + ip.getHead_img();
			ImageLoader.getInstance().displayImage(headUrl, head_iv,
					DisplayImageUtil.initialize(R.drawable.default_head));
			nick_et.setText(ip.getNick_name());
			name_et.setText(ip.getI_name());
		} else {
			initData();
			isChangeHead = false;
		}
	}

	/**
	 * 设置个人头像
	 */
	public void setUpAvator() {
		isHeadPic = true;
		showPicWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_iv:// 设置头像
			setUpAvator();
			break;
		case R.id.submit_txt:// 提交信息
			updatePersonData();
			break;
		case R.id.fix_txt: {
			checkState(v);
		}
			break;
		case R.id.rel_becomemanager: {
			Intent intent = new Intent(UserPersonalDataActivity.this,
						RegisterActivity.class);
			intent.putExtra("user_type", GlobalConstant.BECOME_AGENT);
			startActivityForResult(intent, BECOME_MANAGER_REQUEST_CODE);
			break;
		}
		case R.id.person_data_upload_btn:// 上传图片
			isHeadPic = false;
			showPicWindow();
			break;
		// The three dialog buttons are wired to this listener in showPicWindow, so their clicks
		// arrive here too.
		case R.id.window_persion_data_btn_photo:
			startCamera();
			break;
		case R.id.window_persion_data_btn_loc_photo:
			startLocPic();
			break;
		case R.id.window_persion_data_btn_cancel:
			selectPicWindow.dismiss();
			break;
		}
	}

	/**
	 * 启动相机拍照
	 */
	private void startCamera() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo straight to the avatar file through EXTRA_OUTPUT.
		// onActivityResult rebuilds the same path to crop it rather than reading the result
		// intent.
		intentFromCapture.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ GlobalConstant.SAVE_FILE_NAME,
						SAVE_AVATORNAME)));
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/**
	 * 本地图片
	 */
	private void startLocPic() {
		// On API 19 exactly, ACTION_PICK on the media store images is used; other versions use
		// ACTION_GET_CONTENT with an image MIME type. Either way the result returns under
		// IMAGE_REQUEST_CODE, and its data URI goes to cropping.
		if (Build.VERSION.SDK_INT == 19) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, IMAGE_REQUEST_CODE);
		} else {
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
		}
	}

	/**
	 * 展示选择窗口
	 */
	private void showPicWindow() {
		// The dialog is built once and reused, so later calls only show it. It sits at the bottom
		// of the screen, full width, at 80% opacity.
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
			window.getAttributes().alpha = 0.8f;
		}
		selectPicWindow.show();
	}

	/**
	 * Opens PersonPhotoUploadActivity with the image URI as intent data.
	 */
	private void startToEditImage(Uri uri) {
		Intent intent = new Intent(UserPersonalDataActivity.this,
				PersonPhotoUploadActivity.class);
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed here.
		if (selectPicWindow != null) {
			selectPicWindow.dismiss();
		}
	}

	// 裁剪图片方法实现
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED is handled: a gallery pick or camera shot goes to
		// cropping, and the crop result is applied to the view.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				Uri uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ GlobalConstant.SAVE_FILE_NAME,
						SAVE_AVATORNAME));
				startPhotoZoom(uri);
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to 150x150. return-data asks for the bitmap in the result
		// extras under the key data, which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 设置图片
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bitmap photo = null;
		// With no extras, photo stays null, and the only effect is closing the dialog.
		if (data.getExtras() != null) {
			Bundle extras = data.getExtras();
			photo = extras.getParcelable("data");
		}
		// showPicWindow created this dialog before any crop could start, so it is present here.
		selectPicWindow.dismiss();
		if (photo != null) {
			// Only avatar pictures are kept; for the other upload button the bitmap is dropped.
			if (isHeadPic) {
				String fileName = SAVE_AVATORNAME;
				saveMyBitmap(photo, fileName);
				// Success is judged by the file existing after saveMyBitmap, which deletes it on a
				// write error. Only then is the preview updated and isChangeHead set.
				if (new File(Environment.getExternalStorageDirectory()
						+ GlobalConstant.SAVE_FILE_NAME, fileName).exists()) {
					head_iv.setImageBitmap(photo);
					isChangeHead = true;
				} else {
					ToastUtil.showMessage(this, "头像保存失败！");
				}
			}
		}
	}

	public void saveMyBitmap(Bitmap bitmap, String fileName) {
		final File temp = new File(Environment.getExternalStorageDirectory()
				+ GlobalConstant.SAVE_FILE_NAME);
		// mkdir creates only the last path level, so a missing intermediate directory makes the
		// write below fail.
		if (!temp.exists()) {
			temp.mkdir();
		}
		File f = new File(temp, fileName);
		try {
			f.createNewFile();
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value 100 has no effect. An existing file is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			// The partial file is removed so that getImageToView's existence check reports the
			// failure.
			f.delete();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch first. Its result is ignored, so normal dispatch to the
		// views always follows.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
