/*
 * Shows a pull-to-refresh list of social-insurance news for a chosen city, with two tabs (a city
 * feed and a general feed) and shortcuts to other social-insurance screens. On creation it fills
 * the list from the ACache entry "SOCIAL". After 100 ms it starts a refresh whose pull-down
 * callback calls queryMsgList. The fields index, mLbel_id and mLabel_name are shared state: tab
 * clicks and the city-picker result change them. The response handler reads them to drop stale
 * answers and to decide between replacing and appending. The first page of each successful load is
 * written back to the cache.
 */
package com.cn7782.insurance.activity.tab.home.Social;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.activity.tab.information.InfordetailActivity;
import com.cn7782.insurance.adapter.tab.InsuranceAdapter;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseInsurance;
import com.cn7782.insurance.util.ParseSocial;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class SocialActivity extends MyBaseActivity implements OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private InsuranceAdapter comListAdapter;
	private List<InsuranceInformation> nList;
	private RelativeLayout rel_policy, rel_info, rel_count, rel_find, rel_ask,rel_pay;
	private TextView tv_policy, tv_info, tv_city;
	private ImageView back;
	private GestureDetector mGestureDetector;
	private ACache cache;
	private BaseApplication application;
	/** 页码 */
	private int index = 1;
	/** 标签ID */
	public int message_type = 6;
	/** intent标签 */
	public static final String MESSAGE_INTENT_KEY = "message_intent_key";
	public static final String INTENT_COM_ID_KEY = "intent_com_id_key";
	public static final String INTENT_COM_ID_FROM = "intent_com_id_from";
	/**
	 * Label id sent to the server: empty on the city tab, "356" on the second tab.
	 */
	private String mLbel_id = "";
	public static final String NEWS_DETAIL_SOURCE = "news_detail_source";
	/**
	 * Label name sent with the request: city plus "社保" on the city tab (e.g. "广州社保"), or just "社保"
	 * on the second tab.
	 */
	private String mLabel_name = "";
	/**
	 * ACache key under which the first page is stored after a load and read back by
	 * initializeSocial on start.
	 */
	private String cache_name = "SOCIAL";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social);
		init();
		initializeListeners();
		inticity();
		initializeSocial();
		UmengEvent.FuncUse(SocialActivity.this,BaseApplication.userType_umeng,"SheBao");
		// setRefreshing in the pull-to-refresh library ends by invoking the refresh listener, so
		// this delayed call is what triggers the first network load of page 1.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				freshMessage();
			}
		}, 100);
		
	}
	private void init(){
		rel_policy=(RelativeLayout)findViewById(R.id.rel_policy);
		rel_info=(RelativeLayout)findViewById(R.id.rel_info);
		rel_count=(RelativeLayout)findViewById(R.id.rel_soci_count);
		rel_find=(RelativeLayout)findViewById(R.id.rel_soci_find);
		rel_ask=(RelativeLayout)findViewById(R.id.rel_soci_ask);
		rel_pay=(RelativeLayout)findViewById(R.id.rel_soci_pay);
		tv_policy=(TextView)findViewById(R.id.tv_policy_sco);
		tv_info=(TextView)findViewById(R.id.tv_info_sco);
		tv_city=(TextView)findViewById(R.id.city_socihome);
		back=(ImageView)findViewById(R.id.back_social);
		cache = ACache.get(this);
		application = (BaseApplication) getApplication();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_social);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		nList = new ArrayList<InsuranceInformation>();
		comListAdapter = new InsuranceAdapter(this, nList);
		mPullRefreshListView.getRefreshableView().setAdapter(comListAdapter);
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		rel_policy.setOnClickListener(this);
		rel_info.setOnClickListener(this);
		rel_count.setOnClickListener(this);
		rel_find.setOnClickListener(this);
		rel_ask.setOnClickListener(this);
		rel_pay.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	private void initializeSocial() {
		@SuppressWarnings("unchecked")
		List<InsuranceInformation> sList = (List<InsuranceInformation>) cache
				.getAsObject(cache_name);
		if (sList != null) {
			freshListView(sList);
		}
	}
	/**
	 * Turns the located city into the display name by dropping a trailing "市", e.g. "广州市" becomes
	 * "广州" and the label "广州社保". With no location it falls back to "北京".
	 */
	private void inticity() {
		String city = BaseApplication.locationCity;
		String setcity;
		if (TextUtils.isEmpty(city)) {
			setcity="北京";
		}else {
			if (city.substring(city.length() - 1, city.length()).equals("市")) {
				setcity=city.substring(0, city.length() - 1);
			}else {
				setcity=city;
			}
		}
		tv_city.setText(setcity);
		mLabel_name=setcity+"社保";
	}
	/**
	 * 监听 初始化
	 */
	private void initializeListeners() {
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restores pull-up, which the error paths switch off by setting
						// PULL_FROM_START.
						mPullRefreshListView.setMode(Mode.BOTH);
						index = 1;
						queryMsgList(false,mLbel_id,mLabel_name);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPullRefreshListView.setMode(Mode.BOTH);
						// Advances to the next page before the request; the handler rolls this
						// back if the request fails.
						index++;
						queryMsgList(true,mLbel_id,mLabel_name);
					}
				});

		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Subtracts one because the pull-to-refresh list puts its header view at
						// position 0.
						goToActivity(position - 1);
					}
				});
	}

	/**
	 * 查询社保资讯列表
	 */
	private void queryMsgList(final boolean isMore, final String mLbel_id,final String mLabel_name) {
		if (CheckNetUtil.isNetworkAvailable(this)) {
			long base_time = new Date().getTime();
			// Page 1 uses the current time as base_time. Loading more uses the publish time of the
			// last shown item, so the next batch is asked for relative to what is already listed.
			if (isMore && !nList.isEmpty()) {
				base_time = nList.get(nList.size() - 1).getPublish_time();
				LogUtil.e("current", "more" + base_time);
			}
			
			RequestParams params = new RequestParams();
			params.put("label", mLbel_id);
			params.put("label_name",mLabel_name);
			params.put("base_time", String.valueOf(base_time));
			params.put("new_or_older", "2");
			params.put("page_count", "10");
			params.put("type", "2");

			HttpClient.postInformation(
					"get_messages_label_list_nopage.html",
					params, new MyAsyncHttpResponseHandler(this, null) {
						public void onStart() {
							super.onStart();
						}

						public void onSuccess(String json) {
							super.onSuccess(json);
							// An answer for a label that is no longer selected is ignored.
							if (!mLbel_id.equals(SocialActivity.this.mLbel_id)
									|| !mLabel_name.equals(SocialActivity.this.mLabel_name)) {
								return;
							}
							// The refresh indicator is stopped only after the stale check, so a
							// superseded answer leaves the newer request's spinner running.
							mPullRefreshListView.onRefreshComplete();
							if (JsonUtil.isReturnSuccess(json)) {
								mPullRefreshListView.setMode(Mode.BOTH);
								List<InsuranceInformation> list = ParseInsurance.parse(json, false);

								// Replace or append is decided by index, not by isMore. Only a
								// page-1 result replaces the list and overwrites the cache.
								if (index == 1) {
									freshListView(list);
									cache.put(cache_name,(Serializable) list);
								} else {
									refreshLoadMoreListView(list);
								}

								// Only a pull-down result scrolls back to the first row; a
								// load-more result keeps the current scroll position.
								if (!isMore) {
									((ListView) mPullRefreshListView
											.getRefreshableView())
											.setSelection(0);
								}
								// An empty batch means nothing more came back, so the user is told
								// everything is loaded.
								if (list.size() == 0) {
									ToastUtil.showMessage(SocialActivity.this,
											"已加载所有");
								}
							} else {
								// Rolls the page back so the next pull-up asks for the same page
								// again, e.g. a failed page 3 leaves index at 2. Pull-up stays
								// disabled until a pull-down sets BOTH again.
								if (index > 1) {
									index--;
								}
								mPullRefreshListView.setMode(Mode.PULL_FROM_START);
								String tipInfo = null;
								try {
									tipInfo = JsonUtil.getReturnInfoStr(json);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (!TextUtils.isEmpty(tipInfo)) {
									ToastUtil.showMessage(SocialActivity.this, tipInfo);
								}
							}
						}

						public void onFailure(Throwable arg0, String tipInfo) {
							super.onFailure(arg0, tipInfo);

							// A transport failure gets the same page rollback and pull-up lockout
							// as a server-reported error, but shows no message here.
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);

							if (index > 1) {
								index--;
							}
							
						}
						public void onFinish() {
							super.onFinish();
							// Runs after success or failure and stops the indicator in both cases,
							// including for ignored stale answers.
							mPullRefreshListView.onRefreshComplete();
						}
					});
		} else {
			netdisable();
		}
	}

	/**
	 * The list is cleared and refilled in place because the adapter holds this same nList object;
	 * assigning a new list would leave the adapter showing the old data.
	 */
	private void freshListView(List<InsuranceInformation> result) {
		nList.clear();
		if (!result.isEmpty()) {
			nList.addAll(result);
		}
		comListAdapter.notifyDataSetChanged();
	}

	private void refreshLoadMoreListView(List<InsuranceInformation> result) {
		nList.addAll(result);
		comListAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化完成后调到刷新动画后调到刷新状态
	 */
	public void freshMessage() {
		// 如果处于刷新状态则先取消刷新
		if (mPullRefreshListView.isRefreshing()) {
			// Ends any refresh in progress so that setRefreshing below starts a new one and fires
			// the listener again.
			mPullRefreshListView.onRefreshComplete();

		}
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setRefreshing(true);
		}
	}

	/**
	 * 跳转
	 */
	private void goToActivity(final int position) {
		// Opens the detail screen with the item, its message id and source 2. Request code 100 has
		// no branch in onActivityResult, which acts only on result code 109.
		InsuranceInformation information = nList.get(position);
		Intent intent = new Intent(this, InfordetailActivity.class);
		intent.putExtra(MESSAGE_INTENT_KEY, nList.get(position));
		intent.putExtra(INTENT_COM_ID_KEY, nList.get(position).getMessage_id());
		intent.putExtra(NEWS_DETAIL_SOURCE, 2);
		startActivityForResult(intent, 100);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_social:
			finish();
			break;
			case R.id.city_socihome:
				QuerySocialCity();
				break;
			case R.id.rel_soci_count:
				Intent intent1=new Intent(SocialActivity.this, SocialCountActivity.class);
				startActivity(intent1);
				break;
			case R.id.rel_soci_find:
				Intent intent2=new Intent(SocialActivity.this, SocialFindActivity.class);
				startActivity(intent2);
				break;
			// The two application fields are set before MainTabActivity starts, so they are
			// already in place when that screen opens.
			case R.id.rel_soci_ask:
				Intent intent4=new Intent(SocialActivity.this, MainTabActivity.class);
				application.jump_com="jumpcom";
				application.jump_social="jumpsocial";
				startActivity(intent4);
				break;
			case R.id.rel_soci_pay:
				Intent intent3=new Intent(SocialActivity.this, SocialPayActivity.class);
				startActivity(intent3);
				break;
			case R.id.rel_policy:
				ChangeBacground(true);
				message_type=6;
				mLbel_id="";
				// Switching tabs changes the label first, then calls freshMessage. Any answer
				// still pending for the old label then fails the check in onSuccess.
				mLabel_name=tv_city.getText().toString()+"社保";
				// PULL_FROM_START blocks pull-up until the new load's callback restores BOTH. The
				// pull-down listener also resets index to 1 before querying.
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				freshMessage();
				index = 1;
				break;
			case R.id.rel_info:
				ChangeBacground(false);
				message_type=356;
				mLbel_id="356";
				mLabel_name="社保";
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				freshMessage();
				index = 1;
				break;
		default:
			break;
		}
	}
	/**
	 * Highlights the left tab when is_left is true and the right tab otherwise, swapping both
	 * backgrounds and both text colours so exactly one tab looks selected.
	 */
	private void ChangeBacground(boolean is_left) {
		if (is_left) {
			rel_policy.setBackground(getResources().getDrawable(R.drawable.scoail_bac_leftradiusfocused));
			rel_info.setBackground(getResources().getDrawable(R.drawable.scoail_bacrightradius));
			tv_policy.setTextColor(getResources().getColor(R.color.white));
			tv_info.setTextColor(getResources().getColor(R.color.gray));
		}else {
			rel_policy.setBackground(getResources().getDrawable(R.drawable.scoail_bacleftradius));
			rel_info.setBackground(getResources().getDrawable(R.drawable.scoail_bac_rightradiusfocused));
			tv_policy.setTextColor(getResources().getColor(R.color.gray));
			tv_info.setTextColor(getResources().getColor(R.color.white));
		}
		
	}

	/**
	 * 查询社保城市列表
	 */
	private void QuerySocialCity() {
		RequestParams params = new RequestParams();
		// On success, opens the city picker with the parsed city list. Whatever the picker returns
		// with result code 109 is handled in onActivityResult.
		HttpClient.postintegral("social/queryCity", params,
				new MyAsyncHttpResponseHandler(SocialActivity.this, "获取城市中...") {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						Intent intent=new Intent(SocialActivity.this, SelectCityActivity.class);
						intent.putExtra("socialcity", (Serializable) ParseSocial.parse_city(json));
						intent.putExtra("is_quanguo",false);
						startActivityForResult(intent, 101);
					}
				});
	}
	private void netdisable() {

		// The background step does nothing. It exists so the toast and refresh completion run on
		// the main thread after the current refresh callback has returned.
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			protected void onPostExecute(Void result) {
				ToastUtil.showMessage(SocialActivity.this, "网络不通");
				mPullRefreshListView.onRefreshComplete();
				super.onPostExecute(result);
			}
		};

		netDisableTask.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns result code 109 is treated as a city choice. The label name
		// follows the new city only on the city tab (message_type 6), but the list is refreshed on
		// either tab.
		if (resultCode==109) {
			String cityName = data.getStringExtra("city");
			tv_city.setText(cityName);
			if (message_type == 6) {
				mLabel_name=cityName+"社保";
			}
			freshMessage();
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector first. The event is still passed on through
		// super, so list scrolling and clicks keep working.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
}
