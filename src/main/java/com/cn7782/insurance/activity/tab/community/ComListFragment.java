/*
 * Shows one tab of community topics as a pull-to-refresh list, paged ten at a time. On view
 * creation the list is first filled from a cache keyed by the tab id. After a short delay the list
 * is put into its refreshing state, so the pull-down listener fetches page 1. Pull-down reloads
 * page 1 and stores it in the cache, and pull-up appends the next page. The tab id also picks the
 * request: the default topic list, the user's own topics in two variants, or topics under a label.
 * Failures keep the shown items and step the page counter back.
 */
package com.cn7782.insurance.activity.tab.community;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.ComListAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.Community;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComListFragment extends BaseFragment {
	private Context context;
	private PullToRefreshListView mPullRefreshListView;
	private ComListAdapter comListAdapter;
	private List<Community> nList;
	private TextView nothing_tip;
	/**
	 * Read from the arguments in onCreate and passed to the adapter when the list view is built.
	 */
	public boolean hidelayout = false;
	private View contextView;
	// ---
	private int index = 1;
	/**
	 * Tab id from the arguments. "1", "101" and "102" select special requests in queryOrgList; any
	 * other value is sent as a label id.
	 */
	public String nid = "1";
	private ACache aCache;
	/**
	 * Per-tab cache key set in initializeCom to cache_name_start plus nid, for example
	 * "cache_community_label_" + "7". Only page-1 results are written to it.
	 */
	private String cache_name;
	private final String cache_name_start = "cache_community_label_";
	/**
	 * Whether the last request returned a success response; when the list is empty it picks the
	 * "no data" tip over the failure tip.
	 */
	private boolean loadSuccess;
	private static final String tabel_id = "tab_id";
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	public ComListFragment() {

	}

	/**
	 * The arguments are kept when the fragment is re-created, so the tab id and flag are read back
	 * from them in onCreate.
	 */
	public static ComListFragment newInstance(String nId, boolean hidelayout) {
		ComListFragment f = new ComListFragment();
		Bundle b = new Bundle();
		b.putString(tabel_id, nId);
		b.putBoolean("ishide", hidelayout);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getChildFragmentManager();
		nid = getArguments().getString(tabel_id);
		hidelayout = getArguments().getBoolean("ishide");
		LogUtil.i("cd", "ishide >>>>>" + hidelayout);
		index = 1;
	}

	public static final String INTENT_COM_ID_KEY = "intent_com_id_key";;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_app_list, container,
				false);
		initialize();
		initializeListView();
		initializeListeners();
		initializeCom();
		// Starts the network refresh 600 ms after the view is created, after any cached list has
		// been shown.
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
		mPullRefreshListView = (PullToRefreshListView) contextView
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		nList = new ArrayList<Community>();
		comListAdapter = new ComListAdapter(getActivity(), nList, hidelayout);
		mPullRefreshListView.getRefreshableView().setAdapter(comListAdapter);
	}

	private void initializeListeners() {
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// BOTH enables pull-up paging once a load has started. It goes back to
						// PULL_FROM_START when a page comes back empty or a load fails.
						mPullRefreshListView.setMode(Mode.BOTH);
						index = 1;
						queryOrgList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mPullRefreshListView.setMode(Mode.BOTH);
						index++;
						queryOrgList();
					}
				});
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						ComdetailActivity.class);
				// Positions count the list's header row, so position 1 maps to nList.get(0).
				intent.putExtra(INTENT_COM_ID_KEY, nList.get(arg2 - 1).getFid());
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initializeCom() {
		// ----- 初始化加载页面 -----
		cache_name = cache_name_start + nid;
		// Holds a list from an earlier page-1 load of this tab, shown before the network answers;
		// null when nothing is cached.
		List<Community> comList = (List<Community>) aCache
				.getAsObject(cache_name);
		if (comList != null) {
			freshListView(comList);
		}
	}

	/** 获取论坛列表 */
	private void queryOrgList() {
		// 判断是否有网络
		if (CheckNetUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			String port = "bbs/get_community_topics.html";
			// Request choice by tab id: "1" posts to the default path with no filter; "101" and
			// "102" post the stored user id with topicAuthor "yes" or "no"; any other id filters
			// by label_id. The user id is sent empty when none is stored.
			if (!"1".equals(nid)) {
				if ("101".equals(nid)) {
					port = "/bbs/get_topics_by_user";
					params.put("topicAuthor", "yes");
					params.put("user_id", PreferenceUtils.getPrefString(getActivity(), "user_id", ""));
				}else if ("102".equals(nid)) {
					port = "/bbs/get_topics_by_user";
					params.put("user_id", PreferenceUtils.getPrefString(getActivity(), "user_id", ""));
					params.put("topicAuthor", "no");
				}else {
					params.put("label_id", nid);					
				}
			}
			params.put("page_index", index + "");
			params.put("page_count", "10");
			 HttpClient.post(port, params,new MyAsyncHttpResponseHandler(getActivity(), null) {
			
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int arg0, String json) {
				super.onSuccess(arg0, json);
				LogUtil.i("cd","publish >> " + json);
				mPullRefreshListView.onRefreshComplete();
				if (ParseJson.isSuccess(json)) {
					loadSuccess = true;
					List<Community> list = ParseCommunitytJson.parselist(json);
					// Page 1 replaces both the list and the cache; later pages only append.
					if (index == 1) {
						// ----更新缓存数据
						aCache.put(cache_name, (Serializable) list);
						freshListView(list);
					} else {
						loadMoreListView(list);
					}
					// An empty page means there is nothing more to load, so pull-up is turned off
					// and index stays at the page that came back empty.
					if (list.size() == 0) {
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						if(getParentFragment() != null){
							ToastUtil.showToastShort(getActivity(), getParentFragment().getResources().getString(R.string.get_all));
						}
					}
				} else {
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					loadSuccess = false;
					// Passing null keeps the current items and only updates the empty-list tip.
					freshListView(null);
					// Undoes the page step so the next pull-up asks for the same page. For
					// example, a failed page 3 sets index back to 2, and the next pull-up requests
					// 3 again. A failed page-1 load leaves index at 0.
					if (index > 0) {
						index--;
					}
					ToastUtil
							.showToastShort(
									context,
									context.getResources()
											.getString(
													R.string.get_message_failure));
				}
			}
			
			@Override
			public void onFailure(Throwable arg0, String tipInfo) {
				super.onFailure(arg0, tipInfo);
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				loadSuccess = false;
				freshListView(null);
				if (index > 0) {
					index--;
				}
				// Same recovery as a non-success response; the tip is shown only when the handler
				// supplied one.
				if (!TextUtils.isEmpty(tipInfo)) {
					ToastUtil.showToastShort(context, tipInfo);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				mPullRefreshListView.onRefreshComplete();
			}
				});
		}else{
			netdisable();
		}
	}

	// --------------下载与刷新数据交互接口-------------------
	private void freshListView(List<Community> result) {
		if (result != null) {
			nList.clear();
			nList.addAll(result);
		}

		comListAdapter.notifyDataSetChanged();

		// nList is created in initializeListView and never set to null, so this branch runs for an
		// empty list, with loadSuccess choosing the tip text.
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

	public void freshMessage() {
		// A refresh that is already running is not restarted; a toast asks the user to wait
		// instead.
		if (mPullRefreshListView.isRefreshing()) {
			ToastUtil.showToastShort(getActivity(), "正在加载中，请稍后");
		} else {
			if (mPullRefreshListView != null) {
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing(true);
			}
		}
	}

	private void loadMoreListView(List<Community> result) {
		// A null or empty page leaves the list unchanged but still refreshes the empty tip.
		if (result != null && result.size() > 0) {
			nList.addAll(result);
		}
		comListAdapter.notifyDataSetChanged();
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

	/** 访问失败的时候调用 */
	private void netdisable() {
		// The empty background step makes onPostExecute run on the main thread after the current
		// call has returned. The refresh state is therefore reset after the pull-to-refresh
		// listener that started the request, and the cached or earlier items stay on screen.
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ToastUtil.showToastShort(context, getResources().getString(R.string.net_disable));
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				freshListView(null);
				super.onPostExecute(result);
			}
		};
		netDisableTask.execute();
	}
}
