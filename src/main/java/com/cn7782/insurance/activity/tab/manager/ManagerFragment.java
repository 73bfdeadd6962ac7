/*
 * Shows insurance agents in a pull-to-refresh grid under two tabs: nearby agents, queried with the
 * stored location, and followed agents, queried with the stored id string. Every load goes through
 * query(), which picks the request for the current tab. The response handlers parse the "info"
 * array with Gson and pass it to refreshNearData or refreshFavouriteData; these keep one cached
 * list per tab and point the single shared adapter at the list for the current tab. The nearby tab
 * loads more by growing PAGE_SIZE and asking for page 1 again, either on pull-up or when the last
 * cell is tapped. Each request's onFinish ends the refresh animation and puts the grid back into
 * pull-down-only mode.
 */
package com.cn7782.insurance.activity.tab.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.adapter.gridview.GridAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Runnable, so onCreateView can post it to mHandler for the delayed first refresh,
 * and as the click listener for both tab titles.
 */
public class ManagerFragment extends BaseFragment implements View.OnClickListener,
		Runnable {
	/**
	 * Static, so every instance shares it; initialize resets it to 0, the nearby tab. The item
	 * click handler and refreshNearData read it to decide which list a position or a response
	 * belongs to.
	 */
	public static int tabIndex = 0;
	private View rootView;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private List<InsurancePerson> nearData, favouriteData;
	private GridAdapter mAdapter;
	private Handler mHandler;
	/**
	 * Extra key under which the tapped InsurancePerson is passed to the personal data screen.
	 */
	public final String INTENT_KEY = "intent_key";
	/**
	 * Not a fixed page size: pull-down resets it to 13 and each load-more adds 13 (13, 26, 39...),
	 * while the page index stays 1, so the nearby list is fetched whole at the larger size.
	 */
	public int PAGE_SIZE = 13;
	/**
	 * Values for state: on pull-down refreshNearData replaces the list with any non-null result,
	 * on pull-up only with a non-empty one.
	 */
	public final int PULL_UP_STATE = 290;
	public final int PULL_DOWN_STATE = 291;
	private TextView manager_no_insurance__txt;
	private boolean isFirstLoad, isLoadFavourite;// 判断是否是第一次初始化
	private ProgressBar loadProgress;
	/**
	 * Sent as pageIndex; each load path shown sets it to 1.
	 */
	private int pageNearIndex = 1;
	private int state;
	private TextView nearManager;
	private TextView favoriteManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the lists, adapter and handler exist before the views are
		// bound to them.
		initialize();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the view is recreated, so views, listeners and the
		// adapter binding are set up only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_manager, null);
			// 初始化视图元素
			initializeViews(rootView);
			// 添加监听器事件
			initializeListeners();

			// Overrides the BOTH set in initializeViews; changeTab turns pull-up on again once
			// nearby data exists.
			mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		// A kept view may still be attached to the previous container, and a view can have only
		// one parent, so detach it before returning it.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// 首次显示时延迟刷新数据
		if (isFirstLoad) {
			// Posts this fragment's run(), which calls refreshData; clearing isFirstLoad next
			// keeps later view recreations from reloading.
			mHandler.postDelayed(this, 600);
		}
		isFirstLoad = false;
		return rootView;
	}

	/**
	 * 初始化成员变量,如adapter,对象的实例化
	 */
	private void initialize() {
		// Reset here because the static field may still hold the tab chosen in an earlier
		// instance.
		tabIndex = 0;
		nearData = new ArrayList<InsurancePerson>();
		favouriteData = new ArrayList<InsurancePerson>();
		isFirstLoad = true;
		isLoadFavourite = false;
		pageNearIndex = 1;
		state = PULL_DOWN_STATE;
		// The adapter starts on nearData; the refresh methods later rebind it to whichever list
		// matches the tab.
		mAdapter = new GridAdapter(getActivity(), nearData,
				SharepreferenceUtil.getAddressInfo());
		mHandler = new Handler();
	}

	/**
	 * 初始化视图元素
	 * 
	 * @param view
	 */
	private void initializeViews(View view) {
		manager_no_insurance__txt = (TextView) view
				.findViewById(R.id.manager_no_insurance__txt);
		// Tapping the empty or error text retries the load for the current tab.
		manager_no_insurance__txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
		mPullRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		loadProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
		nearManager = (TextView) view.findViewById(R.id.near_manager_txt);
		nearManager.setOnClickListener(this);
		favoriteManager = (TextView) view.findViewById(R.id.favorite_manager_txt);
		favoriteManager.setOnClickListener(this);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-down: first page at 13 items; state makes refreshNearData replace
						// the list.
						state = PULL_DOWN_STATE;
						pageNearIndex = 1;
						PAGE_SIZE = 13;
						query();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-up: still page 1 but 13 more items, e.g. 13 becomes 26, so the
						// reply holds the old items plus the next ones.
						state = PULL_UP_STATE;
						pageNearIndex = 1;
						PAGE_SIZE += 13;
						query();
					}
				});
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * 添加监听器事件
	 */
	private void initializeListeners() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the last nearby cell works like a pull-up: with 13 items, position 12
				// asks for 26 and shows the loading dialog. Any other tap opens the detail screen
				// for the agent at that position in the current tab's list.
				int size = nearData.size()-1;
				if (position == size&&tabIndex==0) {
					state = PULL_UP_STATE;
					pageNearIndex = 1;
					PAGE_SIZE += 13;
					openLoading();
					query();
				} else {
					InsurancePerson ip = null;
					if (tabIndex == 0)
						ip = nearData.get(position);
					if (tabIndex == 1)
						ip = favouriteData.get(position);
					Intent intent = new Intent(getActivity(),
							InsuManagerPersonalDataActivity.class);
					intent.putExtra(INTENT_KEY, ip);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	private void refreshNearData(List<InsurancePerson> result, String content) {
		// Pull-down: a non-null result replaces the cached list. A null result leaves the list as
		// it is, which is how changeTab redisplays cached data without a request.
		if (state == PULL_DOWN_STATE) {
			if (result != null) {
				nearData.clear();
				int size = nearData.size();
				if (nearData.size() == 0) {
					size = result.size();
					nearData.addAll(result);
				} else {
					for (InsurancePerson p : result) {
						if (!nearData.contains(p)) {
							nearData.add(nearData.size() - 1, p);
							size++;
						}
					}
				}
			}
		} else {
			// Pull-up: only a non-empty result replaces the list, so an empty reply keeps what is
			// shown.
			if (result != null && result.size() > 0) {
					if (nearData.size() == 0) {
						nearData.addAll(result);
					} else {
						int size = result.size();
						nearData.clear();
						nearData.addAll(result);
					}
			}
		}
		// The nearby list is updated even while the favourite tab is showing, but the shared
		// adapter is switched only while tab 0 is current, so a late reply does not overwrite the
		// favourite grid.
		if (tabIndex != 0) {
			return;
		}
		// An empty list shows content in the message view instead of the grid.
		if (nearData != null && nearData.size() != 0) {
			setShowViewVisible();
		} else {
			setShowViewGone(content);
		}

		mAdapter.setData(nearData);
		mAdapter.notifyDataSetChanged();
	}
	
	private void refreshFavouriteData(List<InsurancePerson> result, String content) {
		// A null result keeps the cached favourite list; changeTab relies on this to redisplay it.
		if (result != null) {
			favouriteData.clear();
			favouriteData.addAll(result);
		}
		if (favouriteData != null && favouriteData.size() != 0) {
			setShowViewVisible();
		} else {
			setShowViewGone(content);
		}
		mAdapter.setData(favouriteData);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The message view is also the tap-to-retry target wired in initializeViews.
	 */
	private void setShowViewGone(String content) {
		manager_no_insurance__txt.setVisibility(View.VISIBLE);
		manager_no_insurance__txt.setText(content);
		mPullRefreshGridView.setVisibility(View.GONE);
	}

	private void setShowViewVisible() {
		manager_no_insurance__txt.setVisibility(View.GONE);
		mPullRefreshGridView.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新当前数据
	 */
	private void refreshData() {
		// Makes the grid visible first so the refreshing header can show. setRefreshing puts the
		// pull-to-refresh view into its refreshing state, and through that the first load, the
		// retry tap and tab switches reach the refresh listener and query().
		setShowViewVisible();
		mPullRefreshGridView.setRefreshing();
	}

	@Override
	public void onClick(View v) {//重设置tabIndex，tabIndex == 0为附近保险代理人Tab，1为关注保险代理人Tab
		// The tag on the clicked title picks the tab, and any other tag counts as 0. Clicking the
		// tab that is already current does nothing.
		String tag = (String) v.getTag();
		int tempIndex = 0;
		if ("near".equals(tag)) {
			tempIndex = 0;
		} else if ("favorite".equals(tag)) {
			tempIndex = 1;
		} 
		if (tempIndex != tabIndex) {
			tabIndex = tempIndex;
			changeTitleBg(tabIndex);
			changeTitleTxtColor(tabIndex);
			changeTab();
		} 
	}
	
	public void changeTitleBg(int tabIndex) {//改变tab项标题的背景
		Resources resource = getResources();
		// Any index other than 1 highlights the nearby title.
		switch (tabIndex) {
		case 0:
			nearManager.setBackgroundResource(R.drawable.tab_manager_title_bg_seletcted);
			favoriteManager.setBackgroundResource(R.drawable.tab_manager_title_bg);
			break;
		case 1:
			nearManager.setBackgroundResource(R.drawable.tab_manager_title_bg);
			favoriteManager.setBackgroundResource(R.drawable.tab_manager_title_bg_seletcted);
			break;
		default:
			favoriteManager.setBackgroundResource(R.drawable.tab_manager_title_bg);
			nearManager.setBackgroundResource(R.drawable.tab_manager_title_bg_seletcted);
			break;
		}
	}
	
	public void changeTitleTxtColor(int tabIndex) {//改变tab项标题的字体颜色
		Resources resource = getResources();
		// The selected title gets white text and the other gets home_txt_sel; indices other than 0
		// and 1 are styled like 0.
		switch (tabIndex) {
		case 0:
			nearManager.setTextColor(resource.getColor(android.R.color.white));
			favoriteManager.setTextColor(resource.getColor(R.color.home_txt_sel));
			break;
		case 1:
			nearManager.setTextColor(resource.getColor(R.color.home_txt_sel));
			favoriteManager.setTextColor(resource.getColor(android.R.color.white));
			break;
		default:
			nearManager.setTextColor(resource.getColor(android.R.color.white));
			favoriteManager.setTextColor(resource.getColor(R.color.home_txt_sel));
			break;
		}
	}

	/**
	 * 按当前Tab查询保险代理人
	 */
	public void query() {
		setShowViewVisible();
		// Any index other than 1 queries the nearby tab.
		switch (tabIndex) {
		case 0:
			queryForNear();
			break;
		case 1:
			queryForFavourite();
			break;
		default:
			queryForNear();
			break;
		}
	}
	
	private void queryForNear(){
		String[] addressInfo = SharepreferenceUtil.getAddressInfo();
		// An empty stored city name skips the request. Only when nothing is cached is the grid
		// replaced by the location-failure message.
		String previousLocationCity =SharepreferenceUtil.getPrefrerences("location_city_name");
		if (TextUtils.isEmpty(previousLocationCity)) {
			ToastUtil.showMessage(getActivity(), "定位失败，不能查看");
			closeLoading();
			mPullRefreshGridView.onRefreshComplete();
			if (pageNearIndex == 1&&nearData.size()==0) {
				refreshNearData(null, "定位失败，不能查看");
			}

		} else {
			if (CheckNetUtil.isNetworkAvailable(getActivity())) {
				RequestParams param = new RequestParams();
				// Index 1 of the address info is sent as addr_jd and index 0 as addr_wd.
				param.put("addr_jd", addressInfo[1]);
				param.put("addr_wd", addressInfo[0]);
				param.put("pageIndex", pageNearIndex + "");
				param.put("pageCount", PAGE_SIZE + "");
				HttpClient.get("near", param,
						new MyAsyncHttpResponseHandler(getActivity(), null) {

							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								// When the server reports a failure, its message is shown and
								// pull-up is turned off.
								if (!JsonUtil.isReturnSuccess(response)) {
									String tipInfo = JsonUtil
											.getFailureInfo(response);
									mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									ToastUtil.showMessage(getActivity(),tipInfo);
								} else {
									Gson gson = new Gson();
									try {
										JSONArray jsonArray = new JSONObject(
												response).getJSONArray("info");
										Type listType = new TypeToken<List<InsurancePerson>>() {}.getType();
										List<InsurancePerson> result = gson.fromJson(jsonArray.toString() ,listType);
										if (result == null || result.size() == 0) {
											mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										}

										if (pageNearIndex == 1) {
											refreshNearData(result,
													"附近没有保险代理人");
											// Fewer items than requested means there are no more,
											// so pull-up is turned off; e.g. asking for 26 and
											// getting 20.
											if (result.size() < PAGE_SIZE) {
												ToastUtil.showMessage(getActivity(), "已加载全部");
												mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
											} else {
												ToastUtil.showMessage(getActivity(),
														"刷新成功！");
											}
										} else if (pageNearIndex > 1) {
											if (result != null&& result.size() != 0) {
												refreshNearData(result,
														"附近没有保险代理人");
												if (result.size() < PAGE_SIZE) {
													ToastUtil.showMessage(getActivity(),
															"数据已全部加载");
													mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
												} else {
													ToastUtil.showMessage(getActivity(),
															"加载完毕");
												}
											} else {
												ToastUtil.showMessage(getActivity(),"已加载全部");
											}

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								closeLoading();
								// A first-page failure goes through refreshNearData with a null
								// result, which keeps any cached list, so the net error text
								// appears only when the list is empty.
								if (pageNearIndex == 1) {
									refreshNearData(null, getResources().getString(R.string.error_net));
								} else if (pageNearIndex > 1) {
									pageNearIndex--;
								}
							}

							@Override
							public void onFinish() {
								// Runs after success or failure: closes the dialog, ends the
								// refresh animation and sets pull-down-only mode; only changeTab
								// turns pull-up back on.
								super.onFinish();
								closeLoading();
								mPullRefreshGridView.onRefreshComplete();
								mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						});
			} else {
				// No network: end any refresh in progress, and show the error text only if nothing
				// is cached.
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshGridView.onRefreshComplete();
				closeLoading();
				if (pageNearIndex == 1&&nearData.size() == 0) {
					refreshNearData(null, getResources().getString(R.string.error_net));
				}
			}
		}
	}

	private void queryForFavourite() {//关注Tab
		String attents = SharepreferenceUtil.getAttents();
		// A stored string shorter than 3 characters counts as no followed agents.
		if (!TextUtils.isEmpty(attents)&&attents.length()>=3) {
			if (CheckNetUtil.isNetworkAvailable(getActivity())) {
				StringBuffer result = new StringBuffer("");
				// Drops the first and last character, splits on ## and joins with commas; e.g.
				// "#12##34#" gives "12##34", then 12 and 34, sent as insu_ids "12,34".
				String[] attentIds = attents.subSequence(1, attents.length()-1).toString().split("##");
				for (int i=0;i<attentIds.length;i++) {
					result.append(attentIds[i]).append(",");
				}
				RequestParams param = new RequestParams();
				param.put("insu_ids", result.substring(0, result.length()-1));
				param.put("pageIndex", 1 + "");
				// Page 1 with Integer.MAX_VALUE as the count asks for every followed agent in one
				// reply, so this tab has no paging.
				param.put("pageCount", Integer.MAX_VALUE + "");
				HttpClient.get("near", param,
						new MyAsyncHttpResponseHandler(getActivity(), null) {

							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								if (!JsonUtil.isReturnSuccess(response)) {
									String tipInfo = JsonUtil
											.getFailureInfo(response);
									ToastUtil.showMessage(getActivity(),tipInfo);
								} else {
									// Marks favourites as loaded, so later switches to this tab
									// reuse the cached list instead of fetching again.
									isLoadFavourite = true;
									ToastUtil.showMessage(getActivity(), "刷新成功");
									Gson gson = new Gson();
									try {
										JSONArray jsonArray = new JSONObject(
												response).getJSONArray("info");
										Type listType = new TypeToken<List<InsurancePerson>>() {}.getType();
										List<InsurancePerson> result = gson.fromJson(jsonArray.toString() ,listType);
										refreshFavouriteData(result, "您没有关注的保险代理人");
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								// The error text replaces the grid only when nothing is cached.
								if (favouriteData.size() == 0) {
									refreshFavouriteData(null, getResources().getString(R.string.error_net));
								}
								
							}

							@Override
							public void onFinish() {
								super.onFinish();
								mPullRefreshGridView.onRefreshComplete();
								mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						});
			} else {
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshGridView.onRefreshComplete();
				if (favouriteData.size() == 0) {
					refreshFavouriteData(null, getResources().getString(R.string.error_net));
				}
			}
		}else{
			ToastUtil.showMessage(getActivity(), "您没有关注的保险代理人");
			mPullRefreshGridView.onRefreshComplete();
			// An empty list clears any cached favourites and shows the no-followed message.
			refreshFavouriteData(new ArrayList<InsurancePerson>(), "您没有关注的保险代理人");
		}
	}
	
	private void changeTab(){
		switch (tabIndex) {
		case 0://附近保险代理人Tab
			// Cached nearby data is shown again without a request; with none, the grid is cleared
			// and a refresh starts.
			if (nearData.size()>0) {
				
				// Turns pull-up back on, since every onFinish turns it off; pull-down state plus a
				// null result redisplays the cached list unchanged.
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
				state = PULL_DOWN_STATE;
				refreshNearData(null, "附近没有保险代理人");
			}else {
				// Clears the adapter so the other tab's items do not show while the request runs.
				mAdapter.clearData();
				mAdapter.notifyDataSetChanged();
				refreshData();
			}
			break;
		case 1://关注保险代理人Tab
			mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// The followed list is fetched until one load has succeeded; after that a non-empty
			// cache is reused and an empty one is fetched again.
			if (!isLoadFavourite) {
				mAdapter.clearData();
				mAdapter.notifyDataSetChanged();
				refreshData();
			}else {
				if (favouriteData.size()>0) {
					mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
					state = PULL_DOWN_STATE;
					refreshFavouriteData(null, "附近没有保险代理人");
				}else {
					mAdapter.clearData();
					mAdapter.notifyDataSetChanged();
					refreshData();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		// Runs on the main thread through mHandler, posted from onCreateView.
		refreshData();

	}

	/**
	 * 加载进度对话框
	 */
	AlertDialog progress;

	/**
	 * 打开进度条
	 */
	private void openLoading() {
		// 加载进度条
		if (progress != null && progress.isShowing()) {
		} else {
			// A new dialog is built only when none is showing, so repeated taps do not stack
			// dialogs.
			loadingLayout();
		}
	}

	/**
	 * 关闭进度条
	 */
	private void closeLoading() {
		// Dismissing leaves the field set; openLoading checks isShowing, not null.
		if (progress != null) {
			progress.dismiss();
		}
	}

	/**
	 * 加载提示页面
	 */
	public void loadingLayout() {
		// Each call creates a new dialog and overwrites progress, so openLoading is the only guard
		// against duplicates.
		progress = new AlertDialog.Builder(getActivity()).create();
		progress.show();// 一定要放在下面这些代码之前，否则会报错
		progress.setCanceledOnTouchOutside(false);
		Window window = progress.getWindow();
		// The content comes from the loading layout; the cast below needs its ImageView background
		// to be an AnimationDrawable.
		window.setContentView(R.layout.loading);
		TextView loading_tip = (TextView) window.findViewById(R.id.loading_tip);
		loading_tip.setText("正在加载,请稍候...");
		final ImageView loadIV = (ImageView) window.findViewById(R.id.loading);
		LogUtil.d("zzp", "width:" + loadIV.getWidth() + " height:"
				+ loadIV.getHeight());
		final AnimationDrawable animationDrawable = (AnimationDrawable) loadIV
				.getBackground();
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		// Dismissal by any route, such as the back key, goes through closeLoading.
		progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				closeLoading();
			}
		});
	}

}
