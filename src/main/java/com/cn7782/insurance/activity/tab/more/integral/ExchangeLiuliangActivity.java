/*
 * Lets the user choose a mobile data package for a phone number and pay for it with coins. When
 * the typed number passes RegexUtil.phoneNumber, the confirm button is enabled and queryMenuList
 * loads the available packages. The first package is preselected, and the list dialog can replace
 * it. Both paths write the same charg_* and str_value fields, which the confirm and share steps
 * later read. Confirm checks the stored coin balance against the price, then either asks for
 * confirmation and calls gotoExchange, or offers IntegralExchangeActivity to convert points into
 * coins.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.HejuFlowInfo;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.RegexUtil;
import com.cn7782.insurance.util.Share_CallBack;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.UMengUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.cn7782.insurance.view.AlertDialog_ListLiuLiang;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.ArrayList;
import java.util.List;

public class ExchangeLiuliangActivity extends MyBaseActivity implements View.OnClickListener{

	private EditText et_phone_num = null ;
	private Button btn_comfirm = null ;
	private LinearLayout ll_back = null ;
	private TextView type;
	private TextView value;
	private TextView coin;
	private TextView tv_coin;
	private TextView tv_integral;
	private TextView errortips;
	/**
	 * Replaced by each successful package query, and used as the list dialog's adapter and as the
	 * lookup for the clicked position.
	 */
	List<HejuFlowInfo> mData=null;			//数据源
	private GestureDetector mGestureDetector;
	private RelativeLayout rel_choice;
	private LinearLayout lin_vis;
	InputMethodManager imm = null ;
	/**
	 * Price, id and name of the selected package. Set both by the automatic preselection in
	 * queryMenuList and by a click in the list dialog.
	 */
	private int charg_coin;
	private int charg_id;
	private String charg_name;
	/**
	 * Display text of the selected package's size, for example "100M". It goes into the share
	 * message.
	 */
	private String str_value;
	/**
	 * Assigned only when the share button of the success dialog is pressed; shareUM relies on it
	 * being set first.
	 */
	private UMengUtil umengUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_liuliang) ;

        initView() ;
        initData();
        initEditTextlistener();
    }

    private void initView(){
    	et_phone_num = (EditText) findViewById(R.id.et_phone_num) ;
    	btn_comfirm = (Button) findViewById(R.id.btn_comfirm) ;
    	ll_back = (LinearLayout) findViewById(R.id.ll_back) ;
    	type = (TextView) findViewById(R.id.tv_type);
    	value = (TextView) findViewById(R.id.tv_value);
    	tv_coin = (TextView) findViewById(R.id.tv_coin_ll);
    	tv_integral = (TextView) findViewById(R.id.tv_integral_ll);
    	coin = (TextView) findViewById(R.id.coin_number);
    	errortips = (TextView) findViewById(R.id.tv_errortips);
    	rel_choice = (RelativeLayout) findViewById(R.id.rel_choice);
    	lin_vis = (LinearLayout) findViewById(R.id.lin_vis);
    	mGestureDetector = new GestureDetector(new MyGestureListener(this));

    	ll_back.setOnClickListener(this);
    	// The confirm button starts with no listener, so it does nothing until a valid number has
    	// been typed.
    	btn_comfirm.setOnClickListener(null);
    	rel_choice.setOnClickListener(this);
    }

    private void initData(){
    	tv_coin.setText(SharepreferenceUtil.getPrefrerences(GlobalConstant.COIN_NUMBER));
    	tv_integral.setText(SharepreferenceUtil.getPrefrerences(GlobalConstant.INTEGRAL_NUMBER));

    	mData = new ArrayList<HejuFlowInfo>();

    	imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initEditTextlistener(){
    	et_phone_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String phone = et_phone_num.getText().toString() ;
				if (RegexUtil.phoneNumber(phone)) {
					errortips.setVisibility(View.GONE);
					btn_comfirm.setOnClickListener(ExchangeLiuliangActivity.this);
					// Runs on every text change that leaves a valid number, so editing within a
					// valid number sends a fresh query each time.
					queryMenuList();
				}else{
					errortips.setVisibility(View.GONE);
					// The error tip appears only once at least 11 characters are typed, so a
					// number still being entered stays quiet.
					if (phone.length() >=11) {
						errortips.setVisibility(View.VISIBLE);
					}
					// Hides the package panel, greys out the button and removes its listener. The
					// charg_* fields keep their last values.
					lin_vis.setVisibility(View.GONE);
					btn_comfirm.setTextColor(getResources().getColor(R.color.gray));
					btn_comfirm.setBackgroundColor(getResources().getColor(R.color.btn_click_bac));
					btn_comfirm.setOnClickListener(null);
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

	public void showMsgDialog(String content) {
        AlertDialogComment dialog = new AlertDialogComment(this);
        dialog.builder();
        dialog.setMsg(content) ;
        dialog.setPositiveButton("确  定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Serves both the unsupported-number case and a failed exchange:
                        // acknowledging returns to MainTabActivity and closes this screen.
                        Intent intent = new Intent(ExchangeLiuliangActivity.this ,MainTabActivity.class) ;
                        startActivity(intent);
                        finish();
                    }
                });
        dialog.show();
    }

	public void showMsgDialog1() {
        AlertDialogComment dialog = new AlertDialogComment(this);
        dialog.builder();
        dialog.setTitle("提交充值成功");
        dialog.setMsg("分享给好友，有额外积分奖励哦！") ;
        dialog.setNegativeButton("确  定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeLiuliangActivity.this ,MainTabActivity.class) ;
                startActivity(intent);
				finish();
			}
		});
        dialog.setPositiveButton("分享给好友", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// str_value comes from the last selection; a package with value 100 gives "100M"
				// in both texts.
				String content = "我在【保险专家】平台上用积分兑换领取了" + str_value + "流量，还不错哦！你也来试试吧";
				String title = "我在【保险专家】领取了" + str_value + "流量！";

				umengUtil = UMengUtil.getUmengUtilInstance();
				umengUtil.initUmengInfo(ExchangeLiuliangActivity.this,
						"http://www.app.example", content, title, null);
				shareUM();
			}
		});
        dialog.show();
    }

	public void showNoEnoughDialog() {
        AlertDialogComment dialog = new AlertDialogComment(this);
        dialog.builder();
        dialog.setMsg("保币不足，请先兑换或通过签到、分享等方式轻松获取积分保币哦！") ;
        dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.setPositiveButton("去兑换", new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent2 = new Intent(ExchangeLiuliangActivity.this, IntegralExchangeActivity.class);
        		// Passes the displayed point count as text. IntegralExchangeActivity turns it into
        		// a coin limit by dividing by 100.
        		intent2.putExtra(GlobalConstant.INTEGRAL_NUMBER, tv_integral.getText().toString());
        		startActivity(intent2);
        	}
        		});
        dialog.show();
    }

	private void showlistdialog(){

		AlertDialog_ListLiuLiang dialog = new AlertDialog_ListLiuLiang(this);
		dialog.builder()
		.setTitle("请选择流量面额")
		.setAdapter(mData)
		.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            	// The position indexes mData, which is the same list handed to the dialog adapter
            	// when the dialog opened.
            	HejuFlowInfo hf= mData.get(position);

            	type.setText(hf.name);
            	value.setText(hf.value+"M");
            	coin.setText(hf.baobi+"");
            	str_value = hf.value+"M";
            	charg_coin = hf.baobi;
            	charg_id = hf.id;
            	charg_name = hf.name;
            }

        }) .show();
	}

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_comfirm:
        	// The balance is read from the "coin" preference and must parse as an integer. For
        	// example, a balance of "500" and a price of 300 gives 200, so the confirmation dialog
        	// shows. A price of 600 gives -100, so the shortage dialog shows.
        	String baobiStr = SharepreferenceUtil.getPrefrerences("coin");
        	int result = Integer.parseInt(baobiStr)-charg_coin;
        	if (result >= 0) { //有足够的钱
        		showConfirmDialog(charg_id, charg_name, charg_coin, result);
    		}else{ // 保币不足
    			showNoEnoughDialog();
    		}
        	break ;
        // The back area only closes this screen.
        case R.id.ll_back:
        	finish();
        	break ;
        case R.id.rel_choice:
        	showlistdialog();
        	break;
        }

    }

    private void queryMenuList(){
    	// The number is trimmed before sending; the watcher's regex check ran on the untrimmed
    	// text.
    	final String number =et_phone_num.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.put("phone", number);
		params.put("tokenId", SharepreferenceUtil.getTokenId());

		HttpClient.postintegral("bfExchange/queryFlowlList", params, new MyAsyncHttpResponseHandler(this, "正在查询,请稍候...") {

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				// Only a code of 0 goes further; any other code leaves the screen unchanged after
				// the handler's own processing.
				int errorCode = JsonUtil.getJuHeResult(json);
				if (errorCode == 0) {

					mData = ParseJson.parse_flow_info(json);
					if (mData.isEmpty()) {
						// An empty package list means the number cannot be recharged; the dialog
						// leads back to the main tab.
						showMsgDialog("该号码暂不支持充值！");

					}else{
						lin_vis.setVisibility(View.VISIBLE);
						btn_comfirm.setTextColor(getResources().getColor(R.color.white));
						btn_comfirm.setBackgroundColor(getResources().getColor(R.color.light_green));

						// Preselects the first package with the same field assignments as a list
						// click, so confirm works without opening the list.
						HejuFlowInfo hf= mData.get(0);

		            	type.setText(hf.name);
		            	value.setText(hf.value+"M");
		            	coin.setText(hf.baobi+"");
		            	str_value = hf.value+"M" ;
		            	charg_coin = hf.baobi;
		            	charg_id =  hf.id ;
		            	charg_name = hf.name;

		            	// Hides the soft keyboard once packages are shown.
		            	imm.hideSoftInputFromWindow(et_phone_num.getWindowToken(), 0);
					}

				}

			}

		});
    }
    private void shareUM() {
		// Sharing is skipped entirely if UMengUtil provides no social service.
		if (umengUtil.getUMSocialService() != null) {
			umengUtil.getUMSocialService().registerListener(
					new Share_CallBack() {

						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA arg0, int arg1,
								SocializeEntity arg2) {
							// Only completion code 200 reports the share-reward action. The screen
							// closes after any completion code.
							if (arg1 == 200) {
								IntegralPostUtil.IntegralAction(
										GlobalConstant.INTEGRAL_FXLL, ExchangeLiuliangActivity.this,
										false);
							}
							finish();
						}
					});

			umengUtil.getUMSocialService().openShare(this, false);

		}

	}

    /**
     * Sends the package id as text together with the phone, token and user id. The result is
     * reported through the success dialog or an error dialog.
     */
    public void gotoExchange(int id) {

    	String pid =String.valueOf(id);
    	String number =et_phone_num.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.put("pid", pid);
		params.put("phone", number);
		params.put("tokenId", SharepreferenceUtil.getTokenId());
		params.put("user_id", SharepreferenceUtil.getUserId());

		HttpClient.postintegral("bfExchange/exchangeFlow", params, new MyAsyncHttpResponseHandler(this, "正在兑换...") {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				// The error message is extracted before the success check but shown only when the
				// exchange failed.
				String errorstring =ParseJson.getStringInfo(json);
				if (ParseJson.isSuccess(json)) {
					showMsgDialog1();

				}else{
					showMsgDialog(errorstring);
				}

			}

		});
    }

    /**
     * The message is built from name, baobi and result; for example, a price of 300 with 200
     * remaining. Confirming calls gotoExchange with the current charg_id field.
     */
    public void showConfirmDialog(int id ,String name,int baobi,int result) {
		String content = "您即将兑换" + name+",\n" +
				"需要消耗宝币:" + baobi + ",\n" +
				"兑换后剩余宝币为:" + result;
		AlertDialogComment dialog = new AlertDialogComment(this);
		dialog.builder();
		dialog.setTitle("提    示");
		dialog.setMsg(content);
		dialog.setPositiveButton("确  定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoExchange(charg_id);
			}
		});
		dialog.setNegativeButton("取  消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector first and then through normal dispatch, so
		// gestures never block regular clicks.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
