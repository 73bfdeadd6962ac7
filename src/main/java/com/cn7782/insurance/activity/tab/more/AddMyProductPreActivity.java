/*
 * Lists products in a pull-to-refresh list, paged 10 at a time from product/queryProductList.
 * onCreate wires up the views, and 600 ms later it starts a pull-from-start refresh, whose
 * listener resets index to 1. Pulling up increments index and appends the next page. The response
 * callbacks either replace or extend mdata, which the adapter shares, and toggle the empty tip.
 * Tapping a row opens the product's web page, and the collection button starts
 * AddNewProductActivity for a result.
 */
package com.cn7782.insurance.activity.tab.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.adapter.tab.AddMyProductAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.Product;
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

import java.util.ArrayList;
import java.util.List;

public class AddMyProductPreActivity extends MyBaseActivity implements
		OnClickListener {
	/**
	 * init assigns a new list here before creating the adapter. freshListView and loadMoreListView
	 * then change that same list in place, so the adapter sees the changes.
	 */
	private List<Product> mdata = new ArrayList<Product>();
	private TextView mcollection;
	private TextView nothing_tip;
	private RelativeLayout back;
	private PullToRefreshListView mlist;
	private AddMyProductAdapter adapter;
	/**
	 * Page index starting at 1. It is lowered after a failed load, so the next pull-up asks for
	 * the same page again.
	 */
	private int index;
	private String managerId = "";
	/**
	 * is_chat stays false in this class, so every row click opens the product page.
	 */
	private boolean is_chat = false;
	private String userName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_my_product);
		managerId = SharepreferenceUtil.getUserId();
		init();
		initializeListeners();
		Handler handler = new Handler();
		// Posted on the main thread's handler, so the first load begins 600 ms after onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				freshMessage();
			}
		}, 600);
	}


	public void freshMessage() {
		if (mlist.isRefreshing()) {
			ToastUtil.showToastShort(this,"正在加载中，请稍后");
		} else if (mlist != null) {
			// Setting refreshing with mode PULL_FROM_START invokes the pull-down listener below,
			// which loads page 1.
			mlist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mlist.setRefreshing(true);
		}

	}
	private void initializeListeners()
	{
		mlist.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The mode is switched back to BOTH because an empty page or an error earlier may
				// have limited it to PULL_FROM_START, which disables pull-up.
				mlist.setMode(Mode.BOTH);
				index = 1;
				String type ="";
				String company="";
				String sortType="";
				String collect_id = "";
				// Every filter is sent empty, so the query is limited only to products that
				// support online purchase.
				queryOrgList(type,company,collect_id,sortType);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mlist.setMode(Mode.BOTH);
				index++;
				String type ="";
				String company="";
				String sortType="";
				queryOrgList(type,company,"",sortType);
			}
		});
		mlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 belongs to the pull-to-refresh list's header, so row positions are
				// shifted by one against mdata.
				Product pro = mdata.get(position-1);
				if(!is_chat){
					String url ="http://203.0.113.10:8066/insu-web/product/"+pro.getPro_id()+"?scene=app&isShowBtn=1&isFree=0";
					Intent intent = new Intent(AddMyProductPreActivity.this,WebActivityCommon.class);
					intent.putExtra("url", url);
					intent.putExtra("backlastName", "产品");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Parameters map as status to product_insu_type, company_id to company, and k to productIds.
	 */
	private void queryOrgList(String status, String company_id,String k,String sortType) {

		if (CheckNetUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.put("page_index", index+"");
			params.put("page_count", 10+"");
			params.put("company", company_id);
			params.put("product_insu_type", status);
			params.put("productIds", k);
			params.put("support_online", "1");
			params.put("condition_sort", sortType);
			HttpClient.postintegral("product/queryProductList", params, new MyAsyncHttpResponseHandler(this,null) {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int arg0,String arg1) {
					super.onSuccess(arg0,arg1);
					LogUtil.i("cd","publish >> " + arg1);
					mlist.onRefreshComplete();
					if (ParseJson.isSuccess(arg1)) {
						List<Product> list = ParseJson.parse_product(arg1,true);
						// Page 1 replaces the rows and later pages append. For example, if page 3
						// returns 0 items, nothing is added and pull-up is switched off below.
						if (index == 1) {
							freshListView(list);
						} else {
							loadMoreListView(list);
						}
						if (list.size() == 0) {//no data
							mlist.setMode(Mode.PULL_FROM_START);
						}

					} else {
						// freshListView(null) keeps the current rows and only updates the empty
						// tip.
						mlist.setMode(Mode.PULL_FROM_START);
						freshListView(null);
						// For example, if a pull-up from page 2 to 3 fails, index drops back to 2.
						if (index > 0) {
							index--;
						}
						ToastUtil.showToastShort(
								AddMyProductPreActivity.this,
								getResources().getString(
										R.string.get_message_failure));
					}
				}

				@Override
				public void onFailure(Throwable error, String tipInfo) {
					super.onFailure(error, tipInfo);
					mlist.onRefreshComplete();
					mlist.setMode(Mode.PULL_FROM_START);
					freshListView(null);
					if (index > 0) {
						index--;
					}
					ToastUtil.showToastShort(AddMyProductPreActivity.this,
							tipInfo);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					
					mlist.onRefreshComplete();
				}
			});
			
		} else {
			netdisable();
		}
	}
	/**
	 * 网络不可用执行方法
	 */
	private void netdisable() {
		// The background step is empty. onPostExecute then runs the toast and list reset on the
		// main thread after the current call returns, rather than inside the refresh listener
		// call.
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ToastUtil.showToastShort(AddMyProductPreActivity.this, getResources().getString(R.string.net_disable));
				mlist.onRefreshComplete();
				mlist.setMode(Mode.PULL_FROM_START);
				freshListView(null);
				super.onPostExecute(result);
			}
		};
		netDisableTask.execute();
	}

	

	/**
	 * A null result keeps the current rows, and a non-null one replaces them.
	 */
	private void freshListView(List<Product> result) {
		if (result != null) {
			mdata.clear();
			mdata.addAll(result);
		}
		adapter.notifyDataSetChanged();
		if (null == mdata || mdata.size() == 0) {
			nothing_tip.setVisibility(View.VISIBLE);
		}else {
			nothing_tip.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a non-empty page is appended, but the adapter and the empty tip are refreshed either
	 * way.
	 */
	private void loadMoreListView(List<Product> result) {
		if (result != null && result.size() > 0) {
			mdata.addAll(result);
		}
		adapter.notifyDataSetChanged();
		if (null == mdata || mdata.size() == 0) {
			nothing_tip.setVisibility(View.VISIBLE);
		}else {
			nothing_tip.setVisibility(View.GONE);
		}
	}



	private void init() {
		mcollection = (TextView) findViewById(R.id.tv_pro_collection);
		nothing_tip = (TextView) findViewById(R.id.product_nothing_tip);
		back=(RelativeLayout)findViewById(R.id.comback_product);
		mlist = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_product);
		mdata = new ArrayList<Product>();
		mlist.setMode(Mode.BOTH);
		adapter = new AddMyProductAdapter(this,mdata,managerId);
		mlist.setAdapter(adapter);
		back.setOnClickListener(this);
		mcollection.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comback_product:
			finish();
			break;
		case R.id.tv_pro_collection:
			getProductlib();
			break;
		default:
			break;
		}
	}
	private void getProductlib()
	{
		Intent intent=new Intent(this, AddNewProductActivity.class);
		// Request code 1 identifies this launch when a result comes back.
		startActivityForResult(intent, 1);
	}
	
}
