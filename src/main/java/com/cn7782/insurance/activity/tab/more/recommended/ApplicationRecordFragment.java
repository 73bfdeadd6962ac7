/*
 * Shows the signed-in user's recommendation records in a pull-to-refresh list and reloads them
 * from the server. onCreateView sets up the list and adapter and reads the user id. It then waits
 * 600 ms and starts a refresh from code. Both pull gestures and that start-up refresh run
 * queryOrgList. queryOrgList posts the token, user id and mode. It parses the "info" array of the
 * response into CurrentPlanBean objects and copies them into the list that the adapter already
 * holds.
 */
package com.cn7782.insurance.activity.tab.more.recommended;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.tab.MyApplicationRecordAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.CurrentPlanBean;
import com.cn7782.insurance.model.MyProductBean;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 申请记录 我的推荐记录
 * 
 * 
 */
public class ApplicationRecordFragment extends Fragment {

	/**
	 * Its mode switches between BOTH (normal state) and PULL_FROM_START (the start-up refresh in
	 * freshMessage).
	 */
	private PullToRefreshListView listview;
	private MyApplicationRecordAdapter myApplicationRecordAdapter = null;
	/**
	 * The adapter is given this same instance in init, so freshListView must change its contents
	 * in place and never reassign it. The local list in onSuccess is a separate list with the same
	 * name.
	 */
	private List<CurrentPlanBean> listApplicationRecord = new ArrayList<CurrentPlanBean>();
	private View view;
	/**
	 * Set to 1 before each request and lowered on a non-success reply. onSuccess refills the list
	 * only while it is 1.
	 */
	private int index = 1;
	/**
	 * Sent as the "mode" request parameter on every query.
	 */
	private String mode = "2";
	private String managerId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_recommended_record_plan, container,
				false);
		init(view);
		managerId = SharepreferenceUtil.getUserId();
		initializeListeners();
		// The 600 ms delay runs after init and initializeListeners, so the adapter and the refresh
		// listener exist before freshMessage uses them.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				freshMessage();
			}
		}, 600);
		return view;
	}

	private void init(View view) {
		listview = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		listview.setMode(Mode.BOTH);
		myApplicationRecordAdapter = new MyApplicationRecordAdapter(
				getActivity(), listApplicationRecord);
		listview.setAdapter(myApplicationRecordAdapter);
	}

	/**
	 * If a refresh is already showing, it only shows a toast, so requests do not stack. Otherwise
	 * it limits the mode to PULL_FROM_START so the top header shows, and it sets refreshing. The
	 * listener from initializeListeners then runs queryOrgList.
	 */
	public void freshMessage() {
		if (listview.isRefreshing()) {
			ToastUtil.showToastShort(getActivity(), "正在加载中，请稍后");
		} else {
			if (listview != null) {
				listview.setMode(Mode.PULL_FROM_START);
				listview.setRefreshing(true);
			}
		}
	}

	private void initializeListeners() {
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Puts back the BOTH mode that freshMessage narrowed. Pull-up runs the same full
				// query, so it reloads the list rather than appending a page.
				listview.setMode(Mode.BOTH);
				queryOrgList();
			}

			// 上拉刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listview.setMode(Mode.BOTH);
				queryOrgList();
			}
		});
	}

	/**
	 * A request is sent only when the network is available and token_id is non-empty. With no
	 * token, it stops the spinner and asks the user to log in.
	 */
	void queryOrgList() {
		if (CheckNetUtil.isNetworkAvailable(getActivity())) {

			String port = "recommendManager/getMyRecommendInfo";
			String tokenId = PreferenceUtils.getPrefString(getActivity(),
					"token_id", "");

			RequestParams params = new RequestParams();
			if (!"".equals(tokenId)) {
				params.put("tokenId", tokenId);

				params.put("userId", managerId);
				params.put("mode", mode);
				index = 1;

				HttpClient.postintegral(port, params,
						new MyAsyncHttpResponseHandler(getActivity(), null) {
							@Override
							public void onSuccess(int statusCode, String json) {
								super.onSuccess(statusCode, json);
								LogUtil.i("cd", "publish >> " + json);
								// Starts empty, so a parse exception leaves an empty list, and
								// freshListView then clears the rows on screen.
								List<CurrentPlanBean> listApplicationRecord = new ArrayList<CurrentPlanBean>();
								// Ends the spinner before parsing, so it stops even when parsing
								// throws.
								listview.onRefreshComplete();
								if (ParseJson.isSuccess(json)) {
									try {
										JSONTokener jsonParser = new JSONTokener(
												json);
										JSONObject jsonObjs = (JSONObject) jsonParser
												.nextValue();
										// "info" holds a JSON array. getString returns its JSON
										// text, and Gson turns that text into beans, for example
										// two objects give a list of size 2.
										String data = jsonObjs.getString("info");
										Type listType = new TypeToken<ArrayList<CurrentPlanBean>>() {
										}.getType();
										Gson gson = new Gson();
										listApplicationRecord = gson.fromJson(
												data, listType);
										// Gson returns null for a null or empty "info" text.
										// Without this, addAll in freshListView would get null.
										if (listApplicationRecord == null) {
											listApplicationRecord = new ArrayList<CurrentPlanBean>();
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

									if (index == 1) {
										freshListView(listApplicationRecord);
									}
									int count = listApplicationRecord.size();

								} else {
									// A non-success reply keeps the current rows, since null skips
									// the copy, and only notifies the adapter.
									freshListView(null);
									if (index > 0) {
										index--;
									}
								}

							}

							@Override
							public void onFailure(Throwable error,
									String tipInfo) {
								super.onFailure(error, tipInfo);
								// A transport failure only stops the spinner and leaves the list
								// as it was.
								listview.onRefreshComplete();
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});

			} else {
				listview.onRefreshComplete();
				ToastUtil.showToastShort(getActivity(), "请先登录");
			}

		} else {
			netdisable();
		}
	}

	private void netdisable() {
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
		};
		netDisableTask.execute(new Void[] {});

	}

	/**
	 * Replaces the shared list's contents in place; null means keep the old rows. Either way,
	 * notifyDataSetChanged redraws the list.
	 */
	private void freshListView(List<CurrentPlanBean> result) {
		if (result != null) {
			listApplicationRecord.clear();
			listApplicationRecord.addAll(result);
		}
		myApplicationRecordAdapter.notifyDataSetChanged();
	}

	private void loadMoreListView(List<MyProductBean> result) {

	}

}
