/*
 * Shows a pull-to-refresh list of information items for one label, fetched from the server by the
 * label id and name taken from the launching intent. onCreate reads the intent, builds the title
 * and the list, then starts a first query. Pull-down, a label tapped inside a row and result code
 * 20 from the detail screen set refresh_type to 0 and query from the fixed base time, which
 * replaces the list. Pull-up sets refresh_type to 1 and asks from the last item's publish time,
 * which appends to the list. refresh_type is the shared state that tells onSuccess whether to
 * replace or append, and result code 102 writes the detail screen's counts back into one item.
 */
package com.cn7782.insurance.activity.tab.information;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.BaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.MessageLabelAdapter;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseInsurance;
import com.cn7782.insurance.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 *	标签页
 */
public class LabelActivity extends BaseActivity{
	
	/**
	 * Keys read both from the launching intent and from result data with code 20.
	 */
	public static String LABEL_INTENT_ID_KEY = "label_intent_id_key";
	public static String LABEL_INTENT_NAME_KEY = "label_intent_name_key";
	
	private View titlebar;										//标题栏布局
	DisplayImageOptions options;
	DisplayImageOptions recommendOptions;
	
	private MessageLabelAdapter messageAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private TextView	nothingTip;								//没有数据 提示
	private Handler mHandler;
	private List<InsuranceInformation> mListItems;
	
	TextView titleTv;
	private String mLbel_id = "";
	private String mLabel_name = "";
	/**
	 * Read from the "intent_com_id_from" extra and -1 when that extra is absent; the value 3 makes
	 * the label name come from "intent_com_id_key".
	 */
	public int source = -1;
	private int refresh_type = 0;			//刷新的类型 0：顶部刷新；1：底部刷新
	
	// 左右滑动事件响应
	private GestureDetector mGestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);
		initialize();
		initializeTitle();
		initializeViews();
		initializeListView();
		initializeListeners();
		// The indicator is shown 100 ms later through a new Handler, but the first query starts at
		// once; refresh_type is still 0, so its result replaces the empty list.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.setRefreshing(true);			
			}
		}, 100);
		queryMessageList(3382284800000L);
	}
	
	/**
	 * 刷新页面
	 */
	private void freshMessage() {
		// When a refresh is already showing, it is closed and a wait message is shown instead of a
		// new one starting; otherwise the indicator is switched on.
		if (mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
			ToastUtil.showMessage(this, "正在加载中，请稍后");
		} else {
			if (mPullRefreshListView != null) {
				mPullRefreshListView.setRefreshing(true);
			}
		}
	}
	
	private void initialize() {
		source = getIntent().getIntExtra("intent_com_id_from", -1);
		mGestureDetector = new GestureDetector(new MyGestureListener(LabelActivity.this));
		if(source == 3){
			//从相关标签中进入
			mLabel_name = getIntent().getStringExtra("intent_com_id_key");
		}
		mHandler = new Handler();
		mListItems = new ArrayList<InsuranceInformation>();
		options = DisplayImageUtil.initialize(R.drawable.default_brakeimage);
		// The id and name are taken only when both extras are present; with only one of them, both
		// keep their earlier values, which are empty or the name read for source 3.
		boolean isHasLabelId = getIntent().hasExtra(LABEL_INTENT_ID_KEY);
		boolean isHasLabelName = getIntent().hasExtra(LABEL_INTENT_NAME_KEY);
		if(isHasLabelId){
			if(isHasLabelName){
				//两个都有
				mLbel_id = getIntent().getStringExtra(LABEL_INTENT_ID_KEY);
				mLabel_name = getIntent().getStringExtra(LABEL_INTENT_NAME_KEY);
			}
		}
	}
	
	private void initializeViews(){
		titlebar = findViewById(R.id.titlebar);
		titlebar.setBackgroundColor(getResources().getColor(R.color.main_green));
	}
	
	/**
	 * 标题栏
	 */
	private void initializeTitle() {
		titleTv = (TextView)findViewById(R.id.topbar_title);
		titleTv.setTextColor(0xffffffff);
		
		// onCreate runs initialize first, so mLabel_name already holds the label name from the
		// intent here.
		titleTv.setText(mLabel_name);
		
		ImageView leftBtn = (ImageView)findViewById(R.id.menuBtn);
		leftBtn.setBackgroundResource(R.drawable.back_top_pressed);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LabelActivity.this.onBackPressed();
			}
		});

		ImageView rightBtn = (ImageView) findViewById(R.id.freshBtn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPullRefreshListView.setRefreshing(true);
				// Queries again from the fixed base time; how the result is merged depends on the
				// refresh_type that is currently set.
				queryMessageList(3382284800000L);
			}
		});
	}
	
	private void initializeListView() {
		nothingTip = (TextView) findViewById(R.id.nothing_tip);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// A label tapped inside a row switches this screen to that label: the title changes,
		// refresh_type becomes 0 so the result replaces the list, and the list scrolls to its
		// first row.
		messageAdapter = new MessageLabelAdapter(this, mListItems, options, new MessageLabelAdapter.IOnLabelClickListener() {
			
			@Override
			public void onClick(View v, String label_id, String label_name) {
				//相应点击事件 刷新页面
				mLbel_id = label_id;
				mLabel_name = label_name;
				//刷新当前页面
				titleTv.setText(mLabel_name);
				//设置刷新类型
				refresh_type = 0;
				mPullRefreshListView.setRefreshing(false);
				ListView actualListView = mPullRefreshListView.getRefreshableView();
				actualListView.setSelection(0);
				
				queryMessageList(3382284800000L);
				
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(messageAdapter);
	}
	
	/**
	 * 事件相应
	 */
	private void initializeListeners() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//从上往下拉
				//下拉刷新 还按照原本的条件去刷新
				refresh_type = 0;
				queryMessageList(3382284800000L);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//从下往上拉
				refresh_type = 1;
				//加载当前最后一条信息之前的信息
				long base_time = 3382284800000L;
				// Paging works by time: the publish_time of the last item becomes base_time for
				// the next request. For example, a last item with publish time 1000 sends
				// base_time "1000". An empty list falls back to the fixed base time.
				if(mListItems != null && mListItems.size() != 0){
					base_time = ((InsuranceInformation)mListItems.get(mListItems.size() - 1)).getPublish_time();
				}
				queryMessageList(base_time);
			}
		});
		
		// 条目相应事件
				mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// One is subtracted because the pull-to-refresh list counts its header
						// view as position 0, so the first data row arrives as position 1.
						goToActivity(position - 1);
					}
				});
	}
	
	
	/**
	 * 跳转到咨询详情页
	 * @param position
	 */
	private void goToActivity(int position) {
		// The item, its message id and its position are sent; the position comes back with result
		// code 102 so onActivityResult can update that same item.
		InsuranceInformation information = mListItems.get(position);
			// 详情页面
			Intent intent = new Intent(this, InfordetailActivity.class);
			// 传递数据到详情页面
			intent.putExtra("message_intent_key", mListItems.get(position));
			intent.putExtra("intent_com_id_key", mListItems.get(position).getMessage_id());
			intent.putExtra("message_position_key", position);
			//标识详情源头
			intent.putExtra("news_detail_source", 1);
			
			startActivityForResult(intent, 100);
	}
	
	// 查询消息列表
	private void queryMessageList(final long base_time) {
		// Without a network no request is sent; netdisable only closes the refresh indicator, and
		// the list keeps what it showed.
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			// 网络不可用
			netdisable();
			return;
		}
		RequestParams params = new RequestParams();
		//附加条件
		params.put("label", mLbel_id);
		params.put("label_name", mLabel_name);
		// Every value is sent as a string; page_count asks for 10 items in each request.
		params.put("base_time", String.valueOf(base_time));
		params.put("new_or_older", "2");
		params.put("page_count", "10");
		params.put("type", "2");
		
		// onStart closes the pull indicator as soon as the request begins, onSuccess fills the
		// list, and onFinish closes any indicator that is still showing.
		HttpClient.postInformation("get_messages_label_list_nopage.html", params, new MyAsyncHttpResponseHandler(LabelActivity.this, null){

			@Override
			public void onStart() {
				super.onStart();
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				// A reply that JsonUtil.isReturnSuccess rejects leaves both the list and the empty
				// tip unchanged.
				if (JsonUtil.isReturnSuccess(json)) {
					// 返回的结果
					List<InsuranceInformation> list = ParseInsurance.parse(json, false);
					// 数据请求成功
					if (LabelActivity.this.refresh_type == 0) {
						// 刷新
						LabelActivity.this.freshListView(list);
					} else {
						// 加载更多
						LabelActivity.this.loadMoreListView(list);
					}
					// 判断是否加载到了数据
					if (mListItems.size() == 0) {
						nothingTip.setVisibility(View.VISIBLE);
					} else {
						nothingTip.setVisibility(View.GONE);
					}
				
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
		
	}
	
	/**
	 * 下拉刷新
	 * @param result
	 */
	private void freshListView(List<InsuranceInformation> result) {
		// 刷新
		mListItems.clear();
		// The list object handed to the adapter is cleared and refilled rather than swapped for a
		// new one, and the adapter is notified afterwards.
		mListItems.addAll(result);
		messageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载更多
	 * @param result
	 */
	private void loadMoreListView(List<InsuranceInformation> result) {
		// 加载更多
		mListItems.addAll(result);
		messageAdapter.notifyDataSetChanged();
		// onSuccess runs the same check on the whole list right after this call.
		if (messageAdapter.getCount() == 0) {
			// 提示没有数据记录
			nothingTip.setVisibility(View.VISIBLE);
		} else {
			// 隐藏提示信息
			nothingTip.setVisibility(View.GONE);

		}
	}
	
	/**
	 * 网络不可用
	 */
	private void netdisable() {
		// The background step does nothing; onPostExecute then calls onRefreshComplete on the UI
		// thread, after the current call has returned.
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mPullRefreshListView.onRefreshComplete();
				super.onPostExecute(result);
			}
		};
		netDisableTask.execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; requestCode, which is 100 for the detail screen, is not
		// used.
		switch (resultCode) {
		case 20:
			//回去 重新刷新
			
			mLbel_id = data.getStringExtra(LABEL_INTENT_ID_KEY);
			mLabel_name = data.getStringExtra(LABEL_INTENT_NAME_KEY);
			titleTv.setText(mLabel_name);
			refresh_type = 0;
			queryMessageList(3382284800000L);
			
			break;
		case 102:
			// Code 102 returns the like, dislike and comment counts from the detail screen;
			// missing extras default to 0, so a missing position would point at the first item.
			int b_t_m_like = data.getIntExtra("b_t_m_like_key", 0);
			int b_t_m_uninterest = data.getIntExtra("b_t_m_uninterest_key", 0);
			int b_t_m_comment = data.getIntExtra("b_t_m_comment_key", 0);
			int position = data.getIntExtra("message_position_key", 0);
			InsuranceInformation tzInfo = null;
			if (position >= 0) {
				tzInfo = mListItems.get(position);
			}
			if (tzInfo != null) {
				tzInfo.setLikes_number(b_t_m_like);
				tzInfo.setCais_number(b_t_m_uninterest);
				tzInfo.setComments_number(b_t_m_comment);
			}
			//刷新列表
			messageAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector before normal dispatch, so MyGestureListener
		// also sees swipes made over the list; its return value never stops the event.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
