/*
 * Shows the user's collected products in a pull-to-refresh list. On create, the cached first page
 * under cache_name is shown at once, and after 600 ms the list is put into the refreshing state to
 * load fresh data. Pull-down reloads page 1, and pull-up requests the next page of 10, filtered by
 * the product ids saved in preferences. Page 1 replaces both the list and the cache, while later
 * pages are only appended. A failure rolls the page counter back and shows an empty-state tip
 * whose text depends on loadSuccess. Returning from a product's detail page reloads page 1.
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
import android.widget.AdapterView;
import android.widget.ListView;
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

/**
 * 我的收藏产品界面
 */
public class MyProductCollecActivity extends MyBaseActivity implements
		View.OnClickListener {
	/**
	 * Set to the current instance in initview; onDestroy clears it only if it still points to this
	 * one, so a newer instance is not wiped.
	 */
	public static MyProductCollecActivity myProductCollecActivity;
	private GestureDetector mGestureDetector;
	private RelativeLayout back;
	private PullToRefreshListView mlist;
	private insupro_adapter adapter;
	/**
	 * Current page, starting at 1. Pull-up increments it before the request, and a failure
	 * decrements it, so 2 becomes 3 and then back to 2, and the next pull-up retries page 3.
	 */
	private int index = 1;
	private List<Product> mdata;
	private ACache aCache;
	private TextView nothing_tip;
	/**
	 * Chooses the empty-list text: the no-product tip after a successful load, the general tip
	 * after a failed one.
	 */
	private boolean loadSuccess = true;
	private String cache_name = "MYPRODOLLECT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myproduccollec);
		initview();
		initializeListeners();

		initializeCom();

		// The 600 ms delay lets the cached list render before the refresh starts.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				freshMessage();
			}

		}, 600);
	}

	private void initview() {
		myProductCollecActivity = this;
		back = (RelativeLayout) findViewById(R.id.comback_myprocollec);
		nothing_tip = (TextView) findViewById(R.id.nothing_tip_pro);
		aCache = ACache.get(this);
		mlist = (PullToRefreshListView) findViewById(R.id.list_procollect);
		mdata = new ArrayList<Product>();

		mlist.setMode(Mode.BOTH);
		adapter = new insupro_adapter(this, mdata, false, "1");
		mlist.setAdapter(adapter);

		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		back.setOnClickListener(this);
	}

	private void initializeListeners() {
		mlist.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restored on each pull because an empty page or a failure switches the list to
				// pull-down only.
				mlist.setMode(Mode.BOTH);
				index = 1;
				String type = "", company = "";
				queryOrgList(type, company);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mlist.setMode(Mode.BOTH);
				index++;
				String type = "", company = "";
				queryOrgList(type, company);
			}
		});

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Position is shifted by one for the refresh header row at position 0.
				Product pro = mdata.get(arg2 - 1);
				String url = HttpClient.server("http://203.0.113.10:8066/insu-web/product/")
						+ pro.getPro_id() + "?scene=app&isShowBtn=0";
				Intent intent = new Intent(MyProductCollecActivity.this,WebViewProduct.class);
				intent.putExtra("url", url);
				intent.putExtra("name", pro.getPro_name());
				intent.putExtra("pro_id", pro.getPro_id());
				intent.putExtra("code", pro.getCode());
				intent.putExtra("maxage", pro.maxage);
				intent.putExtra("minage", pro.minage);
				// Any result from the detail page triggers onActivityResult, which reloads page 1
				// whatever the code.
				startActivityForResult(intent, 112);
			}
		});
	}

	private void initializeCom() {
		// Unchecked cast; the cache only ever receives lists written by queryOrgList, and null
		// means nothing cached yet.
		List<Product> comList = (List<Product>) aCache.getAsObject(cache_name);
		if (comList != null) {
			freshListView(comList);
		}
	}

	private void queryOrgList(String type, String company) {
		if (CheckNetUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			// With no saved ids, the server's products are ignored on success, and the list and
			// cache are emptied.
			final String productIds = SharepreferenceUtil.getPrefrerences("product_id");
			params.put("page_index", index + "");
			params.put("page_count", "10");
			params.put("company", company);
			params.put("product_insu_type", type);
			params.put("productIds", productIds);

			HttpClient.postintegral("product/queryProductList", params,new MyAsyncHttpResponseHandler(this, null) {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int arg0, String json) {
					super.onSuccess(arg0, json);
					LogUtil.i("cd", "publish >> " + json);
					mlist.onRefreshComplete();
					if (ParseJson.isSuccess(json)) {
						if(TextUtils.isEmpty(productIds)){
							loadSuccess = true;
							List<Product> list = new ArrayList<Product>();
							aCache.put(cache_name, (Serializable) list);
							mdata.clear();
							adapter.notifyDataSetChanged();
						}else{
							loadSuccess = true;
							List<Product> list = ParseJson.parse_product(json, false);
							// Only page 1 is cached, so a restart shows at most the first page
							// until the refresh finishes.
							if (index == 1) {
								aCache.put(cache_name, (Serializable) list);
								freshListView(list);
							} else {
								loadMoreListView(list);
							}
							// An empty page means the end was reached, so pull-up is turned off
							// until the next pull-down.
							if (list.size() == 0) {
								mlist.setMode(Mode.PULL_FROM_START);
							}
						}
					} else {
						mlist.setMode(Mode.PULL_FROM_START);
						loadSuccess = false;
						freshListView(null);
						// The guard stops index going below zero; a failed page-1 load leaves it
						// at 0, so a following pull-up asks for page 1 again.
						if (index > 0) {
							index--;
						}
					}
				}

				@Override
				public void onFailure(Throwable arg0, String tipInfo) {
					super.onFailure(arg0, tipInfo);
					mlist.onRefreshComplete();
					mlist.setMode(Mode.PULL_FROM_START);
					loadSuccess = false;
					freshListView(null);
					if (index > 0) {
						index--;
					}
					// The toast is shown only when the handler supplied a message.
					if (!TextUtils.isEmpty(tipInfo)) {
						ToastUtil.showToastShort(MyProductCollecActivity.this,tipInfo);
					}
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
	 * A null result keeps the current items and only refreshes the adapter and the empty tip.
	 */
	private void freshListView(List<Product> result) {
		if (result != null) {
			mdata.clear();
			mdata.addAll(result);
		}
		adapter.notifyDataSetChanged();
		if (mdata == null || mdata.size() == 0) {
			if (loadSuccess) {
				nothing_tip.setText(R.string.nothin_product_tip);
			} else {
				nothing_tip.setText(R.string.nothing_tip);
			}
			nothing_tip.setVisibility(View.VISIBLE);
		} else {
			nothing_tip.setVisibility(View.GONE);
		}
	}

	private void loadMoreListView(List<Product> result) {
		// Appends only non-empty pages; the tip check still runs so a failed first load can still
		// show its message.
		if (result != null && result.size() > 0) {
			mdata.addAll(result);
		}
		adapter.notifyDataSetChanged();
		if (mdata == null || mdata.size() == 0) {
			if (loadSuccess) {
				nothing_tip.setText(R.string.nothin_product_tip);
			} else {
				nothing_tip.setText(R.string.nothing_tip);
			}
			nothing_tip.setVisibility(View.VISIBLE);
		} else {
			nothing_tip.setVisibility(View.GONE);
		}
	}

	public void freshMessage() {
		// A second trigger while a load is running just asks the user to wait.
		if (mlist.isRefreshing()) {
			ToastUtil.showToastShort(MyProductCollecActivity.this, "正在加载中，请稍后");
		} else {
			if (mlist != null) {
				mlist.setMode(Mode.PULL_FROM_START);
				mlist.setRefreshing(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comback_myprocollec:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Always restarts from page 1, discarding any loaded later pages.
		index = 1;
		queryOrgList("", "");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		if (myProductCollecActivity == this) {
			myProductCollecActivity = null;
		}
		super.onDestroy();
	}

	private void netdisable() {
		// The empty background step only defers onPostExecute to a later pass on the main thread,
		// where the refresh is ended and the offline toast is shown.
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ToastUtil.showToastShort(MyProductCollecActivity.this,getResources().getString(R.string.net_disable));
				mlist.onRefreshComplete();
				mlist.setMode(Mode.PULL_FROM_START);
				// The shown items are kept; loadSuccess is not changed, so the tip text follows
				// the last load's outcome.
				freshListView(null);
				super.onPostExecute(result);
			}
		};
		netDisableTask.execute();
	}
}
