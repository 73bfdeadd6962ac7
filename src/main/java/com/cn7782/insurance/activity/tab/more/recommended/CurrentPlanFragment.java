/*
 * Shows the signed-in user's current recommendation plans in a list, with a button that opens
 * ApplyReferralsActivity. onCreateView inflates the layout, hands the shared listApplicationRecord
 * to the adapter, reads the user id and then calls queryOrgList, which posts the token, user id
 * and mode to the server. The info field of the JSON reply is parsed with Gson into
 * CurrentPlanBean objects. freshListView copies them into the shared list, and the ListView is
 * then resized so every row shows at full height.
 */
package com.cn7782.insurance.activity.tab.more.recommended;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.tab.MyCurrentPlanAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.CurrentPlanBean;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CurrentPlanFragment extends Fragment implements View.OnClickListener{

	private View view;
	private TextView submit_btn;
	
	private ListView listview;
	
	private MyCurrentPlanAdapter myCurrentPlanAdapter = null;
	/**
	 * The adapter is given this list in init. It is only cleared and refilled, never replaced, so
	 * the adapter keeps seeing the current rows.
	 */
	private List<CurrentPlanBean> listApplicationRecord = new ArrayList<CurrentPlanBean>();
	
	/**
	 * Page marker: set to 1 before each request, checked by the success path, and lowered by one
	 * when the server reports failure.
	 */
	private int index=1;
	private String mode ="1";
	private String managerId = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	    view = inflater.inflate(R.layout.my_recommended_current_plan, container, false);
	    init(view);
	    
	    // Read after init but before queryOrgList, because the request sends it as userId.
	    managerId = SharepreferenceUtil.getUserId();
	    
	    queryOrgList();
	    return view;
	}

	private void init(View view){
		submit_btn = (TextView)view.findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		
		listview = (ListView)view.findViewById(R.id.pull_refresh_list);
		
		myCurrentPlanAdapter = new MyCurrentPlanAdapter(getActivity(), listApplicationRecord);
		listview.setAdapter(myCurrentPlanAdapter);
	}	
	

	/**
	 * 查询推荐管理的列表
	 */
	void queryOrgList() {
		if (CheckNetUtil.isNetworkAvailable(getActivity())) {
			String port = "recommendManager/getMyRecommendInfo";
			String tokenId = PreferenceUtils.getPrefString(getActivity(), "token_id", "");
			RequestParams params = new RequestParams();
			// Without a stored token no request is sent, and the user is only asked to log in.
			if (!"".equals(tokenId)) {
				params.put("tokenId", tokenId);
				params.put("userId", managerId);
				params.put("mode", mode);
				index = 1;
				
				HttpClient.postintegral(port, params,new MyAsyncHttpResponseHandler(getActivity(), null) {
							@Override
							public void onSuccess(int statusCode, String json) {
								super.onSuccess(statusCode, json);
								LogUtil.i("cd", "publish >> " + json);
								String data = null;
								// This local list shadows the field. It starts empty, so a parse
								// error still leaves a non-null list to display.
								List<CurrentPlanBean> listApplicationRecord = new ArrayList<CurrentPlanBean>();
								if (ParseJson.isSuccess(json)) {
									try {
										JSONTokener jsonParser = new JSONTokener(json);
										JSONObject person = (JSONObject) jsonParser.nextValue();
										data = person.getString("info");
										
										Type listType = new TypeToken<ArrayList<CurrentPlanBean>>(){}.getType();
										Gson gson = new Gson();
										listApplicationRecord = gson.fromJson(data, listType);
										// Gson returns null when info holds JSON null, so fall
										// back to an empty list.
										if (listApplicationRecord == null) {
											listApplicationRecord = new ArrayList<CurrentPlanBean>();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									// Rows are replaced only while the marker still reads 1, the
									// value set just before sending.
									if (index == 1) {
										freshListView(listApplicationRecord);
									}
									listApplicationRecord.size();

								} else {
									// A null argument keeps the current rows but still refreshes
									// and resizes the view. The marker then drops, for example
									// from 1 to 0.
									freshListView(null);
									if (index > 0) {
										index--;
									}
								}
							}

							@Override
							public void onFailure(Throwable throwable, String content) {
								super.onFailure(throwable, content);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			} else {
				ToastUtil.showToastShort(getActivity(), "请先登录");
			}
		} else {
			// 网络不可用
			netdisable();
		}
	}
	
	/**
	 * 网络不可用
	 */
	private void netdisable() {
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}

		};
		netDisableTask.execute();
	}
	
	/**
	 * Needs init to have created the adapter and list view. A null result leaves the rows
	 * unchanged; any other list, even an empty one, replaces all rows.
	 */
	private void freshListView(List<CurrentPlanBean> result) {
		
		if(null != result){
			listApplicationRecord.clear();
			listApplicationRecord.addAll(result);
		}
			
		myCurrentPlanAdapter.notifyDataSetChanged();
		setListViewHeight(listview);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the referral application screen.
		case R.id.submit_btn:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ApplyReferralsActivity.class);
			startActivity(intent);
			break;
		}

	}
	
	/**
	 * Fixes the ListView's height to the sum of all row heights plus dividers, so it lays out
	 * every row at once instead of scrolling. Each row is built through the adapter and measured
	 * at its natural size. Three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
	 */
	public void setListViewHeight(ListView listview) {
		// 1.拿到listView对象的适配器，如果没有设置适配器，会返回null
		ListAdapter adapter = listview.getAdapter();
		if (adapter == null) {
			return;//如果适配器为空，不做处理
		}
		// 2.遍历适配器中的每一组数据（getCount取得条数）
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// 3.根据指定的位置，获取listView中对应的条目
			View listItem = adapter.getView(i, null, listview);
			// listItem测量，measure
			if (listItem == null) {
				continue;//如果条目为空，执行下次循环
			}
			// Both measure specs of 0 mean UNSPECIFIED, so the row reports its natural height.
			listItem.measure(0, 0);
			// 4.将listView中每一个条目的高度加起来。
			totalHeight += listItem.getMeasuredHeight();
		}

		// 5.跟控件(listView)自己的分割线算总高度并加上
		
		ViewGroup.LayoutParams params = listview.getLayoutParams();

		// Dividers sit only between rows, hence count minus one. Math.max keeps an empty list from
		// getting a negative divider total.
		params.height = totalHeight+ (listview.getDividerHeight() * Math.max(0, listview.getCount() - 1));
		
		listview.setLayoutParams(params);
		
	}
	
	

}
