/*
 * Lets a user spend coins on a phone top-up: the user types a phone number, picks a denomination
 * from a fixed list, and the page posts an exchange request to the server. Typing a valid number
 * unlocks the confirm button, shows the denomination row and preselects the first entry, which the
 * list dialog can then change. On confirm, the cached coin balance, which queryIntegral refreshes
 * on every resume, is checked against the selected price; the page then either submits or offers a
 * route to the exchange page. After a successful exchange a dialog offers a return to the main tab
 * or a share, and a completed share awards points.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.cn7782.insurance.util.KeyBoardUtils;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.RegexUtil;
import com.cn7782.insurance.util.Share_CallBack;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.cn7782.insurance.view.AlertDialog_ListLiuLiang;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话费兑换页面  有手势监听
 */
public class ExchangeHuafeiActivity extends MyBaseActivity implements OnClickListener {

	private EditText et_phone_num = null;
	private Button btn_comfirm = null;
	private ImageView back;
	private RelativeLayout rel_choice;
	private String integral_number,coin_number,cardvalue;// 积分数、保币数和所选面额。注意有字符串和整数转换的可能
	private LinearLayout lin_vis;
	private TextView errortips;
	private TextView value, coin,tv_coin,tv_integral;
	/**
	 * This shared dialog is used only for the success dialog in Recharg; the other dialog methods
	 * create their own local instance.
	 */
	private AlertDialogComment dialog;
	private UMengUtil umengUtil;
	private GestureDetector mGestureDetector;// 手势
	List<HejuFlowInfo> mData = null;// 可选的话费面额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_huafei);
		initview();
		// initview calls LoadMap before this listener is attached, so mData already holds entries
		// when onTextChanged reads index 0.
		initEditTextlistener();
	}

	public void initview() {
		Intent intent;
		intent=getIntent();
		// These intent values are replaced once queryIntegral succeeds; integral_number is what
		// the not-enough dialog forwards.
		coin_number=intent.getStringExtra("coin");
		integral_number=intent.getStringExtra("integral");
		btn_comfirm = (Button) findViewById(R.id.btn_comfirm_fee);
		et_phone_num = (EditText) findViewById(R.id.et_phone_fee);
		rel_choice = (RelativeLayout) findViewById(R.id.rel_choice_fee);
		lin_vis = (LinearLayout) findViewById(R.id.lin_vis_fee);
		errortips = (TextView) findViewById(R.id.tv_errortips_fee);
		back = (ImageView) findViewById(R.id.comback_store);
		value = (TextView) findViewById(R.id.tv_fee);
		coin = (TextView) findViewById(R.id.coin_fee);
		tv_coin=(TextView)findViewById(R.id.tv_coin_hf);
		tv_integral=(TextView)findViewById(R.id.tv_integral_hf);
		
		dialog = new AlertDialogComment(this);
		// The detector only receives events that dispatchTouchEvent below passes to it.
		mGestureDetector=new GestureDetector(new MyGestureListener(this));//创建手势监听
		mData = new ArrayList<HejuFlowInfo>();

		LoadMap();
		
		// These show the cached balances from preferences until the server query in onResume
		// overwrites the text.
		tv_coin.setText(SharepreferenceUtil
				.getPrefrerences(GlobalConstant.COIN_NUMBER));
		tv_integral.setText(SharepreferenceUtil
				.getPrefrerences(GlobalConstant.INTEGRAL_NUMBER));
		
		
		back.setOnClickListener(this);
		// The confirm button starts with no listener, so it cannot be clicked until onTextChanged
		// sees a valid number; this also ensures cardvalue is set before the balance check runs.
		btn_comfirm.setOnClickListener(null);// 手机号为空，设置为空监听
		rel_choice.setOnClickListener(this);
	}

	/*
	 *对电话号码输入框添加监听
	 *
	 * */
	private void initEditTextlistener() {
		et_phone_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String phone = et_phone_num.getText().toString();
				if (RegexUtil.phoneNumber(phone)) {
					KeyBoardUtils.closeKeybord(et_phone_num,
							ExchangeHuafeiActivity.this);// 关闭软键盘
					errortips.setVisibility(View.GONE);// 错误提示关闭
					btn_comfirm
							.setOnClickListener(ExchangeHuafeiActivity.this);// 不为空，设置监听
					lin_vis.setVisibility(View.VISIBLE);
					btn_comfirm.setTextColor(getResources().getColor(R.color.white));
					btn_comfirm.setBackgroundColor(getResources().getColor(R.color.light_green));

					// Every valid number resets the selection to the first denomination (20),
					// discarding any earlier pick from the list dialog.
					HejuFlowInfo hf=mData.get(0);
					value.setText(hf.value + "元");
					coin.setText(hf.baobi + "");
					// cardvalue takes the coin price (baobi), not the face value; the same string
					// is compared with the balance and sent as card_par.
					cardvalue=hf.baobi+"";

				} else {
					errortips.setVisibility(View.GONE);
					// For example, ten digits that fail the regex keep the tip hidden, while an
					// eleven-digit string that fails it shows the tip.
					if (phone.length() >= 11) {// 长度达到11位才显示错误提示
						errortips.setVisibility(View.VISIBLE);
					}
					lin_vis.setVisibility(View.GONE);
					btn_comfirm.setTextColor(getResources().getColor(R.color.gray));
					btn_comfirm.setBackgroundColor(getResources().getColor(R.color.btn_click_bac));

					// The listener is removed again, so editing a valid number into an invalid one
					// disables the button.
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

	/*
	 * 按钮监听
	 * 
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comback_store:
			finish();
			break;
		case R.id.rel_choice_fee:
			showlistdialog();
			break;
		case R.id.btn_comfirm_fee:
			// This reads the "coin" preference that queryIntegral writes. A balance of 45 against
			// a price of 50 gives -5 and opens the not-enough dialog. A balance of 50 gives 0 and
			// submits, because an exact balance is allowed.
			String baobiStr = SharepreferenceUtil.getPrefrerences("coin");
			int result = Integer.parseInt(baobiStr)
					- Integer.parseInt(cardvalue);
			if (result >= 0) {
				Recharg();
			} else {
				showNoEnoughDialog();
			}
			break;
		default:
			break;
		}

	}

	/*
	 * 弹出列表框
	 * 
	 * */
	private void showlistdialog() {
		AlertDialog_ListLiuLiang dialog = new AlertDialog_ListLiuLiang(this);
		dialog.builder()
				.setTitle("请选择话费面额")
				.setAdapter(mData)
				.setOnItemClick(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes mData directly because the adapter was given the
						// same list.
						HejuFlowInfo hf=mData.get(position);
						value.setText(hf.value + "元");
						coin.setText(hf.baobi + "");
						cardvalue=hf.baobi+"";
					}
				}).show();
	}

	/**
	 * 兑换验证信息完整性
	 * 
	 * @param content
	 * */
	public void showMsgDialog(String content) {
		// This is a one-button message dialog whose positive handler is empty.
		AlertDialogComment dialog = new AlertDialogComment(this);
		dialog.builder();
		dialog.setMsg(content);
		dialog.setPositiveButton("确  定", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	/**
	 * 保币不足，兑换失败
	 * */
	public void showNoEnoughDialog() {
		AlertDialogComment dialog = new AlertDialogComment(this);
		dialog.builder();
		dialog.setMsg("保币不足，请先兑换或通过签到、分享等方式轻松获取积分保币哦！");
		dialog.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		dialog.setPositiveButton("去兑换", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeHuafeiActivity.this,
						IntegralExchangeActivity.class);
				// The exchange page receives the points figure from the last successful query, or
				// the intent value if no query has succeeded.
				intent.putExtra(GlobalConstant.INTEGRAL_NUMBER, integral_number);
				startActivity(intent);

			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the return from IntegralExchangeActivity, so a
		// balance changed there is shown and cached before the next confirm.
		queryIntegral();
	}

	/*
	 * 查询积分
	 * 
	 * */
	public void queryIntegral() {
		String user_id = SharepreferenceUtil.getUserId();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		HttpClient.postintegral("score/queryUserScore", params,
				new MyAsyncHttpResponseHandler(ExchangeHuafeiActivity.this,
						null) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						JSONObject job1;
						try {
							// A response without an "info" object only shows a toast; a parse
							// error is printed and leaves the fields unchanged.
							job1 = new JSONObject(response)
									.optJSONObject("info");
							if (job1 == null) {
								ToastUtil.showToastShort(
										ExchangeHuafeiActivity.this, "网络故障");
							} else {
								integral_number = job1.optString("score");
								coin_number = job1.optString("coin");
								// These keys are the ones the confirm check and this page read
								// back later.
								SharepreferenceUtil.savePrefrerence(
										"integral", integral_number);
								SharepreferenceUtil.savePrefrerence("coin",
										coin_number);
								tv_coin.setText(coin_number);
								tv_integral.setText(integral_number);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Description：话费充值，提交手机号、兑换的话费数、访问令牌和用户id
	 * */
	public void Recharg() {
		// The number is sent as typed; the button is only clickable while the regex accepts it.
		String number = et_phone_num.getText().toString();
		RequestParams params = new RequestParams();
		params.put("phone", number);// 号码
		params.put("card_par", cardvalue);// 兑换话费数
		params.put("tokenId", SharepreferenceUtil.getTokenId());// 访问令牌
		params.put("user_id", SharepreferenceUtil.getUserId());// 用户id
		HttpClient.postintegral("bfExchange/exchangeBill", params,
				new MyAsyncHttpResponseHandler(ExchangeHuafeiActivity.this,
						"正在兑换...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						// The message is extracted before the success test and used twice: as a
						// toast on failure and as the dialog title on success.
						String str_return = JsonUtil.getFailureInfo(json);
						if (!JsonUtil.isReturnSuccess(json)) {
							ToastUtil.showMessage(ExchangeHuafeiActivity.this, str_return);
						} else {
							// builder is called again on the shared dialog for each successful
							// exchange.
							dialog.builder();
							dialog.setTitle(str_return);
							dialog.setNegativeButton("返回",
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													ExchangeHuafeiActivity.this,
													MainTabActivity.class);
											startActivity(intent);
											// finish removes this page, so pressing back from the
											// main tab does not return to it.
											finish();
										}
									}).setPositiveButton("分享给好友",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The share text quotes cardvalue, the coin price,
											// which equals the face value for every entry LoadMap
											// creates.
											String content = "我在保险专家平台上用积分兑换领取了"
													+ cardvalue
													+ "元话费，还不错哦！你也来试试吧";
											String title = "我在保险专家领取了"
													+ cardvalue + "元话费！";
											umengUtil = UMengUtil
													.getUmengUtilInstance();
											umengUtil.initUmengInfo(
													ExchangeHuafeiActivity.this,
													"http://www.share.example",
													content,
													title, null);// 初始化友盟分享相关内容
											shareUM();// 有友盟分享
										}
									});
							dialog.show();
						}

					}
				});

	}

	/**
	 * 友盟分享
	 * */
	private void shareUM() {
		// If no social service is available, nothing is shared and the activity stays open.
		if (umengUtil.getUMSocialService() != null) {
			umengUtil.getUMSocialService().registerListener(
					new Share_CallBack() {
						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int status,
								SocializeEntity entity) {
							// Points are awarded only for status 200, but finish runs for any
							// status.
							if (status == 200) {
								IntegralPostUtil.IntegralAction(
										GlobalConstant.INTEGRAL_FXHF,
										ExchangeHuafeiActivity.this, false);// 积分增加
							}
							finish();
						}
					});
			umengUtil.getUMSocialService().openShare(
					ExchangeHuafeiActivity.this, false);// 打开友盟分享框
		}
	}

	/*
	 * 加载可选的话费面额
	 * 
	 * */
	public void LoadMap() {
		// This builds three fixed entries whose face value equals their coin price (20, 30 and
		// 50), each with is_hf false. Index 0 is the default selection.
		HejuFlowInfo hf1 = new HejuFlowInfo();
		hf1.value = 20;
		hf1.baobi = 20;
		hf1.is_hf = false;
		HejuFlowInfo hf2 = new HejuFlowInfo();
		hf2.value = 30;
		hf2.baobi = 30;
		hf2.is_hf = false;
		HejuFlowInfo hf3 = new HejuFlowInfo();
		hf3.value = 50;
		hf3.baobi = 50;
		hf3.is_hf = false;
		mData.add(hf1);
		mData.add(hf2);
		mData.add(hf3);
	}

	/*
	 * 手势监听方法
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event first and its result is ignored; normal dispatch still
		// follows, so views receive the same touches.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
