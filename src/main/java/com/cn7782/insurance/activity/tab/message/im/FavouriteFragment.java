/*
 * Lists the insurance agents the user follows in a pull-to-refresh list, and lets the user open an
 * agent's profile or the agent list page. The followed ids come from a preferences string.
 * queryForFavourite turns them into one request to the "near" endpoint, parses the "info" array
 * with Gson and passes it to refreshFavouriteData. That method replaces the shared favouriteData
 * list behind the adapter and sets the empty-view text. A query starts on a pull-down, after a
 * short delay once the view is built, in onResume when BaseApplication.refreshFavouite is set, and
 * after any activity started from here returns.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.activity.tab.home.InsumanagerMainActivity;
import com.cn7782.insurance.adapter.tab.InsurancePersonAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends BaseFragment{
	
	/**
	 * 关注的保险代理人
	 */
	private List<InsurancePerson> favouriteData;
	
	private PullToRefreshListView pullToRefreshListView;
	
	private InsurancePersonAdapter insurancePersonAdapter;
	
	boolean isLoadFavourite;
	private View contextview;
	
	/**
	 * Extra key under which the tapped agent is passed to the profile screen.
	 */
	public static final String INTENT_KEY = "intent_key";
	
	private TextView emptyView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		contextview = inflater.inflate(R.layout.favourite_listview_layout, null);
		initview();
		initlistener();
		// The first load starts 200 ms after the view is built; setRefreshing shows the refresh
		// state and calls the pull-down listener, which runs queryForFavourite.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				pullToRefreshListView.setRefreshing();
			}
		}, 200);
		return contextview;
	}
	
	/**
	 * 初始化控件
	 */
	private void initview(){
		pullToRefreshListView = (PullToRefreshListView) contextview.findViewById(R.id.pull_refresh_favouritelist);
		emptyView = (TextView) contextview.findViewById(R.id.manager_no_insurance__txt);
		View footerview = LayoutInflater.from(getActivity()).inflate(R.layout.favouritelist_footer, null);
		favouriteData = new ArrayList<InsurancePerson>();
		insurancePersonAdapter = new InsurancePersonAdapter(getActivity(),favouriteData);
		pullToRefreshListView.setAdapter(insurancePersonAdapter);
		
		// The empty view also acts as a link: tapping it opens the agent list page.
		pullToRefreshListView.setEmptyView(emptyView);
		pullToRefreshListView.getRefreshableView().addFooterView(footerview);
		
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Elements 1 and 0 of the stored address info are passed to the adapter in that order.
		String[] info = SharepreferenceUtil.getAddressInfo();
		insurancePersonAdapter.setAddressInfo(info[1], info[0]);
		
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(getActivity(), InsumanagerMainActivity.class);
					startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-queries only while the shared flag is set; this class never clears it.
		if(BaseApplication.refreshFavouite){
			queryForFavourite();
		}
	};
	
	/**
	 * 初始化监听器
	 */
	private void initlistener(){
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only pull-down loads data; the pull-up callback is empty and the mode is reset
				// to PULL_FROM_START after each query.
				queryForFavourite();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Item positions are offset by one, so position p shows favouriteData.get(p - 1).
				 // With three agents, positions 1 to 3 open profiles and position 5 opens the
				 // agent list; a position outside the list throws IndexOutOfBoundsException, which
				 // is caught so the tap does nothing.
				 if (position== favouriteData.size()+2) {
						Intent intent = new Intent(getActivity(), InsumanagerMainActivity.class);
						// The request codes are not checked: onActivityResult refreshes for every
						// result.
						startActivityForResult(intent, 111);
				}else {
					try {
						 InsurancePerson ip =   favouriteData.get(position-1);
						 Intent intent = new Intent(getActivity(), InsuManagerPersonalDataActivity.class);
						 	intent.putExtra(INTENT_KEY,  ip);
						 	startActivityForResult(intent, 122);
						 
					} catch (  IndexOutOfBoundsException e) {
					}
					
				}
			}
		});
		
	}
	
	/**
	 * 关注的保险代理人查询
	 */
	private void queryForFavourite(){
		String attents = SharepreferenceUtil.getAttents();
		// The stored string is stripped of its first and last characters and split on "##"; for
		// example "#12##34#" becomes "12##34", then "12" and "34", and finally "12,34". A length
		// of at least 3 leaves at least one character after stripping; anything shorter counts as
		// following nobody and clears the list.
		if(!TextUtils.isEmpty(attents) && attents.length()>= 3)
		{
			
			if (CheckNetUtil.isNetworkAvailable(getActivity())) {
				StringBuffer result = new StringBuffer("");
					String s[] = attents.subSequence(1, attents.length()-1).toString().split("##");
					for (int i = 0; i < s.length; i++) {
						result.append(s[i]).append(",");
					}
				 RequestParams param = new RequestParams();
				 // Drops the trailing comma added by the loop.
				 param.put("insu_ids", result.substring(0, result.length()-1));
				 param.put("pageIndex", "1");
				 // A single page of Integer.MAX_VALUE rows requests every followed agent at once.
				 param.put("pageCount", Integer.MAX_VALUE+"");
				 
				 HttpClient.get("near", param, new MyAsyncHttpResponseHandler(getActivity(),
						 null) {
					 @Override
					public void onStart() {
						 super.onStart();
						 pullToRefreshListView.setRefreshing();
					}
					 @Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// On a reported failure the server's message is shown as a toast and the
						// list is left unchanged.
						if (!JsonUtil.isReturnSuccess(response)) {
							String tipInfo = JsonUtil.getFailureInfo(response);
							ToastUtil.showMessage(getActivity(), tipInfo);
						}else {
							isLoadFavourite = true;
							Gson gson = new Gson();
							try {
							JSONArray jsonArray = new JSONObject(response).getJSONArray("info");
								Type type = new TypeToken<List<InsurancePerson>>(){}.getType();
								List<InsurancePerson> result = gson.fromJson(jsonArray.toString(), type);
								refreshFavouriteData(result,"您没有关注的保险代理人");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					 
					@Override
					public void onFailure(Throwable response, String content) {
						super.onFailure(response, content);
						// Already loaded agents stay visible; the network error text only appears
						// when nothing has been loaded.
						if (favouriteData.size() == 0) {
							refreshFavouriteData(null, 
									  getResources().getString(R.string.error_net));
						}
					}
					 
						@Override
						public void onFinish() {
							super.onFinish();
							pullToRefreshListView.onRefreshComplete();
							pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					 
				 });
			}else{
				// When offline, the refresh indicator is stopped, and only an empty list gets the
				// network error text.
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				pullToRefreshListView.onRefreshComplete();
				if (favouriteData.size() == 0) {
					refreshFavouriteData(null, getResources().getString(
							R.string.error_net));
				}
			}
		}else{
			pullToRefreshListView.onRefreshComplete();
			refreshFavouriteData(new ArrayList<InsurancePerson>(),"您没有关注的保险代理人");
		}
		
		
	}
	 
	/**
	 * 刷新数据
	 */
	private void refreshData(){
		// Any refresh in progress is ended first, so that setRefreshing starts a new one and
		// re-runs the query through the pull-down listener.
		if(pullToRefreshListView.isRefreshing()){
			pullToRefreshListView.onRefreshComplete();
		}
		pullToRefreshListView.setRefreshing();
	}
	
	/**
	 * 刷新关注的保险代理人
	 */
	private void refreshFavouriteData(List<InsurancePerson> result,String content){
		// The text is always updated; a null result leaves the list and adapter as they were,
		// while an empty list clears them.
		emptyView.setText(content);
		if (result != null) {
			favouriteData.clear();
			favouriteData.addAll(result);
			insurancePersonAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshData();
	}
}
