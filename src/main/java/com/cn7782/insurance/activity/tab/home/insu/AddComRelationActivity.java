/*
 * Screen for adding or editing one saved contact, which then sends the form to the server.
 * onCreate binds the views, attaches an ID-number watcher that fills in the birth date and gender,
 * and then loads the intent's data into the form. The codes typecode and sexcode are shared state:
 * the choice dialogs, the watcher, the loaded record and a picked contact all write them, and the
 * save request reads them. Sava checks the fields and then calls SavaComrelation, which posts to
 * the add or edit endpoint. A successful save or delete returns result 125 and closes the screen.
 */
package com.cn7782.insurance.activity.tab.home.insu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.ComRelation;
import com.cn7782.insurance.util.DateUtility;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.RegexUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.getInsuSting;
import com.cn7782.insurance.view.AlertDialogComment;
import com.cn7782.insurance.view.AlertDialog_List;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/编辑常用联系人
 */
public class AddComRelationActivity extends MyBaseActivity implements
		View.OnClickListener {
	private ImageView back, namehint, egnamehint, cardhint, phonehint,
			emailhint;
	private EditText name, EnglishName, cardnumber, phone, email;
	private TextView title, sava, type, birthdata, sex;
	private Button delete;
	private AlertDialog_List dialog;
	private RelativeLayout rel_type, rel_birdata, rel_sex;

	/**
	 * Selector keys for showdialog: TYPE opens the ID-type list and SEX opens the gender list.
	 */
	private final static int TYPE = 1;
	private final static int SEX = 2;
	/**
	 * These arrays run in parallel. The label at a position in array_cardtype is sent as the code
	 * at the same position in array_cardtypeCode, so position 1 shows 护照 and sends PASSPORT.
	 * array_sex and array_sexCode pair up the same way.
	 */
	private final String[] array_cardtype = new String[] { "居民身份证", "护照", "其它" };
	private final String[] array_sex = new String[] { "男", "女" };
	private final String[] array_cardtypeCode = new String[] { "CARDID",
			"PASSPORT", "OTHERS" };
	private final String[] array_sexCode = new String[] { "M", "F" };

	/* code */
	private String typecode = "CARDID";// 默认选择身份证
	/**
	 * typecode and sexcode are the values sent as id_type and gender. They start at the first
	 * entries of the code arrays and change through the dialogs, the ID watcher or the loaded
	 * record.
	 */
	private String sexcode = "M";// 默认 选择男

	private final static int HINT1 = 1;
	private final static int HINT2 = 2;
	private final static int HINT3 = 3;
	private final static int HINT4 = 4;
	private final static int HINT5 = 5;

	/**
	 * Server id of the record being edited. It stays empty for a new contact and is sent as id by
	 * both the edit and delete requests.
	 */
	private String relation_id = "";

	/**
	 * true sends the save to addPerson with the user id; false sends it to editPerson with
	 * relation_id. It comes from the issava extra and defaults to true.
	 */
	private boolean issava;// 是否是保存
	private final Calendar mCalendar = Calendar.getInstance();

	// 页面选择的数据
	private List<String> list_cardtype = new ArrayList<String>();
	private List<String> list_sex = new ArrayList<String>();
    private String tag;

	private GestureDetector mGestureDetector; // 滑动手势

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. init must bind the views before the watcher is attached and before
		// SetData writes into them. Because the watcher is already attached, SetData's cardnumber
		// text also fires it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcomrelation);
		init();
		initEditlistener();
		SetData();
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		back = (ImageView) findViewById(R.id.back_addrelation);
		name = (EditText) findViewById(R.id.ed_realtion_name);
		EnglishName = (EditText) findViewById(R.id.ed_relation_egname);
		cardnumber = (EditText) findViewById(R.id.edidcard_relation);
		phone = (EditText) findViewById(R.id.edphone_relation);
		email = (EditText) findViewById(R.id.edemail_relation);
		title = (TextView) findViewById(R.id.title_addcom);
		sava = (TextView) findViewById(R.id.tv_sava_relation);
		type = (TextView) findViewById(R.id.relation_card_type);// 证件类型
		birthdata = (TextView) findViewById(R.id.birdata_relation);
		sex = (TextView) findViewById(R.id.sex_type_relation);// 性别
		delete = (Button) findViewById(R.id.delete_button);
		rel_type = (RelativeLayout) findViewById(R.id.rel_type_relation);
		rel_birdata = (RelativeLayout) findViewById(R.id.rel_birdata_relation);
		rel_sex = (RelativeLayout) findViewById(R.id.rel_sex_relation);

		// hint
		namehint = (ImageView) findViewById(R.id.image_hint_name1);
		egnamehint = (ImageView) findViewById(R.id.image_hint_egname1);
		cardhint = (ImageView) findViewById(R.id.image_hint_card1);
		phonehint = (ImageView) findViewById(R.id.image_hint_phonenumber1);
		emailhint = (ImageView) findViewById(R.id.image_hint_email1);
		dialog = new AlertDialog_List(this);
		
		//滑动监听
		mGestureDetector = new GestureDetector(new MyGestureListener(this));

		back.setOnClickListener(this);
		namehint.setOnClickListener(this);
		egnamehint.setOnClickListener(this);
		cardhint.setOnClickListener(this);
		phonehint.setOnClickListener(this);
		emailhint.setOnClickListener(this);
		sava.setOnClickListener(this);
		rel_type.setOnClickListener(this);
		rel_birdata.setOnClickListener(this);
		rel_sex.setOnClickListener(this);
		delete.setOnClickListener(this);

	}

	/**
	 * 初始化监听
	 */
	private void initEditlistener() {
		cardnumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The watcher runs on each change. A string that DateUtility.idCardNumber accepts
				// fills the birth date. sexcode and the gender label are set only when the string
				// has at least 17 characters, and then they come from DateUtility.getSex.
				String str = s.toString();
				// 判断证件是否正确
				if (DateUtility.idCardNumber(str)) {
					birthdata.setText(DateUtility.getBirth(str));
					if (str.length() >= 17) {
						sexcode = DateUtility.getSex(str);
						sex.setText(getInsuSting.getsex(sexcode));
						sex.setTextColor(getResources().getColor(R.color.black));
					}
					birthdata.setTextColor(getResources()
							.getColor(R.color.black));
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_addrelation:
			finish();
			break;
		// 保存
		case R.id.tv_sava_relation:
			Sava();
			break;
		case R.id.image_hint_name1:
			showdialoghint(getResources().getString(R.string.name_tips));
			break;
		case R.id.image_hint_egname1:
			showdialoghint(getResources().getString(R.string.name_tips));
			break;
		case R.id.rel_type_relation:// 身份类型
			showdialog(TYPE);
			break;
		case R.id.image_hint_card1:
			showdialoghint("填写您的真实证件号码，应与投保有效证件相符，以便投保及理赔");
			break;
		case R.id.rel_birdata_relation:// 时间选择
			setDate();
			break;
		case R.id.rel_sex_relation:// 性别选择
			showdialog(SEX);
			break;
		case R.id.image_hint_phonenumber1:
			showdialoghint(getResources().getString(R.string.phone_tips));
			break;
		case R.id.image_hint_email1:
			showdialoghint(getResources().getString(R.string.email_tips));
			break;
		case R.id.delete_button:
			DeleteComrelation();
			break;
		}
	}

	/**
	 * 设置数据
	 */
	private void SetData() {

		// buttonHide defaults to true, so the delete button stays hidden unless the caller passes
		// false. issava defaults to add mode.
		Intent intent = getIntent();
		String titleName = intent.getStringExtra("titleName");
		boolean hide = intent.getBooleanExtra("buttonHide", true);// 判断是否隐藏
		issava = intent.getBooleanExtra("issava", true);

		title.setText(titleName);
		
		//判断是否显示删除联系人的按钮
		if (hide) {
			delete.setVisibility(View.GONE);
		} else {
			delete.setVisibility(View.VISIBLE);
		}
		
		//判断联系人为增加还是编辑状态
		// 修改
		if (intent.hasExtra("Addcomrelation")) {
			// Edit mode: the passed record fills every field and both codes, and relation_id is
			// kept for the edit and delete requests.
			ComRelation cr = (ComRelation) intent
					.getSerializableExtra("Addcomrelation");
			name.setText(cr.getName());
			EnglishName.setText(cr.getEgname());
			// Setting the ID number fires the watcher, which may fill the birth date and gender.
			// The record's own birth date and sex, set after it, overwrite those values.
			cardnumber.setText(cr.getIdcardnumber());
			birthdata.setText(cr.getBirdata());
			phone.setText(cr.getPhone());
			email.setText(cr.getEmail());
			typecode = cr.getIdcardtype();
			sexcode = cr.getSex();
			relation_id = cr.getRelation_id();

			// The labels are rebuilt from the codes through getInsuSting, so the display matches
			// typecode and sexcode.
			type.setText(getInsuSting.gettype(cr.getIdcardtype()));
			sex.setText(getInsuSting.getsex(cr.getSex()));
			sex.setTextColor(getResources().getColor(R.color.black));
			birthdata.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * 校验输入后保存
	 */
	private void Sava() {
		// The checks run in order, and the first failure shows a toast and returns without saving.
		// Name, type, ID number, birth date and gender are required; phone and email are checked
		// only when they are filled in.
		String str_name = name.getText().toString();
		EnglishName.getText().toString();
		String str_type = type.getText().toString();
		String str_idnumber = cardnumber.getText().toString();
		String str_birdata = birthdata.getText().toString();
		String str_sex = sex.getText().toString();
		String str_phone = phone.getText().toString();
		String str_email = email.getText().toString();

		if (TextUtils.isEmpty(str_name)) {
			ToastUtil.showMessage(this, "请输入投保人姓名！");
			return;
		}
		if (TextUtils.isEmpty(str_type)) {
			ToastUtil.showMessage(this, "请选择证件类型！");
			return;
		}
		// The format check applies only when the type label is 居民身份证. For other types, any
		// non-empty number passes.
		if (!RegexUtil.idCardNumber(str_idnumber)
				&& "居民身份证".equals(str_type)) {
			ToastUtil.showMessage(this, "证件号码格式不正确！");
			return;
		}
		if (TextUtils.isEmpty(str_idnumber)) {
			ToastUtil.showMessage(this, "请填写证件号码！");
			return;
		}
		// The birth date and gender views show these prompt texts until a value is set. The checks
		// work only while these literals equal that initial text.
		if (str_birdata.equals("点击选择出生日期")) {
			ToastUtil.showMessage(this, "请选择出生日期！");
			return;
		}
		if (str_sex.equals("点击选择性别")) {
			ToastUtil.showMessage(this, "请选择性别！");
			return;
		}

		if (!TextUtils.isEmpty(str_phone)) {
			if (!RegexUtil.phoneNumber(str_phone)) {
				ToastUtil.showMessage(this, "手机号码格式不正确！");
				return;
			}
		}
		if (!TextUtils.isEmpty(str_email)) {
			if (!RegexUtil.emailString(str_email)) {
				ToastUtil.showMessage(this, "邮件格式不正确！");
				return;
			}
		}
		
		// The request method reads the fields again rather than taking the strings checked above.
		SavaComrelation();

	}

	/**
	 * 选择证件类型 选择性别
	 */
	private void showdialog(int tag) {
		// Both lists reuse the shared dialog. A tap maps its position into the matching code array
		// and shows the label in black.
		switch (tag) {
		case TYPE:// 证件类型
			list_cardtype = Arrays.asList(array_cardtype);
			dialog.builder().setTitle("请选择证件类型")
					.setAdapter(list_cardtype)
					.setOnItemClick(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							typecode = array_cardtypeCode[position];
							type.setText(list_cardtype.get(position));
							// Changing the ID type clears the number, so a number typed for the
							// previous type is not kept.
							cardnumber.setText("");
							type.setTextColor(getResources().getColor(
									R.color.black));
						}
					}).show();
			break;
		case SEX:// 性别
			list_sex = Arrays.asList(array_sex);
			dialog.builder().setTitle("投保人性别").setAdapter(list_sex)
					.setOnItemClick(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							sexcode = array_sexCode[position];
							sex.setText(list_sex.get(position));
							sex.setTextColor(getResources()
									.getColor(R.color.black));
						}
					}).show();
			break;
		}
	}

	/**
	 * 提示信息
	 * 
	 * @param content
	 */
	private void showdialoghint(String content) {
		final AlertDialogComment dailog = new AlertDialogComment(this);
		dailog.builder()
				.setMsg(content)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	// 设置日期
	@SuppressLint("InlinedApi")
	public void setDate() {
		// The picker opens on the current date. The chosen date is written as year-month-day, with
		// month + 1 because DatePicker months start at 0: month 2, day 5 gives …-03-05.
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, // 选择器主题
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						String start_time = new StringBuilder()
								.append(year).append("-")
								.append(pad(month + 1)).append("-")
								.append(pad(dayOfMonth)).toString();
						birthdata.setText(start_time);
						birthdata.setTextColor(getResources().getColor(
								R.color.black));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();

	}

	/**
	 * Adds one leading zero below 10: 7 gives "07", while 12 stays "12".
	 */
	private String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * 保存常用联系人
	 */
	private void SavaComrelation() {
		String str_name = name.getText().toString();
		String str_egname = EnglishName.getText().toString();
		String str_idnumber = cardnumber.getText().toString();
		String str_birdata = birthdata.getText().toString();
		String str_phone = phone.getText().toString();
		String str_email = email.getText().toString();

		String url;
		// 网络访问
		RequestParams params = new RequestParams();

		// issava picks the endpoint and the key field. Add sends user_id and edit sends id =
		// relation_id; every other field is the same for both.
		if (issava) {
			url = "product/addPerson";
			params.put("user_id", SharepreferenceUtil.getUserId());
		} else {
			url = "product/editPerson";
			params.put("id", relation_id);
		}
		params.put("name", str_name);
		params.put("eng_name", str_egname);
		// The server gets the codes, not the shown labels, for ID type and gender.
		params.put("id_type", typecode);
		params.put("id_no", str_idnumber);
		params.put("birth", str_birdata);
		params.put("gender", sexcode);
		params.put("mobile", str_phone);
		params.put("email", str_email);
		params.put("relationship", "");
		// If common_return is "true", the screen returns 125 to its caller and closes. A missing
		// or different value shows a failure toast and keeps the form, and JSON that cannot be
		// parsed is only printed.
		HttpClient.postintegral(url, params, new MyAsyncHttpResponseHandler(
				this, "保存中...") {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				LogUtil.i("klo", json);
				try {
					JSONObject jsonobject = new JSONObject(json);
					if (jsonobject.optString("common_return").equals("true")) {
						Intent intent = new Intent();
						AddComRelationActivity.this.setResult(125, intent);
						AddComRelationActivity.this.finish();
					} else {
						ToastUtil.showMessage(AddComRelationActivity.this,
								"保存失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Deletes the record by relation_id. The response is handled like a save: a "true"
	 * common_return returns 125 and closes the screen, and anything else shows a toast.
	 */
	private void DeleteComrelation() {
		RequestParams params = new RequestParams();
		params.put("id", relation_id);
		HttpClient.postintegral("product/deletePerson", params,
				new MyAsyncHttpResponseHandler(this, "删除中...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						LogUtil.i("klo", json);
						try {
							JSONObject object = new JSONObject(json);
							if (object.optString("common_return")
									.equals("true")) {
								Intent intent = new Intent();
								AddComRelationActivity.this.setResult(125,
										intent);
								AddComRelationActivity.this.finish();
							} else {
								ToastUtil.showMessage(
										AddComRelationActivity.this, "删除失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 107 is the result CommonRelationActivity returns when a contact is picked. Here the type
		// and gender texts are set to the record's stored values directly, and typecode, sexcode
		// and relation_id are left as they were.
		if (resultCode == 107) {
			ComRelation cr = (ComRelation) data.getSerializableExtra("comlist");
			name.setText(cr.getName());
			EnglishName.setText(cr.getEgname());
			type.setText(cr.getIdcardtype());
			cardnumber.setText(cr.getIdcardnumber());
			birthdata.setText(cr.getBirdata());
			sex.setText(cr.getSex());
			phone.setText(cr.getPhone());
			email.setText(cr.getEmail());
			sex.setTextColor(getResources().getColor(R.color.black));
			birthdata.setTextColor(getResources().getColor(R.color.black));
		}
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch goes to the gesture detector first and is then dispatched as usual, so swipe
		// handling does not consume events.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
