/*
 * Shows the user's points and coin balances and a paged list of points history, and links to the
 * exchange, recharge, store and rules screens. On create, balances come from intent extras and any
 * cached first page from ACache is shown. 200 ms later a pull-from-end refresh starts, and the
 * pull-up listener calls queryDetail, which posts the page number in index and either replaces or
 * appends rows. onResume refreshes the balances through queryIntegral, which also saves them to
 * shared preferences for the store screen. Any result from a launched screen resets index to 1 and
 * reloads the history.
 */
package com.cn7782.insurance.activity.tab.more.integral;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.adapter.tab.IntegralDetailAdapter;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.Integral;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分详情
 *
 */
public class MyIntegralActivity extends MyBaseActivity implements
		View.OnClickListener {
	public static final String rule_url = HttpClient.server("http://203.0.113.1:8066/insu-web/upload/customPage/coinRules.html");
	private RelativeLayout rel_exchange = null, rel_recharge = null,rel_shop = null;
	private ImageView back = null;
	private TextView checkrule = null , tv_integral = null , tv_coin = null;
	private PullToRefreshListView list;
	private IntegralDetailAdapter adapter;
	private List<Integral> mdata;
	private String integral_number = "0" , coin_number = "0";
	/**
	 * Next history page to request, starting at 1; page 1 replaces the list and the cache, later
	 * pages append, and each successful response moves it on by one.
	 */
	private int index = 1;
	private ACache aCache;
	/**
	 * Key under which the first history page is written by queryDetail and read back by
	 * initializeCom.
	 */
	private String cache_name = "INTEDETAIL";

	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myintegral);
		initview();
		initListeners();
		initializeCom();
		UmengEvent.FuncUse(this, BaseApplication.userType_umeng, "JiFeng");
		// queryDetail is only reached from the pull-up listener and onActivityResult, so this
		// delayed refresh is what starts the first page load.
		new Handler().postDelayed(new Runnable() {//延迟触发上拉刷新
			@Override
			public void run() {
				if (list != null) {
					list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					list.setRefreshing(true);
				}
			}
		}, 200);
	}

	public void initview() {
		Intent intent = getIntent();
		// Balances from the caller are shown at once; otherwise the views start at "0" until
		// queryIntegral answers.
		if(intent.hasExtra(GlobalConstant.INTEGRAL_NUMBER)){
			integral_number = intent.getStringExtra(GlobalConstant.INTEGRAL_NUMBER);
			coin_number = intent.getStringExtra(GlobalConstant.COIN_NUMBER);
		}
		rel_exchange = (RelativeLayout) findViewById(R.id.rel_exchange);
		rel_recharge = (RelativeLayout) findViewById(R.id.rel_recharge);
		rel_shop=(RelativeLayout) findViewById(R.id.rel_shop);
		back = (ImageView) findViewById(R.id.comback_integral);
		checkrule = (TextView) findViewById(R.id.tv_check_rule);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_coin = (TextView) findViewById(R.id.tv_coin);
		aCache = ACache.get(this);
		list= (PullToRefreshListView) findViewById(R.id.list_intedetail);
		mdata=new ArrayList<Integral>();
		adapter=new IntegralDetailAdapter(this,mdata);
		list.setAdapter(adapter);
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		tv_integral.setText(integral_number);
		tv_coin.setText(coin_number);
		mGestureDetector =new GestureDetector(new MyGestureListener(this));
		rel_exchange.setOnClickListener(this);
		rel_recharge.setOnClickListener(this);
		rel_shop.setOnClickListener(this);
		back.setOnClickListener(this);
		checkrule.setOnClickListener(this);

	}
	
	public void initListeners() {
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Left empty because the list is kept in PULL_FROM_END mode, so only the pull-up
			// callback is reached.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				queryDetail();
			}
		});
	}
	
	private void initializeCom() {
		// The cache holds the Serializable page-1 list written by queryDetail, so the last first
		// page shows before the network answers.
		List<Integral> comList = (List<Integral>) aCache.getAsObject(cache_name);
		if (comList != null) {
			freshListView(comList);
		} 
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (CheckNetUtil.isNetworkAvailable(this)) {
			 queryIntegral();
		}

	}
	/**数据获取积分明细*/
	public void queryDetail(){
		// Without a network, netdisable still ends the refresh so the list does not stay in its
		// loading state.
		if(CheckNetUtil.isNetworkAvailable(this)){	
			String us_id = "";
			// With no stored user id the request is sent with an empty user_id.
			if (!TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
				us_id = SharepreferenceUtil.getUserId();
			}

			RequestParams params = new RequestParams();
			params.put("user_id", us_id);
			params.put("page_index", index + "");
			// Pages hold 10 rows each, so index 3 asks for rows 21 to 30.
			params.put("page_count", "10" + "");

			HttpClient.postintegral("score/queryScoreDetail", params,
					new MyAsyncHttpResponseHandler(this, null) {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String json) {
							super.onSuccess(json);
							LogUtil.i("ck","MyIntegralActivity解析数据>>>>>>>>"+json);
							
							list.onRefreshComplete();
							if (JsonUtil.isReturnSuccess(json)) {
								list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								// From here on `list` is this parsed page, shadowing the list view
								// field; the setMode call above still targets the view.
								List<Integral> list=ParseJson.parse_intedetail(json);
								// Example: on the first success index is 1, so the rows replace
								// mdata and are cached, then index becomes 2; the next pull
								// appends page 2 and index becomes 3.
								if(index==1){
									freshListView(list);
									aCache.put(cache_name, (Serializable) list);
								}else{
									refreshLoadMoreListView(list);
								}
								index ++;
								// An empty page only adds this toast; index has already been
								// incremented.
								if(list.size()==0){
									ToastUtil.showMessage(MyIntegralActivity.this, "已加载所有");
								}
							} else {
								list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								// The server's message is shown only when it can be read; a parse
								// failure leaves tipInfo null and nothing is shown.
								String tipInfo = null;
								try {
									tipInfo = JsonUtil.getReturnInfoStr(json);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (!TextUtils.isEmpty(tipInfo)) {
									ToastUtil.showMessage(MyIntegralActivity.this, tipInfo);
								}
							}
						}
						@Override
						public void onFailure(Throwable error, String tipInfo) {
							super.onFailure(error, tipInfo);
							list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish follows both success and failure, so the refresh indicator
							// is cleared on either path.
							list.onRefreshComplete();
						}
					});
		}else{
			netdisable();
		}
	}
	private void freshListView(List<Integral> result) {
		mdata.clear();
		mdata.addAll(result);
		adapter.notifyDataSetChanged();
		// Jumps back to the top because the whole list was replaced.
		list.getRefreshableView().setSelection(0);

	}
	private void refreshLoadMoreListView(List<Integral> result) {
		if (!result.isEmpty()) {
			mdata.addAll(result);
			adapter.notifyDataSetChanged();
		}

	
	}
	/**数据获取积分和金币*/
	public void queryIntegral(){
		String user_id=SharepreferenceUtil.getUserId();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		HttpClient.postintegral("score/queryUserScore", params,
		new MyAsyncHttpResponseHandler(this, null) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					// A response without an "info" object is reported as a network fault;
					// optString gives an empty string for a missing "score" or "coin".
					JSONObject jsonInfo = new JSONObject(response).optJSONObject("info");
					if(jsonInfo==null){
						ToastUtil.showToastShort(MyIntegralActivity.this, "网络故障");
					} else{
						integral_number=jsonInfo.optString("score");
						coin_number=jsonInfo.optString("coin");
						tv_integral.setText(integral_number);
						tv_coin.setText(coin_number);  
						// These saved values are what IntegralStoreActivity passes on to the
						// phone-credit exchange screen.
						SharepreferenceUtil.savePrefrerence("integral", integral_number);
						SharepreferenceUtil.savePrefrerence("coin", coin_number);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	private void netdisable(){
		// The background step does nothing; AsyncTask runs onPostExecute on the UI thread
		// afterwards, so the toast and onRefreshComplete happen after the current call returns
		// rather than inside it.
		AsyncTask<Void,Void,Void> netDisableTask=new AsyncTask<Void,Void,Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				ToastUtil.showMessage(MyIntegralActivity.this, "网络不通");
				list.onRefreshComplete();
				super.onPostExecute(result);
			}
		};
		netDisableTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.comback_integral:
			finish();
			break;
		case R.id.rel_exchange:
			Intent intent1=new Intent(MyIntegralActivity.this,IntegralExchangeActivity.class);
			intent1.putExtra(GlobalConstant.INTEGRAL_NUMBER, integral_number);
			// Request codes 112 and 111 are not checked in onActivityResult, which reloads the
			// history for either.
			startActivityForResult(intent1, 112);
			break;
		case R.id.rel_recharge:
			Intent intent2=new Intent(MyIntegralActivity.this,CoinRechargeActivity.class);
			startActivityForResult(intent2, 111);
			break;
		case R.id.rel_shop:
			Intent intent3=new Intent(MyIntegralActivity.this,IntegralStoreActivity.class);
			// The store screen receives these extras, but its exchange button reads the balances
			// from shared preferences instead.
			intent3.putExtra("coin", coin_number);
			intent3.putExtra("integral", integral_number);
			startActivity(intent3);
			break;
		case R.id.tv_check_rule:
			Intent intent=new Intent(MyIntegralActivity.this,WebActivityCommon.class);
			intent.putExtra("url", rule_url);
			intent.putExtra("zoom", false);
			startActivity(intent);
			break;
		default:
			break;
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request and result code, including a cancelled screen, so returning from
		// exchange or recharge always restarts the history at page 1.
		index = 1;
		queryDetail();
	}

	// 触摸事件先交给手势识别处理
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
}
