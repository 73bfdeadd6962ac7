/*
 * Shows an insurance agent's profile fetched from the server with the stored token, lets the user
 * edit a few fields and manages the avatar and a photo gallery. onCreate builds the views, then
 * find_manager loads the profile into ip, initData fills the fields, and get_photo fills imgLinks,
 * the list the gallery adapter shares. The fix_txt toggle switches fields between view and edit
 * mode, and update_info sends the edits, attaching the avatar file once a new head picture was
 * saved. Images come from the camera or a picker, pass through the system crop, and reach
 * getImageToView, where isHeadPic decides whether the bitmap becomes the avatar or a gallery photo
 * uploaded with a description.
 */
package com.cn7782.insurance.activity.tab.more;

import com.loopj.android.http.RequestParams;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.BaseTabActivity;
import com.cn7782.insurance.activity.tab.ImageViewPagerActivity;
import com.cn7782.insurance.activity.tab.home.WebActivity;
import com.cn7782.insurance.adapter.tab.ImageAdapter;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.model.tab.InsurancePhoto;
import com.cn7782.insurance.util.DateUtility;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.FileUtility;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.MyAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

/**
 * 显示用户的个人资料
 * 
 */
public class PersonalDataActivity extends BaseTabActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request codes that onActivityResult uses to tell results apart; they must stay distinct.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int CHOSEADDRESS_REQUEST_CODE = 3;
	/**
	 * Fixed file name inside the app directory: the camera writes its shot here, a cropped avatar
	 * is saved here, and update_info uploads this file.
	 */
	private static final String SAVE_AVATORNAME = "insurance_head.png";

	private EditText nickEt;
	private EditText signatureEt;
	private EditText emailET;
	private TextView addressEt;

	private TextView introductionEt;

	private String tokenId;
	private EditText companyNameEt;
	private EditText idCardEt;
	private EditText phoneEt;
	private TextView fix;
	private EditText zigeEt;
	private EditText zhanyeEt;
	private EditText yewuEt;
	private EditText zhiyeEt;
	private EditText nameEt;

	private ImageView headIv;
	private EditText zigeDateEt;
	private EditText zhanyeDateEt;

	/**
	 * Coordinates are kept as strings, as received from the server or the location picker, and are
	 * sent only when both are non-empty.
	 */
	private String addr_longitude;
	private String addr_latitude;

	private Gallery gallery;

	private Dialog selectPicWindow;
	private ImageView arrowIv;

	/**
	 * The same list instance is given to the adapter, so it is changed in place and the adapter is
	 * told afterwards.
	 */
	ArrayList<InsurancePhoto> imgLinks;

	ImageAdapter adapter;

	/**
	 * Last profile returned by the server; null until find_manager succeeds, and read to restore
	 * fields on cancel, to build the intro page link and to query photos.
	 */
	InsurancePerson ip;

	/**
	 * Set only after a cropped avatar reaches disk; it makes update_info URL-encode the text
	 * fields and attach the avatar file.
	 */
	boolean isChangeHead = false;
	/**
	 * Decides what the next cropped bitmap is used for: true for the avatar, false for a new
	 * gallery photo.
	 */
	private boolean isHeadPic;
	/**
	 * Raised when the image viewer is opened so that onResume reloads the photos exactly once on
	 * return.
	 */
	private boolean isLoadPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a stored token the activity is closed.
		if (SharepreferenceUtil.getTokenId() == null) {
			this.finish();
		}
		setContentView(R.layout.c_activity_personal_data);
		initialize();
		initializeViews();
		initializeListeners();
		// Views and the adapter must exist before the query, because its callback writes into
		// them.
		queryPersonData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Needs ip, since queryPhotoInfo reads its id; the flag is cleared first so later resumes
		// don't query again.
		if (ip != null && isLoadPhoto) {
			isLoadPhoto = false;
			queryPhotoInfo();
		}
	}

	/**
	 * 改变编辑状态
	 * 
	 * @param isEnable
	 */
	private void changeEditState(boolean isEnable) {
		// Only nickname, signature and email become typeable; the address and avatar stay taps and
		// only change their look.
		nickEt.setFocusable(isEnable);
		nickEt.setFocusableInTouchMode(isEnable);
		signatureEt.setFocusable(isEnable);
		signatureEt.setFocusableInTouchMode(isEnable);
		emailET.setFocusable(isEnable);
		emailET.setFocusableInTouchMode(isEnable);
		if (isEnable) {
			nickEt.setBackgroundResource(R.drawable.tab_manager_title_bg);
			signatureEt.setBackgroundResource(R.drawable.tab_manager_title_bg);
			emailET.setBackgroundResource(R.drawable.tab_manager_title_bg);
			headIv.setBackgroundResource(R.drawable.tab_manager_title_bg);
			addressEt.setBackgroundResource(R.drawable.tab_manager_title_bg);

			// Paddings are dp values turned into pixels; with density 2.0, 4 becomes 8 px and 7
			// becomes 14 px.
			nickEt.setPadding((int) (4 * GlobalConstant.density), 0, 0, 0);
			signatureEt.setPadding((int) (7 * GlobalConstant.density), 0, (int) (7 * GlobalConstant.density), 0);
			emailET.setPadding((int) (7 * GlobalConstant.density), 0, (int) (7 * GlobalConstant.density), 0);
			addressEt.setPadding((int) (7 * GlobalConstant.density), 0, (int) (7 * GlobalConstant.density), 0);
			headIv.setPadding((int) (2 * GlobalConstant.density), (int) (2 * GlobalConstant.density),
					(int) (2 * GlobalConstant.density), (int) (2 * GlobalConstant.density));
		} else {
			// Opaque white drops the input-box background so the fields read as plain text in view
			// mode.
			nickEt.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
			signatureEt.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
			emailET.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
			headIv.setBackgroundResource(0);
			addressEt.setBackgroundResource(0);

			nickEt.setPadding(0, 0, 0, 0);
			signatureEt.setPadding((int) (7 * GlobalConstant.density), 0, (int) (7 * GlobalConstant.density), 0);
			emailET.setPadding((int) (7 * GlobalConstant.density), 0, (int) (7 * GlobalConstant.density), 0);
			addressEt.setPadding((int) (7 * GlobalConstant.density), 0, (int) (7 * GlobalConstant.density), 0);
		}
	}

	private void initialize() {
		// Starts with the avatar meaning off and no pending photo reload.
		isHeadPic = false;
		tokenId = SharepreferenceUtil.getTokenId();
		imgLinks = new ArrayList<InsurancePhoto>();
		adapter = new ImageAdapter(this);
		adapter.setData(imgLinks);
		isLoadPhoto = false;
	}

	private void initializeViews() {
		headIv = (ImageView) findViewById(R.id.head_iv);
		headIv.setOnClickListener(this);
		// The avatar only reacts to taps in edit mode; checkState turns this on and off.
		headIv.setClickable(false);
		arrowIv = (ImageView) findViewById(R.id.arrow_iv);

		fix = (TextView) findViewById(R.id.fix_txt);
		fix.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.name_et);
		nickEt = (EditText) findViewById(R.id.nick_et);
		phoneEt = (EditText) findViewById(R.id.phone_number_et);
		addressEt = (TextView) findViewById(R.id.used_address);
		emailET = (EditText) findViewById(R.id.email_address);
		addressEt.setOnClickListener(this);
		signatureEt = (EditText) findViewById(R.id.personal_signature);

		introductionEt = (TextView) findViewById(R.id.self_introduction);
		introductionEt.setOnClickListener(this);

		idCardEt = (EditText) findViewById(R.id.id_card_number);
		zigeEt = (EditText) findViewById(R.id.zige_number);
		zigeDateEt = (EditText) findViewById(R.id.zige_end_date);
		zhanyeEt = (EditText) findViewById(R.id.zhanye_number);
		zhanyeDateEt = (EditText) findViewById(R.id.zhanye_end_date);
		companyNameEt = (EditText) findViewById(R.id.company_name);
		yewuEt = (EditText) findViewById(R.id.company_yewu);
		zhiyeEt = (EditText) findViewById(R.id.company_zhiye);

		gallery = (Gallery) findViewById(R.id.person_data_gallery);
		gallery.setOnItemClickListener(this);
		gallery.setAdapter(adapter);

	}

	private void initializeListeners() {
		// Clears any pending push notifications for this app when the screen opens.
		JPushInterface.clearAllNotifications(this);
	}

	/**
	 * 查询个人资料
	 */
	private void queryPersonData() {
		// A lost token is removed from preferences and the screen is closed, so the user has to
		// log in again.
		if (tokenId == null) {
			ToastUtil.showMessage(this, "认证丢失，请重新登录！");
			SharepreferenceUtil.removePrefrerence("token_id");
			this.finish();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", tokenId);
		HttpClient.get("find_manager", params, new AbStringHttpResponseListener(this, "查询中...") {
			@Override
			public void onSuccess(String content) {
				if (!TextUtils.isEmpty(content)) {
					// A non-empty reply is parsed into a profile, stored in ip and shown; only
					// then are the photos queried, because that query needs the profile id.
					InsurancePerson person = new Gson().fromJson(content, InsurancePerson.class);
					if (person != null) {
						ip = person;
						initData(person);
						queryPhotoInfo();
					}
				}

			}
		});
	}

	final void initData(InsurancePerson ip) {
		idCardEt.setText(ip.getId_card());
		nickEt.setText(ip.getNick_name());
		addressEt.setText(ip.getAddr());
		phoneEt.setText(ip.getMobile());
		emailET.setText(ip.getEmail());
		signatureEt.setText(ip.getSignature());
		zigeEt.setText(ip.getCert_num());
		// End dates arrive as epoch milliseconds in text and are shown as yyyy-MM-dd; empty values
		// leave the field as it is, and non-numeric text would make parseLong throw.
		if (!TextUtils.isEmpty(ip.getCert_end_date())) {
			zigeDateEt.setText(DateUtility
					.getDateToString(new Date(Long.parseLong(ip.getCert_end_date())), "yyyy-MM-dd"));
		}
		zhanyeEt.setText(ip.getZhanye_num());
		if (!TextUtils.isEmpty(ip.getZhanye_end_date())) {
			zhanyeDateEt.setText(DateUtility.getDateToString(new Date(Long.parseLong(ip.getZhanye_end_date())),
					"yyyy-MM-dd"));
		}
		companyNameEt.setText(ip.getCom_name());
		nameEt.setText(ip.getI_name());
		// Caches the real name in preferences for other screens.
		SharepreferenceUtil.saveUserName(ip.getI_name());
		yewuEt.setText(ip.getItype());
		zhiyeEt.setText(ip.getRanges());
		// The avatar URL is the server base from HttpClient.server plus the relative path in the
		// profile, with default_head shown while loading or on failure.
		String url = HttpClient.server("http://203.0.113.10:8066/insu-web/") + ip.getHead_img();
		ImageLoader.getInstance().displayImage(url, headIv, DisplayImageUtil.initialize(R.drawable.default_head));
		// addr_wd holds the latitude and addr_jd the longitude.
		addr_latitude = ip.addr_wd;
		addr_longitude = ip.addr_jd;
	}

	/**
	 * 更新个人信息
	 */
	private void updatePersonData() {
		// Unlike the query, a missing token here only warns and clears the preference; the screen
		// stays open.
		if (tokenId == null) {
			ToastUtil.showMessage(this, "认证丢失，请重新登录！");
			SharepreferenceUtil.removePrefrerence("token_id");
			return;
		}
		String nick = nickEt.getText().toString();
		// Nickname is required; an empty one stops the update before any request is built.
		if (TextUtils.isEmpty(nick)) {
			ToastUtil.showMessage(this, "昵称不能为空！");
			return;
		}
		String addr = addressEt.getText().toString();
		String sign = signatureEt.getText().toString();
		String email = emailET.getText().toString();

		RequestParams params = new RequestParams();

		params.put("user_id", SharepreferenceUtil.getUserId());
		// The brief field is always sent as an empty string.
		String brief = "";

		try {
			// With a new avatar the request carries a file, and the text fields are URL-encoded as
			// UTF-8; without one they are sent as typed.
			if (isChangeHead) {
				params.put("tokenId", tokenId);
				params.put("nick_name", URLEncoder.encode(nick, "utf-8"));
				params.put("addr", URLEncoder.encode(addr, "utf-8"));
				params.put("signature", URLEncoder.encode(sign, "utf-8"));
				params.put("email", URLEncoder.encode(email, "utf-8"));
				params.put("brief", URLEncoder.encode(brief, "utf-8"));
				// If the avatar file is missing this put throws FileNotFoundException, the catch
				// below skips the coordinates, and the post still goes out.
				params.put(
						"file",
						new File(Environment.getExternalStorageDirectory() + GlobalConstant.SAVE_FILE_NAME,
								SAVE_AVATORNAME));
			} else {
				params.put("tokenId", tokenId);
				params.put("nick_name", nick);
				params.put("addr", addr);
				params.put("signature", sign);
				params.put("email", email);
				params.put("brief", brief);
			}
			// Coordinates are added only when both exist, so one missing value sends neither.
			if (!TextUtils.isEmpty(addr_latitude) && !TextUtils.isEmpty(addr_longitude)) {
				params.put("addr_wd", addr_latitude);
				params.put("addr_jd", addr_longitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpClient.post("update_info", params, new AbStringHttpResponseListener(this, "正在提交资料") {
			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					// The server answers with the updated profile, which replaces ip and is shown
					// again.
					InsurancePerson insurancePerson = new Gson().fromJson(response, InsurancePerson.class);
					if (insurancePerson != null) {
						ip = insurancePerson;
						initData(insurancePerson);
					}
				}
			}
		});
	}

	public void queryPhotoInfo() {
		RequestParams params = new RequestParams();
		// ip must be loaded; its numeric id is sent as text.
		params.put("insu_id", ip.getId() + "");
		HttpClient.get("get_photo", params, new AbStringHttpResponseListener(this, null) {
			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					ArrayList<InsurancePhoto> photos = new Gson().fromJson(response,
							new TypeToken<ArrayList<InsurancePhoto>>() {
							}.getType());
					// A null or empty reply leaves the current gallery as it is; otherwise the
					// list is replaced in place and rebound.
					if (photos != null && photos.size() > 0) {
						imgLinks.clear();
						imgLinks.addAll(photos);
						adapter.setData(imgLinks);
					}
				}
			}
		});
	}

	// 设置用户头像
	public void setUpAvator() {
		// Marks the next cropped image as the avatar before offering camera or album.
		isHeadPic = true;
		showPicWindow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result other than a cancel is handled; a cancelled pick, shot or crop does
		// nothing.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:// local photo
				// An album pick returns a content URI, which goes to the crop; the crop result
				// comes back under RESULT_REQUEST_CODE.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:// take picture
				// The camera wrote its shot to the fixed avatar file through EXTRA_OUTPUT, so that
				// file is cropped and the returned intent is not read.
				startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ GlobalConstant.SAVE_FILE_NAME, SAVE_AVATORNAME)));
				break;
			case RESULT_REQUEST_CODE:// resulted picture
				if (data != null) {
					getImageToView(data);
				}
				break;
			case CHOSEADDRESS_REQUEST_CODE:
				if (data != null) {
					// The address text changes only when one came back, but the coordinates are
					// always overwritten, even with null.
					String myAddress = data.getStringExtra("address");
					if (!TextUtils.isEmpty(myAddress)) {
						addressEt.setText(myAddress);
					}
					addr_latitude = data.getStringExtra("latitude");
					addr_longitude = data.getStringExtra("longitude");
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startToEditImage(Uri uri) {
		Intent intent = new Intent(this, PersonPhotoUploadActivity.class);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * 裁剪后获取图片
	 * 
	 * @param picData
	 */
	private void getImageToView(Intent picData) {
		Bitmap bitmap = null;
		// The crop was asked for return-data, so the bitmap comes back inline under the "data"
		// extra.
		Bundle extras = picData.getExtras();
		if (extras != null) {
			bitmap = extras.getParcelable("data");
		}
		// The picture chooser is closed whether or not a bitmap came back.
		selectPicWindow.dismiss();
		if (bitmap != null) {
			if (isHeadPic) {
				// Existence is checked after saving because saveMyBitmap deletes the file when
				// writing fails.
				saveMyBitmap(bitmap, SAVE_AVATORNAME);
				if (new File(Environment.getExternalStorageDirectory() + GlobalConstant.SAVE_FILE_NAME,
						SAVE_AVATORNAME).exists()) {
					headIv.setImageBitmap(bitmap);
					isChangeHead = true;
				} else {
					ToastUtil.showMessage(this, "头像保存失败！");
				}
			} else {
				// Gallery photos get a random file name so several uploads don't overwrite each
				// other.
				String randomFileName = FileUtility.getRandomFileName(".png");
				saveMyBitmap(bitmap, randomFileName);
				InsurancePhoto phoneUrl = new InsurancePhoto();
				phoneUrl.setInsu_id(SharepreferenceUtil.getUserId());
				phoneUrl.setImg_url_small("file://" + Environment.getExternalStorageDirectory()
						+ GlobalConstant.SAVE_FILE_NAME + File.separator + randomFileName);
				phoneUrl.setImg_url("file://" + Environment.getExternalStorageDirectory()
						+ GlobalConstant.SAVE_FILE_NAME + File.separator + randomFileName);
				imgLinks.add(0, phoneUrl);
				adapter.notifyDataSetChanged();
				// Uploading waits for the description dialog.
				showAlertDialog(randomFileName);
			}

		}
	}

	/**
	 * Receives the saved file name, not a bitmap, and passes it to uploadBitmap on confirm.
	 */
	private void showAlertDialog(final String bitmap) {
		final EditText contentEt = new EditText(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins of 8 dp and padding of 7 dp, turned into pixels with the screen density.
		params.leftMargin = (int) (8 * GlobalConstant.density);
		params.topMargin = (int) (8 * GlobalConstant.density);
		params.bottomMargin = (int) (8 * GlobalConstant.density);
		params.rightMargin = (int) (8 * GlobalConstant.density);
		contentEt.setBackgroundResource(R.drawable.tab_manager_title_bg);
		contentEt.setPadding((int) (7 * GlobalConstant.density), (int) (7 * GlobalConstant.density),
				(int) (7 * GlobalConstant.density), (int) (7 * GlobalConstant.density));
		contentEt.setLayoutParams(params);
		final MyAlertDialog alertDialog = new MyAlertDialog(this);
		// The dialog can't be dismissed by back or an outside tap; cancel keeps the local entry in
		// the gallery without uploading it.
		alertDialog.setCancelable(false);
		alertDialog.addMyView(contentEt, true);
		alertDialog.setTitle("添加图片描述");
		alertDialog.setPositionListener(new MyAlertDialog.PositionListener() {

			@Override
			public void onClick() {
				String description = contentEt.getText().toString();
				// An empty description is sent as a single space.
				if (TextUtils.isEmpty(description)) {
					description = " ";
				}
				uploadBitmap(bitmap, description);
				alertDialog.dismiss();
			}
		});
		alertDialog.setCancelListener(new MyAlertDialog.CancelListener() {

			@Override
			public void onClick() {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * 上传图片以及图片描述到服务器
	 * 
	 * @param fileName
	 * @param description
	 */
	public void uploadBitmap(String fileName, String description) {
		// Builds the same path saveMyBitmap used; if the file isn't there, nothing is sent.
		File file = new File(Environment.getExternalStorageDirectory() + GlobalConstant.SAVE_FILE_NAME + File.separator
				+ fileName);
		if (file.exists()) {
			RequestParams params = new RequestParams();

			try {
				params.put("insu_id", SharepreferenceUtil.getUserId());
				params.put("name", fileName);
				params.put("p_desc", description);
				params.put("file", file);
				params.put("tokenId", SharepreferenceUtil.getTokenId());
			} catch (FileNotFoundException e) {
				System.out.println(e);
			}
			HttpClient.post("upload", params, new AbStringHttpResponseListener(this, null) {
				@Override
				public void onSuccess(String response) {
					LogUtil.d("zzp", response);
					// The upload reply is the full photo list, which replaces imgLinks, including
					// the temporary local entry; an empty reply keeps the list.
					if (!TextUtils.isEmpty(response)) {
						ArrayList<InsurancePhoto> photos = new Gson().fromJson(response,
								new TypeToken<ArrayList<InsurancePhoto>>() {
								}.getType());
						if (photos != null && photos.size() > 0) {
							imgLinks.clear();
							imgLinks.addAll(photos);
							adapter.setData(imgLinks);
						}
					}
				}
			});
		}
	}

	/**
	 * 调用系统的裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks the system crop for a square (aspect 1:1) scaled to 150 by 150 pixels and returned
		// as a bitmap in the result intent.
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
	 * 根据Bitmap 保存图片
	 * 
	 * @param bit
	 * @param bitName
	 */
	public void saveMyBitmap(Bitmap bit, String bitName) {
		// mkdir creates only the last directory level, so the parent under external storage must
		// already exist.
		File dir = new File(Environment.getExternalStorageDirectory() + GlobalConstant.SAVE_FILE_NAME);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File f = new File(dir, bitName);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 100 has no effect.
			bit.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write removes the partial file, which callers detect with exists().
			f.delete();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 跳转个人简介界面
	 */
	public void myselfintent() {
		// Does nothing until the profile is loaded, because the page link needs its id.
		if (ip == null) {
			return;
		}
		StringBuffer weburl = new StringBuffer();
		// The intro page address is the server base plus the profile id as a query parameter.
		weburl.append(HttpClient.server("http://203.0.113.10:8066/insu-web/ajax/insu/briefHtml?")).append("id=" + ip.getId());
		Intent gotoWeb = new Intent(this, WebActivity.class);
		gotoWeb.putExtra("weburl", weburl.toString());
		// The same address is passed under both keys.
		gotoWeb.putExtra("url", weburl.toString());
		gotoWeb.putExtra("name", ip.getI_name());
		startActivity(gotoWeb);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_iv:
			setUpAvator();
			break;
		case R.id.used_address:
			Intent gotoChoseMyLocation = new Intent(this, ChoseMyLocation.class);
			// The tag is "fix" in view mode and "cancel" in edit mode.
			String tag = (String) fix.getTag();
			if (!"fix".equals(tag)) {
				// In edit mode the picker opens at the stored point when both coordinates exist,
				// and with no start point otherwise.
				if (!TextUtils.isEmpty(addr_latitude) && !TextUtils.isEmpty(addr_longitude)) {
					gotoChoseMyLocation.putExtra("address", addressEt.getText().toString());
					gotoChoseMyLocation.putExtra("latitude", Double.parseDouble(addr_latitude));
					gotoChoseMyLocation.putExtra("longitude", Double.parseDouble(addr_longitude));
				}
			} else {
				// In view mode the picker opens only to show a location, with mode false; a
				// missing or "0.0" coordinate, such as latitude "0.0", shows a toast and nothing
				// opens.
				if (TextUtils.isEmpty(addr_latitude) || TextUtils.isEmpty(addr_longitude)
						|| "0.0".equals(addr_latitude) || "0.0".equals(addr_longitude)) {
					ToastUtil.showMessage(this, "您还没有经度和纬度位置信息，不能查看");
					return;
				}
				gotoChoseMyLocation.putExtra("address", addressEt.getText().toString());
				gotoChoseMyLocation.putExtra("latitude", Double.parseDouble(addr_latitude));
				gotoChoseMyLocation.putExtra("longitude", Double.parseDouble(addr_longitude));
				gotoChoseMyLocation.putExtra("mode", false);

			}

			startActivityForResult(gotoChoseMyLocation, CHOSEADDRESS_REQUEST_CODE);
			break;
		case R.id.self_introduction:
			myselfintent();
			break;
		case R.id.submit_txt:
			updatePersonData();
			break;
		case R.id.fix_txt:
			checkState(v);
			break;
		// 点击添加图片，弹出选择框进行相机或本地图片的选择
		case R.id.person_data_upload_btn:
			// Clears the avatar flag so the cropped image becomes a gallery photo.
			isHeadPic = false;
			showPicWindow();
			break;
		case R.id.window_persion_data_btn_photo:
			startCamera();
			break;
		case R.id.window_persion_data_btn_loc_photo:
			startLocPic();
			break;
		case R.id.window_persion_data_btn_cancel:
			selectPicWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择状态
	 * 
	 * @param v
	 */
	public void checkState(View v) {
		// The view must carry a string tag; the layout has to set "fix" at first, since a null tag
		// would throw here.
		String tag = (String) v.getTag();
		if (tag.equals("fix")) {
			changeEditState(true);
			v.setTag("cancel");
			((TextView) v).setText("取消");
			findViewById(R.id.submit_txt).setVisibility(View.VISIBLE);
			headIv.setClickable(true);
		} else {
			changeEditState(false);
			v.setTag("fix");
			((TextView) v).setText("修改");
			// Cancelling puts back the server values for these fields and the avatar, dropping
			// unsaved edits.
			backBeforeEdit();
			findViewById(R.id.submit_txt).setVisibility(View.GONE);
			headIv.setClickable(false);
		}
	}

	private void backBeforeEdit() {
		if (ip != null) {
			String url = HttpClient.server("http://203.0.113.10:8066/insu-web/") + ip.getHead_img();
			ImageLoader.getInstance().displayImage(url, headIv, DisplayImageUtil.initialize(R.drawable.default_head));
			idCardEt.setText(ip.getId_card());
			nickEt.setText(ip.getNick_name());
			addressEt.setText(ip.getAddr());
			phoneEt.setText(ip.getMobile());
			emailET.setText(ip.getEmail());
			signatureEt.setText(ip.getSignature());
			nameEt.setText(ip.getI_name());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Makes onResume reload the photos when the viewer closes.
		isLoadPhoto = true;
		Intent gotoImageViewPager = new Intent(this, ImageViewPagerActivity.class);
		gotoImageViewPager.putExtra("index", position);
		// Passes the live list and the tapped index, so the viewer opens on that photo.
		gotoImageViewPager.putParcelableArrayListExtra("data", imgLinks);
		startActivity(gotoImageViewPager);
	}

	/**
	 * 显示选择图片框
	 */
	private void showPicWindow() {
		// The chooser dialog is built once and reused: full width, anchored at the bottom, closed
		// by an outside tap.
		if (selectPicWindow == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.window_persion_data, null);
			view.findViewById(R.id.window_persion_data_btn_cancel).setOnClickListener(this);
			view.findViewById(R.id.window_persion_data_btn_loc_photo).setOnClickListener(this);
			view.findViewById(R.id.window_persion_data_btn_photo).setOnClickListener(this);
			selectPicWindow = new Dialog(this, R.style.DialogTheme);
			selectPicWindow.setCanceledOnTouchOutside(true);
			Window window = selectPicWindow.getWindow();
			window.setContentView(view);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams params = window.getAttributes();
			// Sets the window alpha to 0.8 on the attributes object.
			params.alpha = 0.8f;
		}
		selectPicWindow.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.d("zzp", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.d("zzp", "onStop");
	}

	/**
	 * 照相获取图片
	 */
	private void startCamera() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera saves the full image to the fixed avatar file, which is the crop input when
		// the result returns.
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory() + GlobalConstant.SAVE_FILE_NAME,
						SAVE_AVATORNAME)));
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/**
	 * 从相册中去获取
	 */
	private void startLocPic() {
		Intent intentFromGallery = new Intent();
		// 设置文件类型
		intentFromGallery.setType("image/*");
		// GET_CONTENT with an image type lets the user pick from any app that offers images; the
		// URI comes back under IMAGE_REQUEST_CODE.
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The chooser is dismissed so its window doesn't outlive the activity.
		if (selectPicWindow != null) {
			selectPicWindow.dismiss();
		}
	}

	@Override
	protected void onTimeOut() {
		super.onTimeOut();
		// After the base class handles a timeout, the token is read again and the profile is
		// reloaded.
		tokenId = SharepreferenceUtil.getTokenId();
		queryPersonData();
	}

}
