/*
 * Shows a paged list of insurance products in a pull-to-refresh list and opens a product's web
 * page on tap. Any page 1 cached under cache_name is shown first. 600 ms after creation a
 * programmatic refresh starts, which reaches the pull-down listener and posts page 1 to
 * product/queryProductList. Pull-up fetches the next page and appends it. The index field carries
 * the page number across the listener, the request callbacks and the offline path. On failure, on
 * an empty page or when offline, the list drops to pull-from-start mode so no further pages are
 * requested until the next pull-down.
 */
package com.cn7782.insurance.activity.tab.more;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.Product;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsuProductJWActivity extends MyBaseActivity implements OnClickListener, OnDismissListener{

	private RelativeLayout back;
	private PullToRefreshListView mlist;
	private GestureDetector mGestureDetector;
	private List<Product> mdata;
	private insupro_adapter adapter;
	private TextView mcollection;
	/**
	 * Page number, starting at 1. Pull-down resets it to 1, pull-up adds one, and a failed request
	 * takes one back off.
	 */
	private int index=1;
	private ACache aCache;
	/**
	 * Only the page-1 result is written under this key, and initializeCom reads it back at
	 * startup.
	 */
	private String cache_name="PRODUCTJW";
	private TextView nothing_tip;
	/**
	 * When true, the next pull-down sends the stored collected product ids as the productIds
	 * filter. It is then reset, so only that single refresh is filtered.
	 */
	private boolean is_collect=false;//判断为收藏界面
	/**
	 * Taken from the intent. When true, the collection button is hidden and item taps open
	 * nothing.
	 */
	private boolean is_chat = false;
	/**
	 * These four values are sent unchanged with every list request. support_online defaults to
	 * "1".
	 */
	private String typename="";
	private String companyname="";
	private String sortTypename="";
	private String support_onlinename="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_jw);
		initview();
		initializeListeners();
		initializeCom();
		// The listeners are registered before this runnable fires, so the programmatic refresh
		// reaches onPullDownToRefresh; the cached list is already on screen by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				freshMessage();
			}
		}, 600);
	}
	
	private void initview(){
		back=(RelativeLayout) findViewById(R.id.comback_product);
		mcollection=(TextView) findViewById(R.id.tv_pro_collection);
		nothing_tip = (TextView) findViewById(R.id.product_nothing_tip);
		if(getIntent().hasExtra("is_chat")){
			is_chat = getIntent().getBooleanExtra("is_chat", false);
		}
		aCache=ACache.get(this);
		mlist=(PullToRefreshListView) findViewById(R.id.pull_refresh_list_product);
		mdata=new ArrayList<Product>();
		// Mode.BOTH allows both pull directions. Later code switches to PULL_FROM_START to stop
		// load-more, and each pull-down or pull-up sets BOTH again.
		mlist.setMode(Mode.BOTH);
		// The adapter holds mdata itself, so freshListView and loadMoreListView change that list
		// in place and then notify the adapter.
		adapter=new insupro_adapter(this,mdata,is_chat,"0");
		mlist.setAdapter(adapter);
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		mcollection.setVisibility(is_chat?View.GONE:View.VISIBLE);
		back.setOnClickListener(this);
		mcollection.setOnClickListener(this);
	}
	
	/**
	 * <p>功能：列表加载缓存数据</p>
	 */
	private void initializeCom(){
		 // Unchecked cast of the cached object. It is null when nothing is cached, and the list
		 // then stays empty until the network answers.
		 List<Product> comList = (List<Product>) aCache.getAsObject(cache_name);
		 if (comList!=null) {
			 freshListView(comList);
		}
	}
	
	/**
	 * <p>功能：下拉刷新、分页加载</p>
	 */
	private void initializeListeners(){
		mlist.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mlist.setMode(Mode.BOTH);
				index=1;
				String type = typename;
				String company = companyname;
				String sort_type = sortTypename;
				String support_online = support_onlinename;
				// The collection ids are read before is_collect is cleared on the following lines.
				String collect_id = getcollrctionID(is_collect);
				queryOrgList(type,company,collect_id ,sort_type,support_online);
				is_collect = false;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mlist.setMode(Mode.BOTH);
				// Advanced before the request, so with page 1 shown the request asks for
				// page_index 2.
				index++;
				String type = typename;
				String company = companyname;
				String sort_type = sortTypename;
				String support_online = support_onlinename;
				// Pull-up always sends an empty productIds, so the collection filter never reaches
				// pages after the first.
				queryOrgList(type,company,"",sort_type,support_online);
			}
		});
		
		mlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its loading header at position 0, so the first
				// product arrives at position 1 and maps to mdata index 0.
				final Product pro = mdata.get(position-1);
				if(!is_chat){
					// The detail URL is the server base plus the product id plus fixed query
					// flags. The product's age limits and discount travel as extras alongside it.
					String url = HttpClient.server("http://203.0.113.10:8066/insu-web/product/")+ pro.getPro_id()+"?scene=app&isShowBtn=1&isFree=0";
					Intent intent = new Intent(InsuProductJWActivity.this, WebViewProduct.class);
					intent.putExtra("url", url);
					intent.putExtra("name", pro.getPro_name());
					intent.putExtra("pro_id", pro.getPro_id());
					intent.putExtra("code", pro.getCode());
					intent.putExtra("maxage", pro.maxage);
					intent.putExtra("minage", pro.minage);
					intent.putExtra("discount", pro.discount);
					intent.putExtra("backlastName", "产品");
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * <p>产品列表</p>
	 */
	private void queryOrgList(String type, String company, String collection_id, String sortType, String support_online){
		if(CheckNetUtil.isNetworkAvailable(InsuProductJWActivity.this)){
		RequestParams params = new RequestParams();
		// page_index is the 1-based index. Page size is fixed at 10 items.
		params.put("page_index", index + "");
		params.put("page_count", "10");
		params.put("company", company);
		params.put("product_insu_type", type);
		params.put("productIds", collection_id);
		params.put("support_online", support_online);
		params.put("condition_sort", sortType);
		HttpClient.postintegral("product/queryProductList", params, new MyAsyncHttpResponseHandler(
				InsuProductJWActivity.this, null) {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, String json) {
				super.onSuccess(statusCode, json);
				LogUtil.i("cd", "publish >> " + json);
				mlist.onRefreshComplete();
				if (ParseJson.isSuccess(json)) {
					 List<Product> list= ParseJson.parse_product(json,true);
					 // Page 1 replaces the list and refreshes the cache; any other page is
					 // appended.
					 if(index==1){//刷新
						 aCache.put(cache_name,(Serializable)list);
						 freshListView(list);
					 }else{//加载
						 loadMoreListView(list);
					 }
					 // An empty page means the end was reached, so pull-up is disabled. An empty
					 // page 1 also clears the list and shows nothing_tip.
					 if(list.size()==0){
					 mlist.setMode(Mode.PULL_FROM_START);
					 }
				} else {
                      // Passing null to freshListView keeps the current items and only updates
                      // nothing_tip. Stepping index back makes a failed page 3 leave index at 2,
                      // and the guard keeps it from going below 0.
                      mlist.setMode(Mode.PULL_FROM_START);
                      freshListView(null);
                      if(index > 0){
                    	index--;
  					  }
  					ToastUtil.showToastShort(InsuProductJWActivity.this, getResources().getString(R.string.get_message_failure));
				}
			}

			@Override
			public void onFailure(Throwable throwable, String tipInfo) {
				super.onFailure(throwable, tipInfo);
				mlist.onRefreshComplete();                     
				mlist.setMode(Mode.PULL_FROM_START);     
				freshListView(null);            
				if(index > 0){
					index--;
					}
				if (!TextUtils.isEmpty(tipInfo)) {
					ToastUtil.showToastShort(InsuProductJWActivity.this, tipInfo);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mlist.onRefreshComplete();
			}
		});
		}else{
			netdisable();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector first. Its result is ignored, so normal
		// dispatch always continues.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * A non-null result replaces the contents, and an empty list clears them. Null leaves the
	 * items as they are and only recomputes the empty-tip visibility.
	 */
	private void freshListView(List<Product> result) {
		if (result != null) {
			mdata.clear();
			mdata.addAll(result);
		}
		adapter.notifyDataSetChanged();
		if(mdata==null||mdata.size()==0){
			nothing_tip.setVisibility(View.VISIBLE);
		}else{
			nothing_tip.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty page leaves mdata unchanged. Otherwise the page is appended after the items
	 * already shown.
	 */
	private void loadMoreListView(List<Product> result) {
		if (result != null && result.size() > 0) {
			mdata.addAll(result);
		}
		adapter.notifyDataSetChanged();
		if(mdata==null||mdata.size()==0){
			nothing_tip.setVisibility(View.VISIBLE);
		}else{
			nothing_tip.setVisibility(View.GONE);
		}
	}
	//刷新
	public void freshMessage() {
		// A refresh already running gets a toast instead of a second request. Otherwise the list
		// is set to pull-from-start and refreshing with scroll, which makes the library call
		// onPullDownToRefresh.
		if (mlist.isRefreshing()) {
			ToastUtil.showToastShort(this, "正在加载中，请稍后");
		} else if (mlist != null) {
			mlist.setMode(Mode.PULL_FROM_START);
			mlist.setRefreshing(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comback_product:
			finish();
			break;
		case R.id.tv_pro_collection:
			Intent intent = new Intent(this,MyProductCollecActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Ends any refresh in progress, then starts a new one.
	 */
	private void refreshData() {
		if(mlist.isRefreshing()){
			mlist.onRefreshComplete();
		}
		mlist.setRefreshing();
	}
	
	/**
	 * <p>获取收藏id集合</p>
	 */
	private String getcollrctionID(boolean is_collect){
		String id ="";
		if(is_collect){
			 id = SharepreferenceUtil.getPrefrerences("product_id");
		}
		return id;
	}
	
	private void netdisable(){
		// The background step does nothing. onPostExecute then runs the offline handling on the
		// main thread as a later step, after the current refresh callback has returned.
		AsyncTask<Void, Void, Void> netDisable = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ToastUtil.showToastShort(InsuProductJWActivity.this, getResources().getString(R.string.net_disable));
				mlist.onRefreshComplete();
	            mlist.setMode(Mode.PULL_FROM_START);
	            freshListView(null);
				super.onPostExecute(result);
			}
		};
		netDisable.execute();
	}

	@Override
	public void onDismiss() {
		
	}

	
	}
