/*
 * Shows one insurance order passed in by Intent. onCreate binds the views and sets up a swipe
 * detector, then SetTextview fills the screen from the serialized InsuOrder and insured-person
 * list and picks the action buttons from the integer visCode extra. onClick routes taps to server
 * calls that delete or cancel the order, to the pay and bill screens, to a clipboard copy, or to a
 * PDF download that ends in WebviewPdf. The requests share AGA_policy_no, policy_no and order_no,
 * which come from the order; QueryOrderNo may fill policy_no later. The back key, back image and a
 * rightward swipe all leave the same way: through MainTabActivity when is_freecheck is true,
 * otherwise by finishing.
 */
package com.cn7782.insurance.activity.tab.more;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.home.insu.OrderPayActivity;
import com.cn7782.insurance.adapter.tab.OrderdetailListAdapter;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.InsuOrder;
import com.cn7782.insurance.model.tab.insuerdetaill;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.DateUtility;
import com.cn7782.insurance.util.DownLoadUtils;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.StringUtils;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.getInsuSting;
import com.cn7782.insurance.view.AlertDialogComment;
import com.cn7782.insurance.view.MyListView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保单详情页.
 */
public class OrderDetailActivity extends MyBaseActivity implements View.OnClickListener {
	
	/** 是否是完成支付返回的主页 */
	private boolean is_freecheck = false;
	
	/** 返回. */
	private ImageView back;
	
	/** 保单状态码. */
	private int visCode = 0;
	
	/** 获取服务器保单号. */
	private String AGA_policy_no;
	
	/** 前端保单号. */
	private String policy_no;
	
	/** 服务器订单号. */
	private String order_no;
	
	/** 查看电子保单. */
	private TextView elecorder;
	
	/** 订单号. */
	private TextView orderNumber;
	
	/** 复制订单. */
	private TextView copyorder;
	
	/** 调用系统剪切板（10以后有高低版本问题）. */
	private ClipboardManager clip;
	
	/** 是否可使用系统剪切板. */
	private boolean lowsdk;
	
	/** 外出计划. */
	private TextView plan;
	
	/** 保障国家. */
	private TextView outplan;
	
	
	/**
	 * Shows the order date string taken from io.getOrderdata().
	 */
	private TextView data;
	
	/** 支出详情. */
	private TextView fee;
	
	/** 开始时间. */
	private TextView startdata;
	
	/** 结束时间. */
	private TextView finaldata;
	
	/** 显示申请发票和保单保修的按钮. */
	private LinearLayout ll_bill;
	
	/** 投保人姓名. */
	private TextView insuer_name;
	
	/** 投保人性别. */
	private TextView insuer_sex;
	
	/** 投保人生日. */
	private TextView insuer_birdata;
	
	/** 投保人电子邮箱. */
	private TextView insuer_email;
	
	/** 投保人证件号码. */
	private TextView insuer_idcard;
	
	/** 投保人证件类型. */
	private TextView insuer_type;
	
	/** 投保人手机. */
	private TextView insuer_phone;
	
	/** 获取的信息列表. */
	private List<insuerdetaill> mdata = new ArrayList<insuerdetaill>();
	
	/** 传递过来的信息列表. */
	private List<insuerdetaill> adddata = new ArrayList<insuerdetaill>();
	
	/** 获取的参加订单实体. */
	private InsuOrder io = null;
	
	/** 列表listview. */
	private MyListView list;
	
	/** 列表数据适配器. */
	private OrderdetailListAdapter adapter;
	
	/** 支付按钮. */
	private Button pay;
	
	/** 取消订单按钮. */
	private Button cancel;
	
	/** 电子发票. */
	private Button btn_invoice;
	
	/** 保单保修. */
	private Button btn_warranty;
	
	/** PDF路径. */
	private String pdfPath;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// init must run before SetTextview, because SetTextview and visButton write into the views
		// it binds; initGestureDetector must run before any touch arrives, since
		// dispatchTouchEvent uses mGestureDetector directly.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		init();
		initGestureDetector();
		SetTextview();
	}

	/**
	 * 初始化各个控件.
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.back_orderde);
		startdata = (TextView) findViewById(R.id.startdata_orderde);
		finaldata = (TextView) findViewById(R.id.finaldata_orderde);
		elecorder = (TextView)findViewById(R.id.elec_order);
		orderNumber = (TextView) findViewById(R.id.order_number);
		copyorder = (TextView)findViewById(R.id.copy_ordernumber);
		plan = (TextView) findViewById(R.id.plan_orderde);
		outplan = (TextView) findViewById(R.id.outplan_orderde);
		data = (TextView) findViewById(R.id.data_orderde);
		
		fee = (TextView) findViewById(R.id.fee_orderde);

		ll_bill = (LinearLayout)findViewById(R.id.ll_bill);
		
		insuer_name = (TextView) findViewById(R.id.insuer_name_orderde);
		insuer_sex = (TextView) findViewById(R.id.insuer_sex_orderde);
		insuer_birdata = (TextView) findViewById(R.id.insuer_birdata_orderde);
		insuer_email = (TextView) findViewById(R.id.insuer_email_orderde);
		insuer_type = (TextView) findViewById(R.id.insuer_type_orderde);
		insuer_idcard = (TextView) findViewById(R.id.insuer_idcard_orderde);
		insuer_phone = (TextView) findViewById(R.id.insuer_phone_orderde);
		pdfPath = "file://"+getFilesDir().getAbsolutePath()+"/"+this.getPackageName()+"/pdf/";
		pay = (Button) findViewById(R.id.pay_button_orderde);
		cancel = (Button) findViewById(R.id.cancel_button);
		btn_invoice = (Button)findViewById(R.id.btn_invoice);
		btn_warranty = (Button)findViewById(R.id.btn_warranty);
		list = (MyListView) findViewById(R.id.list_orderdetail);
		// The insured list extra replaces adddata; when it is absent adddata becomes null and the
		// list gets no adapter. mdata is a separate list backing the adapter, while adddata is
		// what gets forwarded to OrderPayActivity.
		adddata.clear();
		adddata = (List<insuerdetaill>) getIntent().getSerializableExtra(
				"insuerlist");
		if (adddata != null) {
			mdata.addAll(adddata);
			adapter = new OrderdetailListAdapter(this, mdata);
			list.setAdapter(adapter);
		}
		// The clipboard is fetched only above API 10, where android.content.ClipboardManager and
		// ClipData are available; otherwise clip stays null and the copy tap does nothing.
		if(android.os.Build.VERSION.SDK_INT > 10){
			lowsdk = true;
		}else{
			lowsdk = false;
		}
		if(lowsdk){
			clip=(android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		}
		back.setOnClickListener(this);
		elecorder.setOnClickListener(this);
		copyorder.setOnClickListener(this);
		pay.setOnClickListener(this);
		cancel.setOnClickListener(this);
		btn_invoice.setOnClickListener(this);
		btn_warranty.setOnClickListener(this);
	}
	
	//区别点击和滑动的控件
		private int verticalMinDistance = GlobalConstant.screenWidthPixels / 4;
		private int minVelocity = 0;
		private GestureDetector mGestureDetector;
		private void initGestureDetector() {
			mGestureDetector = new GestureDetector(
					new GestureDetector.OnGestureListener() {
						public boolean onDown(MotionEvent e) {
							return false;
						}
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {

							// A fling that moves more than 100 px vertically is ignored, and a
							// leftward fling does nothing. Only a rightward fling longer than
							// verticalMinDistance exits. Example on a 1080 px screen: x from 100
							// to 500 with 40 px vertical drift gives 400 > 270, so the page
							// closes. The listener returns false, so touches still reach normal
							// dispatch.
							if (Math.abs(e2.getY() - e1.getY()) > 100) {

							} else if (e1.getX() - e2.getX() > verticalMinDistance
									&& Math.abs(velocityX) > minVelocity) {
							} else if (e2.getX() - e1.getX() > verticalMinDistance
									&& Math.abs(velocityX) > minVelocity) {
								if (is_freecheck) {
									Intent intent = new Intent(OrderDetailActivity.this,
											MainTabActivity.class);
									OrderDetailActivity.this.startActivity(intent);
									OrderDetailActivity.this.finish();
								} else {
									OrderDetailActivity.this.finish();
								}
							}

							return false;
						}
						public void onLongPress(MotionEvent e) {
						}
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							return false;
						}
						public void onShowPress(MotionEvent e) {
						}
						public boolean onSingleTapUp(MotionEvent e) {
							return false;
						}
					});
		}

		/**
		 * 撤销订单.
		 */
		private void CancelOrder(){

			// Sends both policy numbers. The page closes only when the reply's common_return field
			// is the string "true"; otherwise a toast is shown. A reply that is not JSON is only
			// printed.
			RequestParams params = new RequestParams();
			params.put("AGA_policy_no", AGA_policy_no);
			params.put("policy_no", policy_no);
			HttpClient.postintegral("order/cancelPolicy", params,
					new MyAsyncHttpResponseHandler(this,"撤销中...") {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jon=new JSONObject(content);
								if(jon.optString("common_return").equals("true")){
									OrderDetailActivity.this.finish();
								}else{
									ToastUtil.showMessage(OrderDetailActivity.this, "暂不能撤销");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}


					});


		}
		
		/**
		 * 删除订单.
		 */
		private void DeleteOrder(){

			// Deletion is keyed by the order id as "id", and success is judged by
			// ParseJson.isSuccess rather than by reading common_return here.
			RequestParams params = new RequestParams();
			params.put("id", order_no);
			HttpClient.postintegral("order/deletePolicy", params,
					new MyAsyncHttpResponseHandler(this,"删除中...") {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							if(ParseJson.isSuccess(content)){
								OrderDetailActivity.this.finish();
							}else{
								ToastUtil.showMessage(OrderDetailActivity.this, "暂不能删除");
							}
						}


					});


		}
	
		/**
		 * 查询保单号，服务器不返回时使用.
		 */
		private void QueryOrderNo(){
			
			// Runs asynchronously when the order carried no front-end policy number, so visButton
			// may already have hidden the copy button. On success it rewrites policy_no, the shown
			// number and the copy button's visibility. openPdf and the copy tap use the updated
			// value only after this reply arrives.
			RequestParams params = new RequestParams();
			params.put("AGAPolicyNo", AGA_policy_no);
			HttpClient.postintegral("order/queryFronterNumber", params,
					new MyAsyncHttpResponseHandler(this,null) {
				
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jon=new JSONObject(content);
								if(jon.optString("common_return").equals("true")){
									policy_no = jon.optString("policy_no");
									orderNumber.setText(policy_no);
									copyorder.setVisibility(TextUtils.isEmpty(policy_no) ? View.GONE : View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				
				
					});
			
			
		}
	
	/**
	 * 设置各详细信息.
	 */
	private void SetTextview(){
		Intent intent = getIntent();
		// is_freecheck keeps its default of false unless the extra is present.
		if (intent.hasExtra("is_freecheck")) {
			is_freecheck = intent.getBooleanExtra("is_freecheck", false);
		}
		if(intent.hasExtra("insuorder")){
			// io is set only when this extra is present; visButton and the invoice, warranty and
			// pay taps read it, so they depend on this extra.
			io = (InsuOrder) intent.getSerializableExtra("insuorder");
			AGA_policy_no = io.getAGA_policy_no();
			policy_no = io.getPolicy_no();
			if(TextUtils.isEmpty(policy_no)){
				QueryOrderNo();
			}
			order_no = io.getOrder_id();
			// The electronic-policy link appears only when the order state is "YCB".
			if(io.getState().equals("YCB")){
				elecorder.setVisibility(View.VISIBLE);
			}else{
				elecorder.setVisibility(View.GONE);
			}
			
			outplan.setText(io.deparcountry + " 到 " + io.arrivalcountry);
			data.setText(io.getOrderdata());
			fee.setText("¥" + StringUtils.getpointlength(io.getFee()));
			// Coverage is shown as running from hour 00 of the start day to hour 24 of the end
			// day. The plan text is computed by DateUtility.getDataCount from the same two dates.
			startdata.setText(io.getStartdata() + " 00时");
			finaldata.setText(io.getFinaldata() + " 24时");
			plan.setText(DateUtility.getDataCount(io.getStartdata(), io.getFinaldata()));
			orderNumber.setText(policy_no);
			insuer_name.setText(io.getInsu_name());
			// Sex and ID-type labels are set only when the insured type code is non-empty;
			// getInsuSting maps each code to its display text.
			if(!TextUtils.isEmpty(io.getInsu_type())){
				insuer_sex.setText(getInsuSting.getsex(io.getInsu_sex()));
				insuer_type.setText(getInsuSting.gettype(io.getInsu_type()));
			}
			insuer_birdata.setText(io.getInsu_birdata());
			insuer_email.setText(io.getInsu_email());
			insuer_idcard.setText(io.getInsu_cardnumner());
			insuer_phone.setText(io.getInsu_phone());
		}
		// Without a visCode extra, visButton never runs, so the buttons keep their layout
		// visibility and visCode stays 0.
		if (intent.hasExtra("visCode")) {
			visCode = intent.getIntExtra("visCode",0);
			visButton();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_orderde:
			if (is_freecheck) {
				Intent intent = new Intent(OrderDetailActivity.this,
						MainTabActivity.class);
				OrderDetailActivity.this.startActivity(intent);
				OrderDetailActivity.this.finish();
			} else {
				OrderDetailActivity.this.finish();
			}
			break;
		case R.id.elec_order:
			openPdf();
			break;
		case R.id.copy_ordernumber:
			// Copies whatever orderNumber currently shows, which may be a number supplied later by
			// QueryOrderNo; nothing happens when lowsdk is false.
			if(lowsdk){
				clip.getPrimaryClip();
				String copyContent = orderNumber.getText().toString();
				ClipData data = ClipData.newPlainText("content", copyContent);
				clip.setPrimaryClip(data);
				ToastUtil.showToastLong(this,"保单号已成功复制到粘贴板");
			}
			break;
		case R.id.btn_invoice:
			// The invoice and warranty buttons open the same InsuproApplyBill screen and differ
			// only in the billType extra; both read order_id straight from io.
			Intent intentInvoice = new Intent(OrderDetailActivity.this,InsuproApplyBill.class);
			intentInvoice.putExtra("billType", "invoice");
			intentInvoice.putExtra("order_id", io.order_id);
			startActivity(intentInvoice);
			break;
		case R.id.btn_warranty:
			Intent intentWarranty = new Intent(OrderDetailActivity.this,InsuproApplyBill.class);
			intentWarranty.putExtra("billType", "warranty");
			intentWarranty.putExtra("order_id", io.order_id);
			startActivity(intentWarranty);
			break;
		case R.id.pay_button_orderde:
			Intent intent = new Intent(OrderDetailActivity.this,
					OrderPayActivity.class);
			// Forwards the order together with the list received by Intent (adddata, which may be
			// null), cast to Serializable for the extra.
			intent.putExtra("insuorderPay", io);
			intent.putExtra("insuorderPaylist", (Serializable) adddata);
			startActivity(intent);
			break;
		case R.id.cancel_button:
			// What this button does depends on visCode: 1 deletes by order id, and 2 or 9 cancel
			// by policy numbers. Other codes do nothing. visButton labels code 1 as delete and
			// code 9 as revoke, and hides the button for code 2.
			if(visCode == 1){
				DeleteOrder();
			}else if(visCode == 2 || visCode == 9){
				CancelOrder();
			}
			break;
			
		}
	}
	
	/**
	 * 下载查看PDF文件；
	 */
	private void openPdf(){
		// The download URL is built at tap time from the server base returned by
		// HttpClient.server, with policy_no as the front-end number and AGA_policy_no as the
		// internal number.
		final String url = HttpClient.server("http://203.0.113.10:8003/al_services/pdfDownloadInterface?fronterPolicyNumber=") + policy_no + "&internalNum=" + AGA_policy_no;

		// Off Wi-Fi, a confirmation dialog warns about mobile data. Only the positive button
		// starts the download; the negative one just lets the dialog close.
		if (!CheckNetUtil.isNetWorkWifi(OrderDetailActivity.this)) {
			AlertDialogComment dialog = new AlertDialogComment(
					OrderDetailActivity.this);
			dialog.builder();
			dialog.setTitle("温馨提示")
					.setMsg("您当前为3G/4G网络，继续查看将会消耗一定流量哦，是否继续?")
					.setPositiveButton("继续查看", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							downloadPDF(url);
						}
					})
					.setNegativeButton("稍后再看", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
		} else {
			downloadPDF(url);
		}
	}
	
	/**
	 * 下载PDF格式的保单文件.
	 *
	 * @param url 保单地址
	 */
	private void downloadPDF(String url){
		final String pdfFileUrl = url;
		final DownLoadUtils downLoadUtils = new DownLoadUtils(this);
		final DownLoadUtils.DownloaderTask task = downLoadUtils.getTask();
		// The name comes from the current time in milliseconds, giving <millis>.pdf, so each tap
		// writes a new file rather than reusing an earlier one.
		final String fileName = System.currentTimeMillis() + ".pdf";
		// The listener acts only when the finished URL equals the one requested here.
		downLoadUtils.setDownLoadFinishListerner(new DownLoadUtils.DownLoadFinishListerner() {
			@Override
			public void onDownLoadFinish(String filePath, String url,
					DownLoadUtils.DownloaderTask task) {
				// The viewer is handed the download directory joined with the generated file name.
				final String fileUrl = filePath + File.separator + fileName;
				if (pdfFileUrl.equals(url)) {
					File pdf = null;
					try {
						// The viewer starts only once the pdf directory under internal storage is
						// present. If it is already a directory the viewer opens at once;
						// otherwise pdf.zip is downloaded into <filesDir>/<package>/ and unzipped
						// there first.
						pdf = new File(new URI(pdfPath));
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					final Intent intent = new Intent(OrderDetailActivity.this,WebviewPdf.class);
					intent.putExtra("webpdf", fileUrl);
					if (pdf.exists() && pdf.isDirectory()) {
						OrderDetailActivity.this.startActivity(intent);
					} else {
						DownLoadUtils du = new DownLoadUtils(OrderDetailActivity.this);
						DownLoadUtils.DownloaderTask t = du.getTask();
						du.setDownLoadFinishListerner(new DownLoadUtils.DownLoadFinishListerner() {
							@Override
							public void onDownLoadFinish(String filePath,String url, DownLoadUtils.DownloaderTask task) {
								try {
									// If unzipping throws, the method returns and the viewer is
									// not opened.
									DownLoadUtils.UnZipFolder(filePath + "pdf.zip", filePath);
								} catch (Exception e) {
									e.printStackTrace();
									return;
								}
								OrderDetailActivity.this.startActivity(intent);
							}
						});
						File baseFile = getFilesDir();
						String dirName = baseFile.getAbsolutePath()
								+ File.separator + getPackageName()
								+ File.separator;
						t.execute(HttpClient.server("http://www.insurance-files.example/insu-web/pdf.zip"), dirName);
					}
				}
			}
		});
		// The listener is registered before the task starts. The PDF is saved to the root of
		// external storage under the generated name.
		File baseFile = Environment.getExternalStorageDirectory();
		task.execute(url, baseFile.getAbsolutePath(), fileName);
	}
	
	/**
	 * 根据状态码控制button的显示
	 */
	private void visButton() {
		// visCode 0, 2 and 3 hide pay, cancel and the bill row. Code 1 shows cancel as delete, and
		// shows pay only when DateUtility.judgeTime accepts the start date. Code 9 shows cancel as
		// revoke. Every listed branch hides ll_bill, and other codes leave the layout's visibility
		// unchanged.
		if(visCode == 0){
			pay.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			ll_bill.setVisibility(View.GONE);
		}else if(visCode == 1 && DateUtility.judgeTime(io.getStartdata())){
			pay.setVisibility(View.VISIBLE);
			ll_bill.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
			cancel.setText("删除订单");
		}else if(visCode == 1 && !DateUtility.judgeTime(io.getStartdata())){
			pay.setVisibility(View.GONE);
			ll_bill.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
			cancel.setText("删除订单");
		}else if(visCode == 2){
			pay.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			ll_bill.setVisibility(View.GONE);
		} else if (visCode == 3){
			pay.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			ll_bill.setVisibility(View.GONE);
		} else if (visCode == 9){
			pay.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
			cancel.setText("撤销保单");
			ll_bill.setVisibility(View.GONE);
		}
		// The copy button follows policy_no, so it stays hidden until a non-empty number is known.
		if(TextUtils.isEmpty(policy_no)){
			copyorder.setVisibility(View.GONE);
		}else{
			copyorder.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves the same way as the back image. The method returns false for every
		// key, including back, and does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (is_freecheck) {
				Intent intent = new Intent(OrderDetailActivity.this,
						MainTabActivity.class);
				OrderDetailActivity.this.startActivity(intent);
				OrderDetailActivity.this.finish();
			} else {
				OrderDetailActivity.this.finish();
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Every touch passes through the gesture detector before normal dispatch, so a swipe is
		// seen even over child views that still receive the event.
		mGestureDetector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}
}
