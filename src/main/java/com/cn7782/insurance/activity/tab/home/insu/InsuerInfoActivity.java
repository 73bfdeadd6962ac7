/*
 * Collects the policyholder's details for an insurance purchase and passes them, with the product
 * data received in its Intent, on to InsueredInfoActivity. onCreate reads the product extras and
 * wires the views, and a text watcher fills the birth date from a valid resident ID number. The
 * card type comes from a list dialog and the birth date from a date picker, or every field is
 * filled from a contact picked in CommonRelationActivity. submitNext validates in a fixed order,
 * optionally posts the person to the server as a saved contact, then either warns a holder under
 * eighteen or starts the next screen. The typecode field holds the server code of the chosen card
 * type and is shared by the dialog, the contact result, the save request and the forwarded data.
 */
package com.cn7782.insurance.activity.tab.home.insu;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

@SuppressLint("InlinedApi")
public class InsuerInfoActivity extends Activity implements View.OnClickListener{
	private EditText name,cardnumber,phone,email,EnglishName;
	private ImageView back,relation;
	private TextView next,type,birthdata,insu_tips;
	private CheckBox box;
	private RelativeLayout namehint,phonehint,egnamehint,cardhint,emailhint,rel_type,rel_birdata;
	private AlertDialog_List dialog;
	/**
	 * Labels shown in the card-type dialog (resident ID card, passport, other); index i matches
	 * array_cardtypeCode[i], so the two arrays must keep the same order.
	 */
	private final String[] array_cardtype={"居民身份证","护照","其它"};
	private final String[] array_sex={"男","女"};
	private final String[] array_cardtypeCode={"CARDID","PASSPORT","OTHERS"};
	/**
	 * Sex codes, parallel by index to array_sex.
	 */
	private final String[] array_sexCode={"M","F"};
	private List<String> list_cardtype = new ArrayList<String>();
	private List<String> list_sex = new ArrayList<String>();
	
	/**
	 * typecode starts as CARDID, matching the first card type, until the dialog or a picked
	 * contact changes it.
	 */
	private String typecode="CARDID",proname,procode,proridercode,pro_id,discount,sexcode,quota;
	private TextView sex;
	private int minage,maxage,day_num;
	private String tag;
	private boolean is_free;
	/**
	 * Selector values passed to showdialog.
	 */
	private final int TYPE=1,SEX=2;
	private GestureDetector mGestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insuerinfo);	
		if(SharepreferenceUtil.getTokenId()==null){
			finish();
		}
		init();
		initEditlistener();
	}
	
	public void init(){
		Intent intent=getIntent();
		proname=intent.getStringExtra("productname");
		procode=intent.getStringExtra("code");
		proridercode=intent.getStringExtra("ridercode");
		pro_id=intent.getStringExtra("productId");
		discount=intent.getStringExtra("discount");
		// Both ages are parsed only when minage is non-empty; otherwise both stay 0 and 0 is
		// forwarded. A non-numeric value throws NumberFormatException.
		if(!TextUtils.isEmpty(intent.getStringExtra("minage"))){
			minage=Integer.valueOf(intent.getStringExtra("minage"));
		    maxage=Integer.valueOf(intent.getStringExtra("maxage"));	
		}
		if(intent.hasExtra("is_free")){
			// The flag is inverted: an is_free extra of 0 means free, and the default of 1 means
			// not free. quota and day_num are read only when the extra is present.
			is_free=intent.getIntExtra("is_free", 1)!=0?false:true;
			quota=intent.getStringExtra("quota");
			day_num=intent.getIntExtra("day_num", 0);
		}
		back=(ImageView) findViewById(R.id.back_insuer);
		relation=(ImageView) findViewById(R.id.ima_insuer_relation);
		box=(CheckBox) findViewById(R.id.insuer_checkbox);
		name=(EditText) findViewById(R.id.ed_insuer_name);
		cardnumber=(EditText) findViewById(R.id.edidcard_insuer);
		phone=(EditText) findViewById(R.id.edphone_insuer);
		email=(EditText) findViewById(R.id.edemail_insuer);
		next=(TextView) findViewById(R.id.tv_insuer_next);
		type=(TextView) findViewById(R.id.insuer_card_type);
		birthdata=(TextView) findViewById(R.id.birdata_insuer);
		insu_tips=(TextView) findViewById(R.id.tv_insuer_tips);
		
		rel_type=(RelativeLayout) findViewById(R.id.rel_insuertype);
		rel_birdata=(RelativeLayout) findViewById(R.id.rel_birdata);
		
		namehint=(RelativeLayout) findViewById(R.id.image_hint_name);
		phonehint=(RelativeLayout) findViewById(R.id.image_hint_phonenumber);
		emailhint=(RelativeLayout) findViewById(R.id.image_hint_email);
		dialog=new AlertDialog_List(InsuerInfoActivity.this);
		// The detector built here is fed every touch from dispatchTouchEvent.
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		back.setOnClickListener(this);
		namehint.setOnClickListener(this);
		relation.setOnClickListener(this);
		phonehint.setOnClickListener(this);
		emailhint.setOnClickListener(this);
		next.setOnClickListener(this);
		insu_tips.setOnClickListener(this);
		rel_type.setOnClickListener(this);	
		rel_birdata.setOnClickListener(this);
	}
	/**
	 *输入证件号码改变birdata
	 *
	 */
	private void initEditlistener(){
		cardnumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str=s.toString();
				// Runs on each edit. The birth date is overwritten only once the text passes the
				// resident ID check, whatever card type is selected; otherwise the previous birth
				// text stays.
				if(RegexUtil.idCardNumber(str)){
					birthdata.setText(DateUtility.getBirth(str));
					birthdata.setTextColor(getResources().getColor(R.color.black));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_insuer:
			finish();
			break;
		case R.id.tv_insuer_next://下一步 投保人信息改为 被保人信息
			submitNext();
			break;
		case R.id.tv_insuer_tips:
			showdialoghint(getResources().getString(R.string.insu_people_tips));
			break;
		case R.id.image_hint_name:
			showdialoghint(getResources().getString(R.string.name_tips));
			break;
		case R.id.ima_insuer_relation:
			Intent intent=new Intent(InsuerInfoActivity.this, CommonRelationActivity.class);
			startActivityForResult(intent, 103);
			break;	
		case R.id.rel_insuertype:
			showdialog(TYPE);		
			break;
		case R.id.rel_birdata:
			setDate();
			break;
		case R.id.image_hint_phonenumber:
			showdialoghint(getResources().getString(R.string.phone_tips));
			break;
		case R.id.image_hint_email:
			showdialoghint(getResources().getString(R.string.email_tips));
			break;
		default:
			break;
		}
	}
	private void submitNext(){
		String str_name=name.getText().toString();
		String str_type=type.getText().toString();
		String str_idnumber=cardnumber.getText().toString();
		String str_birdata=birthdata.getText().toString();
		String str_phone=phone.getText().toString();
		String str_email=email.getText().toString();
		if(TextUtils.isEmpty(str_name)){
			ToastUtil.showMessage(InsuerInfoActivity.this, "请输入投保人姓名！");
		}else if(TextUtils.isEmpty(str_type)){
			ToastUtil.showMessage(InsuerInfoActivity.this,"请选择证件类型！");
		}else if(!RegexUtil.idCardNumber(str_idnumber)&&"居民身份证".equals(str_type)){
			ToastUtil.showMessage(InsuerInfoActivity.this,"证件号码格式不正确！");
		}else if(TextUtils.isEmpty(str_idnumber)){
			ToastUtil.showMessage(InsuerInfoActivity.this,"请填写证件号码！");
		}
		else if(str_birdata.equals("点击选择出生日期")){
			ToastUtil.showMessage(this,"请选择出生日期！");
		}
		else if(!RegexUtil.phoneNumber(str_phone)){
			ToastUtil.showMessage(InsuerInfoActivity.this, "手机号码格式不正确！");
		}else if(!RegexUtil.emailString(str_email)){
			ToastUtil.showMessage(InsuerInfoActivity.this, "邮件格式不正确！");
		}else{
			// The contact is saved before the age check, so it is stored even when the holder is
			// under eighteen and submission stops.
			if(box.isChecked()){
				SavaComrelation();
			}
			if(jugeage(str_birdata)){
				showdialoghint("您未满十八岁，投保将不具有法律效应！");
			}else{
				jugeage(str_birdata);
				// Sex is derived from the ID number whatever card type was chosen.
				String	str_sex=DateUtility.getSex(str_idnumber);
				// Values travel by position, so reordering either array changes what each index
				// carries for the next screen.
				String[] policyHolder={str_name,str_phone,typecode,str_idnumber,str_email,str_birdata,str_sex};
				String[] product={procode,proname,proridercode,pro_id};
				Intent intent=new Intent(InsuerInfoActivity.this, InsueredInfoActivity.class);
				intent.putExtra("product", product);
				intent.putExtra("policyHolder", policyHolder);
				intent.putExtra("minage",minage);
				intent.putExtra("maxage",maxage);
				intent.putExtra("discount", discount);
				// Free-trial extras are forwarded only for a free product, re-encoded with the
				// same inverted convention (0 means free).
				if(is_free){
					intent.putExtra("is_free", 0);
					intent.putExtra("day_num", day_num);
					intent.putExtra("quota", quota);
				}
				startActivity(intent);
			}
			}
	}
	/**
	 *证件类型、性别选择对话框
	 *@param tag 
	 *
	 */
	private void showdialog(int tag){
		switch (tag) {
		case TYPE:
			list_cardtype= Arrays.asList(array_cardtype);
			dialog.builder().setTitle("请选择证件类型")
			.setAdapter(list_cardtype).setOnItemClick(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes both the label list and the code array. Clearing the number
					// fires the watcher with empty text, which fails the ID check, so the birth
					// date is left as it was.
					typecode=array_cardtypeCode[position];
					type.setText(list_cardtype.get(position));
					cardnumber.setText("");
					type.setTextColor(getResources().getColor(R.color.black));
					
				}
			}).show();
			break;
		case SEX:
			list_sex= Arrays.asList(array_sex);
			dialog.builder().setTitle("投保人性别")
			.setAdapter(list_sex).setOnItemClick(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					sexcode=array_sexCode[position];
					sex.setText(list_sex.get(position));
					sex.setTextColor(getResources().getColor(R.color.black));
				}
			}).show();
			break;
		}
	
		
	}
		
	private void showdialoghint(String content){
		AlertDialogComment dailog=new AlertDialogComment(this);
		dailog.builder().setMsg(content)
		.setPositiveButton("确定",new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
			}
		}).show();

	}
	/**
	 *判断年龄
	 * @param birdata
	 * @return true 代表未满十八岁
	 *
	 */
	private boolean jugeage(String birdata){
		// Builds yyyyMMdd-style numbers by adding 18 to the birth year and appending month and
		// day, then compares this with today's date built the same way. Greater means the
		// eighteenth birthday has not yet come, so it returns true; a birthday falling today
		// returns false and counts as adult. The input needs three dash-separated numeric parts,
		// otherwise parsing throws.
		boolean full = false;
		String[] bir=birdata.split("-");
		String[] current=DateUtility.getCurrentDateToString().split("-");
		String currentdata=current[0]+current[1]+current[2];
		String afterage = (Integer.valueOf(bir[0])+18)+bir[1]+bir[2];
		if(Integer.valueOf(afterage)>Integer.valueOf(currentdata)){
			full=true;
		}
		return full;
	}
	/**
	 *      出生日期
	 *
	 */
	public void setDate(){
		Calendar c = Calendar.getInstance();  
        new DatePickerDialog(  
                this,  
                AlertDialog.THEME_HOLO_LIGHT,   
                new DatePickerDialog.OnDateSetListener() {  
                    public void onDateSet(DatePicker dp, int year, int month, int day) {  
                       // The picker month is zero-based, so 1 is added. Padding keeps month and
                       // day at two digits, which jugeage's concatenation depends on to compare
                       // correctly.
                       String start_time=year+"-"+pad(month+1)+"-"+pad(day);                
                       birthdata.setText(start_time);
                       birthdata.setTextColor(getResources().getColor(R.color.black));
                    }  
                } ,   
                c.get(Calendar.YEAR),   
                c.get(Calendar.MONTH),   
                c.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	  private String pad(int c) { 
		  // For example, 3 gives "03" and 12 gives "12".
		  String padded=c>=10?String.valueOf(c):("0"+String.valueOf(c));
	        return padded; 
	    } 
	/**
	 *自动存入常用联系人
	 *
	 */
	private void SavaComrelation(){
		String str_name=name.getText().toString();
		String str_idnumber=cardnumber.getText().toString();
		String str_birdata=birthdata.getText().toString();
		String str_phone=phone.getText().toString();
		String str_email=email.getText().toString();
		RequestParams params=new RequestParams();
		// The user id comes from stored preferences; relationship is sent empty.
		params.put("user_id",SharepreferenceUtil.getUserId());
		params.put("name", str_name);
		params.put("id_type", typecode);
		params.put("id_no", str_idnumber);
		params.put("birth", str_birdata);
		params.put("mobile",str_phone);
		params.put("email", str_email);
		params.put("relationship","");
		// On success the response is only logged. submitNext does not wait for this request before
		// moving on.
		HttpClient.postintegral("product/addPerson", params,  new MyAsyncHttpResponseHandler(InsuerInfoActivity.this, null){
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				LogUtil.i("klo", "保存成功！");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code 107 is checked, not the request code; data must carry a ComRelation
		// under comlist.
		if(resultCode==107){
			ComRelation cr=(ComRelation) data.getSerializableExtra("comlist");
			name.setText(cr.getName());
			String typename=getInsuSting.gettype(cr.getIdcardtype());
			type.setText(typename);
			// Maps the display name back to its code. If the name is not in array_cardtype,
			// typecode keeps its previous value while the label shows the new name.
			int typeindex=Arrays.asList(array_cardtype).indexOf(typename);
			if(typeindex>=0){
				typecode=array_cardtypeCode[typeindex];
			}
			// Setting the number fires the watcher, which may set a birth date from the ID; the
			// next line then overwrites it with the contact's stored birth date.
			cardnumber.setText(cr.getIdcardnumber());
			birthdata.setText(cr.getBirdata());
			phone.setText(cr.getPhone());
			email.setText(cr.getEmail());
			birthdata.setTextColor(getResources().getColor(R.color.black));
		}
	}
	/**
	 *随便滑动监听
	 *@param ev
	 *@return
	 *
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, and every event still goes through normal dispatch, so
		// views keep receiving touches.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	
}
