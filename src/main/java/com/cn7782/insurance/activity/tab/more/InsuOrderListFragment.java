/*
 * Shows one tab of the signed-in user's insurance orders for a single state code, which
 * newInstance stores in the arguments and onCreate reads back. onCreateView builds the
 * pull-to-refresh list and shows any first page cached under "insu_order_" plus the state, then
 * starts a pull-down refresh after 600 ms; onResume also reloads page 1. queryOrgList sends "CS00"
 * to the unpaged received-record request and every other state to the paged policy query. The
 * response handlers share the index page counter, nList, the cache, loadSuccess and the empty-list
 * tip. The raw response is kept in insujson so an item click can parse the insurer details for its
 * row.
 */
package com.cn7782.insurance.activity.tab.more;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.adapter.FreeInsuOrderAdapter;
import com.cn7782.insurance.adapter.InsuOrderListAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.InsuOrder;
import com.cn7782.insurance.model.tab.insuerdetaill;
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

public class InsuOrderListFragment extends Fragment {
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing list shared by both adapters; it is changed in place, so the adapters pick up new
	 * rows after a notify without being rebuilt.
	 */
	private List<InsuOrder> nList;
	private InsuOrderListAdapter adapter;
	private Context context;
	private ACache aCache;
	/**
	 * Set in initializeCom, e.g. state "CS10" gives "insu_order_CS10", so each tab keeps its own
	 * cache entry.
	 */
	private String cache_name;
	private final String cache_name_start = "insu_order_";
	/**
	 * Chooses the empty-list text in freshListView: the no-data text after a successful but empty
	 * load, the general tip after a failure.
	 */
	private boolean loadSuccess;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	private static final String ARG_POSITION = "position";

	/**
	 * One-based page sent as page_index: pull-down and onResume reset it to 1, pull-up adds one,
	 * and a failed request takes one back without going below 0.
	 */
	private int index =1;
	private String state = "CS10";
	private static final String tabel_state = "tab_state";
	private TextView nothing_tip;
	private View contextView;
	/**
	 * Last raw response from either endpoint; item clicks parse insurer details for a row out of
	 * it.
	 */
	public String insujson = "";
	
	private FreeInsuOrderAdapter freeAdapter;

	/**
	 * Puts the state under tab_state in the arguments bundle, which onCreate reads back when the
	 * fragment is created or recreated.
	 */
	public static InsuOrderListFragment newInstance(String state) {
		InsuOrderListFragment f = new InsuOrderListFragment();

		Bundle b = new Bundle();
		b.putString(tabel_state, state);
		f.setArguments(b);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getChildFragmentManager();
		// getArguments() must not be null here, so the fragment has to be created through
		// newInstance.
		state = getArguments().getString(tabel_state);
		index = 1;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_app_list, container,false);
		initialize();
		initializeListView();
		initializeListeners();
		initializeCom();

		// Delays the first network refresh by 600 ms after the view exists; the cached rows from
		// initializeCom are shown until then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				freshMessage();
			}
		}, 600);
		return contextView;
	}

	private void initialize() {
		context = getActivity();
		aCache = ACache.get(context);

	}
	private void initializeListView() {
		nothing_tip = (TextView) contextView.findViewById(R.id.nothing_tip);
		mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
		// Starts as pull-down only; the refresh listener turns on BOTH so pull-up paging opens
		// after a load, and empty or failed responses switch it back.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		nList = new ArrayList<InsuOrder>();
		adapter = new InsuOrderListAdapter(getActivity(), nList);
		freeAdapter = new  FreeInsuOrderAdapter(context, nList);
		// Both adapters wrap the same nList; only "CS00" uses the free-insurance adapter.
		if("CS00".equals(state)){
			mPullRefreshListView.getRefreshableView().setAdapter(freeAdapter);
		}else{
			mPullRefreshListView.getRefreshableView().setAdapter(adapter);
		}
		
	}



	private void initializeListeners() {

		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPullRefreshListView.setMode(Mode.BOTH);
				// Pull-down always asks for page 1, which the success handler treats as a
				// replacement of the list rather than an append.
				index = 1;
				queryOrgList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPullRefreshListView.setMode(Mode.BOTH);
				// Asks for the next page; if the request fails, the handlers decrement index so
				// the next pull-up asks for the same page again.
				index++;
				queryOrgList();
			}

		});
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position,long id) {
				if("CS00".equals(state)){
					// For "CS00", every row opens the same fixed page in WebActivityCommon,
					// whatever row was tapped.
					String url = HttpClient.server("http://www.insurer.example/insu-web/static/bxzy.html");
					Intent intent =new Intent(context,WebActivityCommon.class);
					intent.putExtra("url", url);
					intent.putExtra("collection", false);
					intent.putExtra("webType", "free_insu_tip");
					intent.putExtra("backlastName", "保单");
					context.startActivity(intent);
				}else{
					// List positions are one ahead of nList indices, so row position 1 is nList
					// index 0.
					InsuOrder io = nList.get(position-1);
					// Reads the insurer details for the same index out of the last raw response,
					// so it depends on insujson still matching the rows shown.
					List<insuerdetaill> idata = ParseJson.parse_insuerdata(insujson, position-1);
					String str_state = io.getState();
					Intent oddrintent = new Intent(getActivity(),OrderDetailActivity.class);
					oddrintent.putExtra("insuorder", io);
					oddrintent.putExtra("insuerlist", (Serializable) idata);
					// Order state is checked before tab state, and the first match wins: a "DTJ"
					// order gets 1 on any tab. Any order that is not "DTJ" or "BJB" gets 9 on
					// "CS30". Elsewhere, a "YCB" order gets 9, any other order on "CS20" gets 3,
					// and all else gets 2.
					if (str_state.equals("DTJ")) {
						oddrintent.putExtra("visCode", 1);
					} else if (str_state.equals("BJB")) {
						oddrintent.putExtra("visCode", 0);
					} else  if(state.equals("CS30")) {
						oddrintent.putExtra("visCode", 9);
					}else if(str_state.equals("YCB")){
						oddrintent.putExtra("visCode", 9);
					}else  if(state.equals("CS20")) {
						oddrintent.putExtra("visCode", 3);
					}else {
						oddrintent.putExtra("visCode", 2);
					}
					getActivity().startActivity(oddrintent);
				}
				

			}
		});
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads page 1, which replaces the list and drops pages
		// added by pull-up.
		index = 1;
		queryOrgList();
	}

	private void initializeCom() {
		cache_name = cache_name_start + state;
		@SuppressWarnings("unchecked")
		List<InsuOrder> comList = (List<InsuOrder>) aCache.getAsObject(cache_name);
		// Cached rows are shown at once and replaced when the network answer arrives; with no
		// cache entry the list stays empty until then.
		if (comList != null) {
			freshListView(comList);
		}
	}
	
	/**
	 * Sends no page parameter, so each successful response replaces the whole list and its cache
	 * entry.
	 */
	private void queryFreeInsuRecord(){
		if (CheckNetUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("user_id",SharepreferenceUtil.getUserId());
			HttpClient.postintegral("product/queryReceiveRecord",params, new MyAsyncHttpResponseHandler(getActivity(),null){
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(int statusCode, String json) {
					super.onSuccess(statusCode, json);
					LogUtil.i("cd", "publish >> " + json);
					mPullRefreshListView.onRefreshComplete();
					insujson = json;
					//使用freeAdapter;
					if (ParseJson.isSuccess(json)) {
						loadSuccess = true;
						List<InsuOrder> list = ParseJson.parseFreeInsuorder(json);
						
						aCache.put(cache_name, (Serializable) list);
						freshListView(list);
						// An empty result turns pull-up off again and, only when a parent fragment
						// exists, shows the all-loaded toast.
						if (list.size() == 0) {
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							if (getParentFragment() != null) {
								ToastUtil.showToastShort(getActivity(),
										getParentFragment().getResources()
												.getString(R.string.get_all));
							}
						}
					} else {
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						loadSuccess = false;
						// Passing null keeps the current rows; the empty tip, if shown, now uses
						// the failure text because loadSuccess is false.
						freshListView(null);
						if (index>0) {
							index--;
						}
						ToastUtil.showToastShort(context,"获取保单列表失败!");
					}
				}
				
				@Override
				public void onFailure(Throwable throwable, String tipInfo) {
					super.onFailure(throwable, tipInfo);
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					loadSuccess = false;
					freshListView(null);
					if (index>0) {
						index--;
					}
					ToastUtil.showToastShort(context,tipInfo);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					mPullRefreshListView.onRefreshComplete();
				}
			});
		}else {
			netdisable();
		}
	}

	/**
	 * Every reload goes through here: the order adapter is told the current tab state first, then
	 * the request is chosen by state, with pages of 10 for the policy query.
	 */
	private void queryOrgList() {
		adapter.settabState(state);
		if("CS00".equals(state)){
			queryFreeInsuRecord();
		}else{
			if (CheckNetUtil.isNetworkAvailable(context)) {
				RequestParams params = new RequestParams();
				params.put("user_id", SharepreferenceUtil.getUserId());
				params.put("state", state);
				params.put("page_index", index + "");
				params.put("page_count", "10");
				HttpClient.postintegral("order/queryMyPolicy", params, new MyAsyncHttpResponseHandler(getActivity(),null){

					@Override
					public void onStart() {
						super.onStart();
						
					}
					@Override
					public void onSuccess(int statusCode, String json) {
						super.onSuccess(statusCode, json);
						LogUtil.i("cd", "publish >> " + json);
						mPullRefreshListView.onRefreshComplete();
						insujson = json;
						// The order adapter also gets the raw response, the same text kept in
						// insujson.
						adapter.setInsujson(insujson);
						
						if(ParseJson.isSuccess(json)){
							loadSuccess = true;
							List<InsuOrder> list = ParseJson.parse_insuorder(json);
							// Only page 1 is cached and replaces the list; later pages are
							// appended, so the cache holds just a first page.
							if (index == 1) {
								aCache.put(cache_name, (Serializable) list);
								freshListView(list);
							} else {
								loadMoreListView(list);
							}
							// A page with no rows ends paging: pull-up stays off until the next
							// pull-down switches the mode back to BOTH.
							if (list.size() == 0) {
								mPullRefreshListView.setMode(Mode.PULL_FROM_START);
								if (getParentFragment() != null) {
									ToastUtil.showToastShort(getActivity(), getParentFragment().getResources().getString(R.string.get_all));
								}
							}
						}else{
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							loadSuccess = false;
							freshListView(null);
							// Undoes the pull-up's increment so the failed page is retried; a
							// failed page-1 load leaves index at 0 until a pull-down or onResume
							// resets it.
							if (index>0) {
								index--;
							}
							ToastUtil.showToastShort(context,"获取保单列表失败!");
						}
					}
					@Override
					public void onFailure(Throwable throwable, String tipInfo) {
						super.onFailure(throwable, tipInfo);
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						loadSuccess = false;
						freshListView(null);
						if (index>0) {
							index--;
						}
						ToastUtil.showToastShort(context,tipInfo);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						mPullRefreshListView.onRefreshComplete();
					}
					

				});
			} else {
				netdisable();
			}
		}
		
	}

	/**
	 * A non-null list replaces nList's contents; null keeps the rows and only notifies the current
	 * tab's adapter and updates the tip.
	 */
	private void freshListView(List<InsuOrder> result) {
		if (result != null) {
			nList.clear();
			nList.addAll(result);
		}
		
		if("CS00".equals(state)){
			freeAdapter.notifyDataSetChanged();
		}else{
			adapter.notifyDataSetChanged();
		}
		// The tip is shown only when there are no rows; otherwise it is hidden.
		if (nList == null || nList.size() == 0) {

			if (loadSuccess) {
				nothing_tip.setText(R.string.nothing_data_tip);
			} else {
				nothing_tip.setText(R.string.nothing_tip);
			}

			nothing_tip.setVisibility(View.VISIBLE);

		} else {
			nothing_tip.setVisibility(View.GONE);
		}

	}

	/**
	 * Appends a later page; it notifies only the order adapter, since appending happens only for
	 * states other than "CS00".
	 */
	private void loadMoreListView(List<InsuOrder> result) {
		if (result != null && result.size() > 0) {
			nList.addAll(result);
		}
		adapter.notifyDataSetChanged();

		if (nList == null || nList.size() == 0) {

			if (loadSuccess) {
				nothing_tip.setText(R.string.nothing_data_tip);
			} else {
				nothing_tip.setText(R.string.nothing_tip);
			}
			nothing_tip.setVisibility(View.VISIBLE);

		} else {
			nothing_tip.setVisibility(View.GONE);
		}

	}
	/**
	 * 吸顶刷新，刷新从服务器获取最新数据
	 */
	public void freshMessage() {
		// A refresh already in progress is not restarted; the user is told to wait instead.
		if (mPullRefreshListView.isRefreshing()) {
			ToastUtil.showToastShort(getActivity(), "正在加载中，请稍后");
		} else if (mPullRefreshListView!= null) {// 把listview 上拉到最顶部
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			// Switches the list into its refreshing state in pull-down mode, the same path a
			// manual pull-down takes.
			mPullRefreshListView.setRefreshing(true);
		}
	}

	/**
	 * The background step does nothing, so the no-network handling runs later on the main thread
	 * in onPostExecute, after the caller has returned.
	 */
	private void netdisable() {
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ToastUtil.showToastShort(context,
						getResources().getString(R.string.net_disable));
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				// Keeps the rows already shown; loadSuccess is not touched, so the tip text
				// follows the last completed request.
				freshListView(null);
				super.onPostExecute(result);
			}
		};
		netDisableTask.execute();
	}

}
