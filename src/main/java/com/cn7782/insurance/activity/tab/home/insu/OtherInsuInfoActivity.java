/*
 * Collects order details for an overseas travel accident policy, prices the policy from a
 * server-supplied rate rule, and submits the order. Product, policy holder, discount and insured
 * persons arrive as intent extras. onCreate then requests the product rule, and only when that
 * reply arrives are the default one-day term, tomorrow's start date and the first fee filled in.
 * The term, start and end date, and high-risk choices all feed Setinsufee. Setinsufee writes both
 * the shown fee and insu_fee, which SubmitOrder later discounts and posts. The fields stadata,
 * lastdata, insudataindex and countday carry the chosen term between handlers, and getDateStr also
 * rewrites lastdata as a side effect.
 */
package com.cn7782.insurance.activity.tab.home.insu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.activity.tab.more.OrderDetailActivity;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.InsuOrder;
import com.cn7782.insurance.model.tab.ComRelation;
import com.cn7782.insurance.model.tab.insuerdetaill;
import com.cn7782.insurance.util.ArithUtil;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.DateUtility;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.TransformJson;
import com.cn7782.insurance.view.AlertDialogComment;
import com.cn7782.insurance.view.AlertDialog_List;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 境外旅游意外保险填写订单信息界面
 */
public class OtherInsuInfoActivity extends Activity implements View.OnClickListener {

	private ImageView back, click_arrow1, click_arrow2, image_hight_rider;
	private Button sumbit;
	private CheckBox box;
	private EditText name, phone, email;
	private RelativeLayout rel_depart, rel_travel, rel_insuplan, rel_area,
			rel_insudatastart, rel_insudatafinal, JChint, insudatashint,
			phonehint, emailhint, insudatafhint, rel_hight_rider, rel_hight_rider_tip;
	private TextView departcountry, travel, insudatastart, insudatafinal,
			deadline, arrivalcountry, tips, insufee, JJ_rela,benifittips,countrytips,
			 tv_hight_rider_tip;
	private AlertDialog_List dialog;
	private AlertDialogComment tipDialog;
	private String[] array_country,product,policyHolder;
	/**
	 * Term options shown in the deadline dialog. The code relies on their positions: index 10 is
	 * the whole-year option and index 11 is the custom option. In free mode init cuts the array to
	 * its first day_num entries.
	 */
	private String[] array_insudeadline = { "1天", "2天", "3天", "4天", "5天",
			"6天", "7天", "8天", "9天", "10天", "整年往返", "自主选择" };
	/**
	 * Index 0 means the high-risk rider is included. SubmitOrder compares the rider label with
	 * this entry to pick the rider code.
	 */
	private String[] array_hight_rider = {"包含高风险","不包含高风险"};
	private final String[] array_travel = { "旅游", "商务", "探亲" };
	private List<String> list_travel = new ArrayList<String>();
	private List<String> list_insudeadline = new ArrayList<String>();
	private List<String> list_hightRider = new ArrayList<String>();
	private List<ComRelation> list_insuredPerson = new ArrayList<ComRelation>();
	/**
	 * stadata and lastdata hold the start and end dates as yyyy-MM-dd. insu_fee is the
	 * undiscounted fee as an integer string. str_feerule is the raw rate rule from the server.
	 */
	private String rider_code,departcode = "CN", arrivalcode, stadata = "",
			lastdata = "", insu_fee = "", str_feerule = "", str_countrytips,
			quota,discount;
	protected boolean isHightRider;
	private boolean is_free;
	
	/**
	 * insudataindex is the day offset from start to end for fixed terms, 365 for the whole-year
	 * option and 11 for the custom option. countday is the term length that a rider change
	 * re-prices with. insuervalue multiplies every band price and defaults to 1.
	 */
	private int insudataindex = 0, countday = 1, insuervalue, day_num;
	/**
	 * Initial dates offered by the two date pickers. onCreate sets the start to tomorrow and the
	 * end to today, and each picker then remembers its last choice.
	 */
	private int s_dialog_year, s_dialog_month, s_dialog_day, f_dialog_year,
			f_dialog_month, f_dialog_day;
	private int mPositon = 1;
	private final Calendar mCalendar = Calendar.getInstance();
	private GestureDetector mGestureDetector;
	/**
	 * Tags passed to showdialog to choose which list dialog to build.
	 */
	private static final int TRAVEL = 1;
	private static final int DEADLINE = 2;
	private static final int HIGHT_RADER = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherinsuinfo);
		// Tomorrow's date is the default start, matching the start date that SetTextviewvalue
		// fills in once the rule has loaded.
		s_dialog_year = mCalendar.get(Calendar.YEAR);
		s_dialog_month = mCalendar.get(Calendar.MONTH);
		s_dialog_day = mCalendar.get(Calendar.DATE) + 1;
		f_dialog_year = mCalendar.get(Calendar.YEAR);
		f_dialog_month = mCalendar.get(Calendar.MONTH);
		f_dialog_day = mCalendar.get(Calendar.DATE);
		// init must run before QueryRule, because QueryRule reads product[3] from the intent
		// extras that init loads.
		init();
		QueryRule();
	}

	private void init() {
		Intent intent = getIntent();
		product = intent.getStringArrayExtra("product");
		policyHolder = intent.getStringArrayExtra("policyHolder");
		discount = intent.getStringExtra("discount");
		// When the is_free extra is present and equals 0, the order is free. A free order also
		// reads the quota and day_num, and the term list is cut so that only the first day_num
		// options can be picked.
		insuervalue = intent.getIntExtra("insuervalue", 1);
		list_insuredPerson =  (List<ComRelation>) intent.getSerializableExtra("insuredPerson");
		if (intent.hasExtra("is_free")) {
			is_free = intent.getIntExtra("is_free", 1) == 0;
			quota = intent.getStringExtra("quota");
			day_num = intent.getIntExtra("day_num", 0);
			array_insudeadline = Arrays.copyOfRange(array_insudeadline, 0,
					day_num);
		}
		back = (ImageView) findViewById(R.id.back_otherinsu);
		click_arrow1 = (ImageView) findViewById(R.id.click_arrow1);
		click_arrow2 = (ImageView) findViewById(R.id.click_arrow2);
		image_hight_rider = (ImageView) findViewById(R.id.image_hight_rider);
		sumbit = (Button) findViewById(R.id.submit_button_other);
		box = (CheckBox) findViewById(R.id.submit_checkbox);
		name = (EditText) findViewById(R.id.ed_other_name);
		phone = (EditText) findViewById(R.id.ed_other_phone);
		email = (EditText) findViewById(R.id.ed_other_email);
		rel_depart = (RelativeLayout) findViewById(R.id.rel_other_depart);
		rel_travel = (RelativeLayout) findViewById(R.id.rel_other_travel);
		rel_insuplan = (RelativeLayout) findViewById(R.id.rel_other_insupaln);
		rel_insudatastart = (RelativeLayout) findViewById(R.id.rel_other_insudatastart);
		rel_insudatafinal = (RelativeLayout) findViewById(R.id.rel_other_insudatafinal);
		rel_hight_rider = (RelativeLayout) findViewById(R.id.rel_hight_rider);
		rel_area = (RelativeLayout) findViewById(R.id.rel_other_area);
		JChint = (RelativeLayout) findViewById(R.id.image_other1);
		insudatashint = (RelativeLayout) findViewById(R.id.image_other2);
		insudatafhint = (RelativeLayout) findViewById(R.id.image_other6);
		phonehint = (RelativeLayout) findViewById(R.id.image_other4);
		emailhint = (RelativeLayout) findViewById(R.id.image_other5);
		rel_hight_rider_tip = (RelativeLayout) findViewById(R.id.rel_hight_rider_tip);
		departcountry = (TextView) findViewById(R.id.tv_other_departcountry);
		travel = (TextView) findViewById(R.id.tv_other_travel);
		insudatastart = (TextView) findViewById(R.id.tv_other_insudatastart);
		insudatafinal = (TextView) findViewById(R.id.tv_other_insudatafinal);
		deadline = (TextView) findViewById(R.id.tv_other_insudeadline);
		arrivalcountry = (TextView) findViewById(R.id.tv_other_country);
		insufee = (TextView) findViewById(R.id.tv_other_insufee);
		tips = (TextView) findViewById(R.id.tv_tips_otherinsu);
		benifittips = (TextView) findViewById(R.id.tv_other_benifit);
		countrytips = (TextView) findViewById(R.id.tv_other_countrytips);
		JJ_rela = (TextView) findViewById(R.id.JJ_relation_tips);
		tv_hight_rider_tip = (TextView) findViewById(R.id.tv_hight_rider_tip);
		dialog = new AlertDialog_List(this);
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		back.setOnClickListener(this);
		sumbit.setOnClickListener(this);
		rel_depart.setOnClickListener(this);
		rel_travel.setOnClickListener(this);
		rel_insuplan.setOnClickListener(this);
		rel_insudatastart.setOnClickListener(this);
		// The end-date row stays inert until the custom term option is picked, because fixed terms
		// derive the end date from the start date.
		rel_insudatafinal.setOnClickListener(null);
		rel_area.setOnClickListener(this);
		JChint.setOnClickListener(this);
		insudatashint.setOnClickListener(this);
		insudatafhint.setOnClickListener(this);
		phonehint.setOnClickListener(this);
		emailhint.setOnClickListener(this);
		benifittips.setOnClickListener(this);
		countrytips.setOnClickListener(this);
		JJ_rela.setOnClickListener(this);
		// The high-risk rider row and its tip react only for paid orders. For free orders
		// isHightRider therefore stays false and the first half of the rate rule is always used.
		if (!is_free){
			rel_hight_rider_tip.setOnClickListener(this);
			rel_hight_rider.setOnClickListener(this);
			image_hight_rider.setVisibility(View.VISIBLE);
		}else{
			image_hight_rider.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the form to its default one-day term. This runs only after the rule reply has
	 * arrived, because Setinsufee needs str_feerule. getDateStr is called with an offset of 1, so
	 * stadata becomes tomorrow, and that call also sets lastdata to tomorrow. The start and end
	 * labels therefore show the same day, from hour 00 to hour 24.
	 */
	private void SetTextviewvalue() {
		deadline.setText("1天");
		stadata = getDateStr(DateUtility.getCurrentDateToString(), 1);
		insudatastart.setText(getDateStr(DateUtility.getCurrentDateToString(),
				1) + "  00时");
		insudatafinal.setText(getDateStr(DateUtility.getCurrentDateToString(),
				1) + "  24时");
		deadline.setTextColor(getResources().getColor(R.color.main_green));
		insudatastart.setTextColor(getResources().getColor(R.color.main_green));
		insudatafinal.setTextColor(getResources().getColor(R.color.black));
		if (TextUtils.isEmpty(str_countrytips)){
			countrytips.setVisibility(View.GONE);
		}else{
			countrytips.setVisibility(View.VISIBLE);
		}
		click_arrow2.setVisibility(View.GONE);
		isHightRider = false;
		tv_hight_rider_tip.setText(array_hight_rider[1]);
		tv_hight_rider_tip.setTextColor(getResources().getColor(R.color.main_green));
		// A term length of 1 with no rider prices the default one-day policy from the first rule
		// half.
		Setinsufee(1,isHightRider);
		sumbit.setText(is_free ? "免  费  领  取" : "提  交  订  单");
	}

	@Override
	public void onClick(View v) {
		// Every case except the back button and submit only opens a hint dialog, a picker or a
		// list. Row clicks reach here only while their listener is set, so the end-date case fires
		// only in custom-term mode.
		switch (v.getId()) {
		case R.id.back_otherinsu:
			finish();
			break;
		case R.id.tv_other_benifit:
			showdialoghint(getResources().getString(R.string.benifit_tips));
			break;
		case R.id.image_other1:
			showdialoghint(getResources().getString(R.string.JC_tips));
			break;
		case R.id.tv_other_countrytips:
			showdialoghint(str_countrytips);
			break;
		case R.id.rel_other_depart:
				Intent intent3 = new Intent(this, SelectCityActivity.class);
				intent3.putExtra("countryAll", "");
				intent3.putExtra("is_depart", true);
				intent3.putExtra("is_quanguo", false);
				// Request code 102 is sent here, but onActivityResult tells departure and arrival
				// apart by the result code 109, not by the request code.
				startActivityForResult(intent3, 102);

			break;

		case R.id.rel_other_area:
			// array_country is null until the rule reply arrives, so the destination row does
			// nothing before then. With a single destination, that destination was preselected by
			// QueryRule, and only a hint is shown.
			if (array_country == null) {
				break;
			}
			if (array_country.length == 1) {
				showdialoghint("该目的地只支持当前地区！");
				break;
			}
				Intent intent2 = new Intent(this, SelectCityActivity.class);
				intent2.putExtra("countryFilter", array_country);
				intent2.putExtra("is_depart", false);
				intent2.putExtra("is_quanguo", false);
				startActivityForResult(intent2, 101);

			break;
		case R.id.rel_other_travel:
			showdialog(TRAVEL);
			break;
		case R.id.rel_hight_rider_tip:
			showdialoghint(getResources().getString(R.string.hight_rider_tips));
			break;
		case R.id.rel_hight_rider:
			showdialog(HIGHT_RADER);
			break;
		case R.id.rel_other_insupaln:
			showdialog(DEADLINE);
			break;
		case R.id.image_other2:
			showdialoghint(getResources().getString(R.string.startdata_tips));
			break;
		case R.id.rel_other_insudatastart:
			setstartDate();
			break;
		case R.id.rel_other_insudatafinal:
			setfinalDate();
			break;
		case R.id.JJ_relation_tips:
			showdialoghint(getResources().getString(R.string.JJ_relation_tips));
			break;
		case R.id.image_other4:
			showdialoghint(getResources().getString(R.string.phone_tips));
			break;
		case R.id.image_other5:
			showdialoghint(getResources().getString(R.string.email_tips));
			break;
		case R.id.submit_button_other:
			SubmitOrder();
			break;
		}

	}

	/**
	 * 提交订单
	 */
	private void SubmitOrder() {
		String arrival_country = arrivalcountry.getText().toString();
		String str_travel = travel.getText().toString();
		String str_insudata_start = insudatastart.getText().toString();
		String str_insudata_end = insudatafinal.getText().toString();
		String str_deadline = deadline.getText().toString();
		String str_name = name.getText().toString();
		String str_phone = phone.getText().toString();
		String str_email = email.getText().toString();
		// Validation compares each label with its initial placeholder text. A field still showing
		// its prompt counts as unset, and only the first unset field is reported.
		if (arrival_country.equals("点击选择出行目的地")) {
			ToastUtil.showMessage(OtherInsuInfoActivity.this, "请选择出行目的地！");
		} else if (str_travel.equals("点击选择出行目的")) {
			ToastUtil.showMessage(OtherInsuInfoActivity.this, "请选择出行目的！");
		}else if(str_deadline.equals("点击选择保险期限")){
			ToastUtil.showMessage(OtherInsuInfoActivity.this, "请选择保险期限！");
		}else if(str_insudata_start.equals("点击选择起保日期")){
			ToastUtil.showMessage(OtherInsuInfoActivity.this, "请选择起保日期！");
		}else {
			// In free mode the term is measured from the two date labels and checked against
			// day_num. The undiscounted fee is then checked against quota as whole numbers, and
			// either failure stops the submission with a hint.
			if (is_free){
				String strBegin = str_insudata_start.substring(1, 11);
				String strEnd = str_insudata_end.substring(1, 11);
				
				int days = DateUtility.getGapCount(strBegin, strEnd) + 1;
				if(days>day_num){
					showdialoghint("此份保险的免费天数为"+day_num+"天");
					return;
				}
				if(Integer.parseInt(insu_fee)>Integer.parseInt(quota)){
					showdialoghint("此份保险的免费额度为"+quota+"元");
					return;
				}
			}
			if (TextUtils.isEmpty(insufee.getText().toString())) {
				ToastUtil.showMessage(OtherInsuInfoActivity.this, "费用不能为空！");
			} else if (!box.isChecked()) {
				ToastUtil.showMessage(OtherInsuInfoActivity.this, "请先阅读并同意投保申明确认！");
			}  else {
				// The discount is a percentage and defaults to 100 when it cannot be parsed,
				// including when it is null. For example, discount "85" with insu_fee "200" gives
				// a factor of 0.85 and a fee of 170.
				int i1 = 100;
				try {
					i1 = Integer.valueOf(discount);
				} catch (NumberFormatException e) {
				}
				double dis = i1 / 100.0;
				final double feecount = ArithUtil.mul(Double.valueOf(insu_fee), dis);
				final String feecountString = ArithUtil.mul_String(Double.valueOf(insu_fee), dis);
				// The rider code is the product code from product[0], with "-R1" appended when the
				// rider label shows the high-risk option.
				if (tv_hight_rider_tip.getText().toString().equals(array_hight_rider[0])){
					rider_code = product[0]+"-R1";
				}else{
					rider_code = product[0];
				}
				final String[] contactPerson = new String[] {str_name,
						str_phone, str_email };
				// The order of travelInfo is departure code, departure name, arrival name, arrival
				// code, start date, end date and travel purpose. TransformJson.getJson receives it
				// positionally.
				final String[] travelInfo = new String[] {
						departcode, departcountry.getText().toString(),
						arrival_country, arrivalcode, stadata, lastdata,
						str_travel};
				final String[] free = new String[]{day_num+"",quota};
				final String json = TransformJson.getJson(feecountString,is_free,rider_code,product,contactPerson,
						policyHolder, travelInfo, list_insuredPerson, free);
				LogUtil.i("klo",json);
				if (CheckNetUtil.isNetworkAvailable(OtherInsuInfoActivity.this)) {
					// The submit listener is removed while the request is in flight to block
					// repeated taps. Both onSuccess and onFailure put it back.
					sumbit.setOnClickListener(null);
					RequestParams params = new RequestParams();
					params.put("data", json);
					HttpClient.postintegral("order/createProductOrder", params,
							new MyAsyncHttpResponseHandler(
									OtherInsuInfoActivity.this,
									"正在提交...") {
								@Override
								public void onSuccess(String json) {
									super.onSuccess(json);
									sumbit.setOnClickListener(OtherInsuInfoActivity.this);
									if (ParseJson.isSuccess(json)) {
										// On success the order id is read with the same
										// ParseJson.getFailureInfo call that returns the error
										// text on failure. A paid order then goes to payment,
										// while a free order shows the success dialog.
										String order_id = ParseJson.getFailureInfo(json);
										if (!is_free) {
											Intent intent = new Intent(
													OtherInsuInfoActivity.this,
													OrderPayActivity.class);
											intent.putExtra("orderid", order_id);
											intent.putExtra("name", product[1]);
											intent.putExtra("plan", str_deadline);
											intent.putExtra("sta_data", stadata);
											intent.putExtra("fin_data", lastdata);
											intent.putExtra("people", policyHolder[0]);
											intent.putExtra("fee", feecount+"");
											intent.putExtra("discount", discount);
											startActivity(intent);
										} else {
											showSuccessdialog(order_id);
										}
									}else{
										String errorInfo = ParseJson.getFailureInfo(json);
										if (is_free) {
											showTipDialog("领取失败",errorInfo);
										}else{
											showTipDialog("提交失败",errorInfo);
										}
									}
								}
								@Override
								public void onFailure(Throwable error,String tipInfo) {
									super.onFailure(error,tipInfo);
									sumbit.setOnClickListener(OtherInsuInfoActivity.this);
								}
							});
				} else {
					ToastUtil.showMessage(OtherInsuInfoActivity.this, "网络未连接！");
				}
			}
		}
	}

	/**
	 * A single AlertDialogComment is kept and reused. builder() is called before the title and
	 * message are set each time.
	 */
	private void showTipDialog(String title,String content){
		if (tipDialog == null){
			tipDialog = new AlertDialogComment(this);
		}
		tipDialog.builder();
		tipDialog.setTitle(title);
		tipDialog.setMsg(content);
		tipDialog.setNegativeButton("确认", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
	
	private void showdialog(final int tag) {
		switch (tag) {
		case TRAVEL:
			// The travel-purpose list simply writes the picked text into the travel label, where
			// SubmitOrder later reads it back.
			list_travel = Arrays.asList(array_travel);
			dialog.builder()
					.setTitle("请选择出行目的")
					.setAdapter(list_travel)
					.setOnItemClick(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							travel.setText(list_travel.get(position));
							travel.setTextColor(getResources().getColor(
									R.color.main_green));
						}
					}).show();
			break;
		case DEADLINE:
			list_insudeadline = Arrays.asList(array_insudeadline);
			dialog.builder()
					.setTitle("保险期限")
					.setAdapter(list_insudeadline)
					.setOnItemClick(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Picking a term updates insudataindex, the end-date clickability and
							// the fee. For position 2 ("3天"), insudataindex is 2, the end date is
							// stadata plus 2 days and the fee is priced for 3 days. For the whole
							// year, insudataindex becomes 365 but countday ends as 11, and that
							// pair makes Setinsufee choose the yearly band.
							insudataindex = position;
							SetButtonClick(position);
							mPositon = position + 1;
							if (position == 10) {
								insudataindex = 365;
								countday = 365;
							}
							// The custom option clears the fee and shows the end-date placeholder,
							// so no price exists until setfinalDate supplies an end date.
							if (position == 11) {
								deadline.setText(list_insudeadline
										.get(position));
								insudatafinal.setText("点击选择终保日期");
								insufee.setText("");
								insudatafinal.setTextColor(getResources()
										.getColor(R.color.gray));
							} else {
								// getDateStr here also sets lastdata to the new end date, and the
								// submitted travelInfo relies on that.
								SetTextview(
										stadata + "  00时",
										getDateStr(stadata, insudataindex)
												+ "  24时");
								Setinsufee(position + 1,isHightRider);
								countday = position + 1;
								deadline.setText(list_insudeadline
										.get(position));
								deadline.setTextColor(getResources().getColor(
										R.color.main_green));
							}

						}
					}).show();
			break;
		case HIGHT_RADER:
			list_hightRider = Arrays.asList(array_hight_rider);
			dialog.builder().setTitle("是否包含高风险")
			.setAdapter(list_hightRider)
			.setOnItemClick(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
						// A rider change re-prices the current countday. It is skipped only in
						// custom mode while no end date is chosen, since no term length exists
						// yet.
						isHightRider = position == 0 ? true:false;
						tv_hight_rider_tip.setText(array_hight_rider[position]);
						if (!(insudataindex == 11 && insudatafinal.getText().toString().equals("点击选择终保日期"))) {
							Setinsufee(countday,isHightRider);
						}
				}
			}).show();
			break;
		}
		
	}
	
	/**
	 * Each call builds a new dialog that only shows the text, with a button that does nothing
	 * beyond closing it.
	 */
	private void showdialoghint(String content){
		AlertDialogComment dailog = new AlertDialogComment(
				OtherInsuInfoActivity.this);
		dailog.builder().setMsg(content)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
	
	/**
	 * This is reached only from the free-order success dialog. It opens the order detail with the
	 * first parsed order and the parsed insured list, and it does nothing when the reply is not a
	 * success.
	 */
	private void QueryOrderDetail(String order_no){
		RequestParams params = new RequestParams();
		params.put("id",order_no);
		HttpClient.postintegral("order/queryPolicyById", params,
				new MyAsyncHttpResponseHandler(OtherInsuInfoActivity.this,"查询中...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						if (ParseJson.isSuccess(json)) {
							List<InsuOrder> list = ParseJson.parse_orderdetail(json);
							 List<insuerdetaill> ilist = ParseJson.parse_insuerdatapay(json);
							Intent intent = new Intent(OtherInsuInfoActivity.this,
									OrderDetailActivity.class);
							intent.putExtra("insuorder", list.get(0));
							intent.putExtra("insuerlist",(Serializable)ilist);
							intent.putExtra("visCode", 0);
							intent.putExtra("is_freecheck",true);
							startActivity(intent);
						}
					}
				});
	}
	
	/**
	 * The positive button returns to the main tab screen. The negative button fetches the order
	 * just created by its id and opens its detail.
	 */
	private void showSuccessdialog(final String id){
		AlertDialogComment dailog = new AlertDialogComment(
				OtherInsuInfoActivity.this);
		dailog.builder().setTitle("您的保单已经成功提交,是否需要查看订单?")
				.setPositiveButton("回到主页面", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OtherInsuInfoActivity.this,
								MainTabActivity.class);
						startActivity(intent);
					}
				})
				.setNegativeButton("查看订单", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						QueryOrderDetail(id);
						
					}
				}).show();
	}

	/**
	 * This clears only the shown fee text. The title reports the front and last values of the last
	 * rate band as the allowed day range.
	 */
	private void showoutdaytips(int start, int finish) {
		insufee.setText("");
		AlertDialogComment dialog = new AlertDialogComment(
				OtherInsuInfoActivity.this);
		dialog.builder()
				.setTitle(
						"您选择的日期天数超出该产品的最大投保期限，该产品的最大期限为" + start + "-"
								+ finish + "天")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}


	/**
	 * The reply's info object supplies the special-case text, the destinations separated by "|",
	 * and the rate rule. When it parses, the form defaults are applied through SetTextviewvalue. A
	 * JSONException skips all of this, leaving the form without defaults.
	 */
	private void QueryRule() {
		RequestParams params = new RequestParams();
		params.put("id",product[3]);
		HttpClient.postintegral("product/queryRule", params,
				new MyAsyncHttpResponseHandler(OtherInsuInfoActivity.this,"查询中...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						LogUtil.i("klo", json);
						try {
							JSONObject jon1 = new JSONObject(json).optJSONObject("info");
							str_countrytips = jon1.optString("special_case_des");
							String country = jon1.optString("insu_area_rule");
							str_feerule = jon1.optString("rate_rule");
							array_country = country.split("[|]");
							// With exactly one destination, that destination is filled in at once,
							// and the area row later shows a hint instead of opening the picker.
							if (array_country.length == 1) {
								arrivalcountry.setText(array_country[0]);
								arrivalcountry.setTextColor(getResources()
										.getColor(R.color.main_green));
							}
							SetTextviewvalue();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The start row is always clickable. The end row and its arrow are active only for the custom
	 * option at position 11.
	 */
	private void SetButtonClick(int position) {
		if (position == 11) {
			rel_insudatastart.setOnClickListener(this);
			rel_insudatafinal.setOnClickListener(this);
			click_arrow2.setVisibility(View.VISIBLE);
		} else {
			rel_insudatastart.setOnClickListener(this);
			rel_insudatafinal.setOnClickListener(null);
			click_arrow2.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the fee for a term of data days. The rule is "front-last-price" bands separated by
	 * "|", and when it contains "#", the part before it applies without the rider and the part
	 * after it with the rider. Each band's price is multiplied by insuervalue. For example, with
	 * the rule "1-1-10|2-3-15" and insuervalue 2, a 3-day term matches the second band and shows
	 * "¥ 30.00".
	 */
	private void Setinsufee(int data, boolean isHightRider) {
		String strfee[] = null;
		if (str_feerule.contains("#")){
			if (isHightRider){
				strfee = str_feerule.split("#")[1].split("[|]");
			}else{
				strfee = str_feerule.split("#")[0].split("[|]");
			}
		}else{
			strfee = str_feerule.split("[|]");
		}
		// Bands are checked in order and the first band containing data wins. Empty pieces, such
		// as a trailing "|", are skipped and never trigger the out-of-range tip.
		for (int i = 0; i < strfee.length; i++) {
			String price = strfee[i];
			if (!TextUtils.isEmpty(price)) {
				String single[] = price.split("-");
				int front = Integer.valueOf(single[0]);
				int last = Integer.valueOf(single[1]);
				int fee = Integer.valueOf(single[2]) * insuervalue;
				if (data >= front && data <= last) {
					String str_fee = "";
					// For terms over 28 days the band price is replaced by a computed one. It uses
					// band 9's end as the maximum and band 7's price plus band 9's price for each
					// started week past 28 days. For data 35 with band 7 at 100, band 9 at 20 and
					// insuervalue 1, outday is (35-28)/7+1 = 2, and the fee is 100 + 40 = 140.
					if (data > 28) {
						// 超过28天：第7档费用加上每满7天累加第9档费用
						String price2 = strfee[8];
						String[] single2 = price2.split("-");
						int last2 = Integer.valueOf(single2[1]);
						if (data> last2){
							ToastUtil.showMessage(OtherInsuInfoActivity.this, "超过该产品最大日期承保期限！");
							return;
						}
						String price3 = strfee[6];
						String[] single3 = price3.split("-");
						int i3 = Integer.valueOf(single3[2]);
						int outday = (data - 28) / 7 + 1;
						int sumfee = (i3 + Integer.valueOf(single2[2]) * outday) * insuervalue;
						fee = sumfee;
						str_fee = "¥ " + sumfee + ".00";
					} else {
						str_fee = "¥ " + fee + ".00";
					}
					insufee.setText(str_fee);
					// `insu_fee` is set to the displayed fee, which is `sumfee` for terms over 28
					// days. Discounting and the free-quota check later read this value.
					insu_fee = fee+"";
					return;
				} else if (data == 11 && insudataindex == 365) {
					String price1 = strfee[7];
					String[] single1 = price1.split("-");
					int fee1 = Integer.valueOf(single1[2]) * insuervalue;
					String str_fee = "¥ " + fee1 + ".00";
					insufee.setText(str_fee);
					insu_fee = fee1+"";
					return;
				} else if (i == strfee.length - 1) {
					deadline.setText("自主选择");
					showoutdaytips(front, last);
				}
			}
		}
	}

	@SuppressLint("InlinedApi")
	public void setstartDate() {
		DatePickerDialog dialog = new DatePickerDialog(this,
				android.app.AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int day) {
						// The month from the picker is zero-based, so 1 is added before padding. A
						// pick of year 2, month 0, day 5 becomes "2-01-05" with the year unpadded.
						String start_time = year + "-" + pad((month + 1)) + "-"
								+ pad(day);
						s_dialog_year = year;
						s_dialog_month = month;
						s_dialog_day = day;
						String final_time = "";
						// For a custom term, the day count is recomputed from the new start date
						// to the chosen end date, both days counted. If the start is after the end,
						// the method returns early and `stadata` keeps its old value.
						if (insudataindex == 11) {
							if(insudatafinal.getText().toString().equals("点击选择终保日期")){
								
							}else{
							int data = DateUtility.getGapCount(start_time,
									lastdata) + 1;
							if (data > 0) {
								Setinsufee(data,isHightRider);
								countday = data;
								deadline.setText(data + "天");
								insudatastart.setText(start_time + "  00时");

							} else {
								ToastUtil.showMessage(
										OtherInsuInfoActivity.this, "起保日期不得大于终保日期！");
								return;
							}
							}
						} else {
							// For fixed terms, moving the start also moves the end by the same
							// offset, and getDateStr updates lastdata. The fee is not recomputed
							// because the term length is unchanged.
							final_time = getDateStr(start_time, insudataindex);
							SetTextview(start_time + "  00时",
									final_time + "  24时");
						}
						stadata = start_time;
						insudatastart.setText(start_time + "  00时");

					}
				}, s_dialog_year, s_dialog_month, s_dialog_day);
		dialog.show();
	}

	@SuppressLint("InlinedApi")
	public void setfinalDate() {
		DatePickerDialog dialog = new DatePickerDialog(this,
				android.app.AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int day) {
						String final_time = year + "-" + pad((month + 1)) + "-"
								+ pad(day);
						f_dialog_year = year;
						f_dialog_month = month;
						f_dialog_day = day;
						// The term counts both days, so the end may not be before the start. On a
						// valid date the term label, fee, `countday` and `lastdata` are all updated
						// together.
						int data = DateUtility.getGapCount(stadata, final_time) + 1;
						if (data > 0) {
							deadline.setText(data + "天");
							Setinsufee(data,isHightRider);
							countday = data;
							insudatafinal.setText(final_time + "  24时");
							insudatafinal.setTextColor(getResources().getColor(
									R.color.black));
							lastdata = final_time;
						} else {
							ToastUtil.showMessage(OtherInsuInfoActivity.this,
									"终保日期不得小于起保日期！");
						}

					}
				}, f_dialog_year, f_dialog_month, f_dialog_day);
		dialog.show();
	}

	/**
	 * Left-pads to two digits: 3 gives "03" and 12 gives "12".
	 */
	private String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * The placeholder branch is taken only when the start label would be just the hour suffix,
	 * meaning an empty start date, and the end is empty. Any other call shows both dates and hides
	 * the end-date arrow.
	 */
	private void SetTextview(String startdata, String finaldata) {
		if (startdata.equals("  00时") && TextUtils.isEmpty(finaldata)) {
			insudatastart.setText("点击选择起保日期");
			insudatastart.setTextColor(getResources().getColor(R.color.gray));
			insudatafinal.setText("点击选择终保日期");
			insudatafinal.setTextColor(getResources().getColor(R.color.gray));
		} else {
			insudatastart.setText(startdata);
			insudatastart.setTextColor(getResources()
					.getColor(R.color.main_green));
			insudatafinal.setText(finaldata);
			insudatafinal.setTextColor(getResources().getColor(R.color.black));
			click_arrow2.setVisibility(View.GONE);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String getDateStr(String day, int dayAddNum) {
		String dateOk = "";
		SimpleDateFormat simpleDateFormat;
		if (!TextUtils.isEmpty(day)) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date nowDate = null;
			try {
				nowDate = df.parse(day);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Long addtime = (long) dayAddNum * 24 * 60 * 60 * 1000;
			Date newDate2 = new Date(nowDate.getTime() + addtime);
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateOk = simpleDateFormat.format(newDate2);
			lastdata = dateOk;
		}
		return dateOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's result code decides which side is updated: 109 sets the departure and 108
		// sets the destination, whatever request code started it.
		if (resultCode == 109) {

			String countryName = data.getStringExtra("city");
			departcode = data.getStringExtra("countrycode");
			departcountry.setText(countryName);

		}
		if (resultCode == 108) {

			String countryName = data.getStringExtra("city");
			arrivalcode = data.getStringExtra("countrycode");
			arrivalcountry.setText(countryName);
			arrivalcountry.setTextColor(getResources().getColor(
					R.color.main_green));

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is fed to the gesture detector first, and its return value is ignored, so
		// normal view dispatch still happens for all events.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
