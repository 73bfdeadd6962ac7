/*
 * Home tab fragment that lists insurance agents from the server's "find" endpoint and shows
 * followed agents in a second tab, loaded from "near". The three dropdown menus (type, company,
 * sort) and the city label hold the filter state: getConditionIndex reads their text or tag, and
 * queryResult turns it into request parameters. Paging uses pageIndex, and results land in
 * mListItems, which the list adapter shares. The Baidu location callback writes coordinates and
 * city to preferences, updates the label and can start a refresh. onCreate must build the company
 * list and grid adapter before onCreateView builds the views that use them.
 */
package com.cn7782.insurance.activity.tab.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.activity.tab.home.city.adapter.CityAdapter;
import com.cn7782.insurance.activity.tab.home.city.model.CityItem;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactItemInterface;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactListViewImpl;
import com.cn7782.insurance.activity.tab.home.city.widget.pinyin.PinYin;
import com.cn7782.insurance.activity.tab.home.search.SearchManager;
import com.cn7782.insurance.adapter.gridview.GridAdapter;
import com.cn7782.insurance.adapter.tab.InsurancePersonAdapter;
import com.cn7782.insurance.baidumap.BaiDuMapUtil;
import com.cn7782.insurance.baidumap.BaiDuMapUtil.BaiDuListener;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.constant.HomeQueryConstants;
import com.cn7782.insurance.dao.impl.InsuranceDaoImpl;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.model.MyAddress;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.DisplayUtil;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.MyAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDismissListener for both popup windows, with an empty callback. Implements
 * OnClickListener for the two style tabs, which are told apart by the Integer tag each one
 * carries.
 */
public class InsuManagerFragment extends BaseFragment implements
		OnDismissListener, OnClickListener {
	public static final String INTENT_KEY = "intent_key";
	/**
	 * Passed as pageSize to queryResult; a page with fewer rows than this is treated as the last
	 * one and switches pull-up off.
	 */
	public final int PAGE_SIZE = 10;
	public final int PULL_UP_STATE = 290;
	public final int PULL_DOWN_STATE = 291;
	/**
	 * popupWindwShowing shows selectPopupWindow for SELECT_POP; any other value shows the company
	 * popup.
	 */
	public final int SELECT_POP = 837;
	public final int INSURANCE_POP = 1093;
	/**
	 * Longitude (addr_jd) and latitude (addr_wd) from the latest fix, kept as strings. They stay
	 * unset until the first fix arrives, which the "附近" branch of initPopuWindow checks.
	 */
	public String addr_jd;
	public String addr_wd;
	LinearLayout menuLayout;
	private View rootView;
	private BaiDuMapUtil baiduMapUtil;
	public ACache cache;
	private ListView listView = null;
	/**
	 * str1 and str3 hold the short labels written onto the left and right tabs. HomeQueryConstants
	 * maps those labels to server codes, so each one must match what it expects.
	 */
	private String[] str1 = { "不限险种", "人身保险", "财产保险", "汽车保险", "健康保险", "意外伤害险" };
	private String[] str3 = { "人气", "附近", "专业星级", "服务星级", "最新加入", "加入最久" };
	PullToRefreshGridView favouriteGridView;

	/**
	 * sections and sectionChineses are parallel arrays handed to CityAdapter for the company
	 * list's index, so they need the same length and order.
	 */
	String[] sections={"热","A","B", "C", "D", "E", "F", "G", "H", "I","J","K", "L", "M", "N", "O", "P", "Q", "R","S", "T", "U", "V", "W", "X", "Y", "Z"};
	String[] sectionChineses={"热门保险公司","A", "B", "C", "D", "E", "F", "G", "H", "I","J","K", "L", "M", "N", "O", "P", "Q", "R","S", "T", "U", "V", "W", "X", "Y", "Z"};
	/**
	 * allStr[index] gives the rows the shared option popup shows. The same position in str1 or
	 * str3 gives the label written to the tab, so each row must line up with the matching
	 * short-label array.
	 */
	private String[][] allStr = {
			{ "不限险种", "人身保险", "财产保险", "汽车保险", "健康保险", "意外伤害保险" },
			{ "不限公司1", "中国平安1", "中国人寿1",}, { "按人气", "按距离排序", "按专业星级", "按服务星级", "按加入时间新到旧排序",
					"按加入时间旧到新排序" } };
	private View loginwindow = null;
	private PopupWindow selectPopupWindow = null;
	private PopupWindow insurancePopupWindow = null;
	private Activity mActivity;
	ProgressDialog progressDialog;
	private MyAlertDialog myAlertDialog;

	private LinearLayout selectCity;
	private TextView cityName;
	private ImageView searchBtn;
	private View loadProgress;
	private TextView leftTv;
	private TextView middleTv;
	private TextView rightTv;
	private ImageView leftIv;
	private ImageView middleIv;
	private ImageView rightIv;
	private LinearLayout leftLayout;
	private LinearLayout middleLayout;
	private LinearLayout rightLayout;

	/**
	 * One-based page number sent as "pageIndex". Pull-down and refreshData reset it to 1, pull-up
	 * and the footer increment it before the request, and a failed later page decrements it.
	 */
	private int pageIndex = 1;
	private int state;
	/**
	 * Company entries for the middle menu. The chosen position is kept as a string in middleTv's
	 * tag and resolved back through this list, so its order must not change once the popup adapter
	 * is built.
	 */
	private List<ContactItemInterface> mListInstruance;

	private SharedPreferences preferences;

	private PullToRefreshListView mPullRefreshListView;
	private TextView no_insurance__txt;
	private FrameLayout footView;

	private View foorView;

	/**
	 * Backing list of insurancePersonAdapter. It is changed in place (clear/addAll) so the adapter
	 * keeps the same reference.
	 */
	private List<InsurancePerson> mListItems;
	/**
	 * Menu positions, used both as arguments to getConditionIndex and as the row index into
	 * allStr.
	 */
	private int LEFT_INDEX = 0;
	private int MIDDLE_INDEX = 1;
	private int RIGHT_INDEX = 2;

	private Handler handler;
	/**
	 * Cache key under which the first page of results is stored, and from which initializeSocial
	 * restores the list when the view is created.
	 */
	private String cache_name = "INSUMANAGER";

	private InsuranceDaoImpl insuranceDaoImpl;
	private InsurancePersonAdapter insurancePersonAdapter;
	TextView leftTab;
	TextView rightTab;
	FrameLayout listParent;
	View favouriteView;
	/**
	 * Tab tags; final so they can serve as case labels in onClick.
	 */
	final int leftIndex = 0;
	final int rightIndex = 1;
	boolean isLoadFavourite;
	
	/**
	 * Backing list of the favourites GridAdapter, replaced in place by refreshFavouriteData.
	 */
	List<InsurancePerson> favouriteData = new ArrayList<InsurancePerson>();
	GridAdapter mAdapter ;
    /**
     * Starts at -1, so the first click on either tab is always handled; later clicks on the
     * already current tab are ignored.
     */
    int currentIndex =-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		insuranceDaoImpl = new InsuranceDaoImpl(getActivity());
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Only onReceiveLocation does anything; the other BaiDuListener callbacks are empty.
		baiduMapUtil = new BaiDuMapUtil(getActivity(),
				new BaiDuListener() {
					@Override
					public void onReceivePoi(BDLocation arg0) {
					}
					@Override
					public void onReceiveLocation(BDLocation location) {
						if (null != location) {
							// Read before the new city is stored, so the comparison further down
							// can tell whether the located city changed.
							String previousLocationCity = SharepreferenceUtil.getPrefrerences("location_city_name");
							String lat = String.valueOf(location.getLatitude());
							String lng = String.valueOf(location.getLongitude());
							addr_jd = lng;
							addr_wd = lat;
							BaseApplication.locationCity=location.getCity();
							String locationCity = location.getCity();
							// commit writes synchronously, so canQuery and queryResult see the new
							// values immediately.
							Editor editor = preferences.edit();
							editor.putString("lat", lat);
							editor.putString("lng", lng);
							editor.putString("location_city_name", BaseApplication.locationCity);
							editor.putString("currentAddress", location.getAddrStr());
							editor.commit();
							
							//保存定位信息
							SharedPreferences preferences = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
							Editor editor1 = preferences.edit();
							editor1.putString("lng", lng);
							editor1.putString("lat", lat);
							editor1.commit();

							StringBuffer sb = new StringBuffer(256);
							sb.append("time : ");
							sb.append(location.getTime());
							sb.append("\nerror code : ");
							sb.append(location.getLocType());
							sb.append("\nlatitude : ");
							sb.append(location.getLatitude());
							sb.append("\nlontitude : ");
							sb.append(location.getLongitude());
							sb.append("\nradius : ");
							sb.append(location.getRadius());
							if (location.getLocType() == BDLocation.TypeGpsLocation) {
								sb.append("\nspeed : ");
								sb.append(location.getSpeed());
								sb.append("\nsatellite : ");
								sb.append(location.getSatelliteNumber());
							} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
								sb.append("\n省：");
								sb.append(location.getProvince());
								sb.append("\n市：");
								sb.append(location.getCity());
								sb.append("\n区/县：");
								sb.append(location.getDistrict());
								sb.append("\naddr : ");
								sb.append(location.getAddrStr());
							}
							sb.append("\nsdk version : ");
							sb.append("\nisCellChangeFlag : ");
							sb.append(location.isCellChangeFlag());

							// The address string is passed for both text arguments of MyAddress.
							MyAddress myAddress = new MyAddress(location.getLatitude(),
									location.getLongitude(), location.getAddrStr(),
									location.getAddrStr());
							BaseApplication.baseApplication.setMyAddress(myAddress);
							// Closes the prompt that queryResult or the "附近" menu choice opens
							// when no position is known.
							if(myAlertDialog!=null){
								myAlertDialog.dismiss();
							}
							if ((TextUtils.isEmpty(addr_jd)) && (TextUtils.isEmpty(addr_wd))) {
								cityName.setText("不限");
								setCityNameTextViewTextSize("不限");
								rightTv.setText(str3[0]);
							} else {
								// The label shows the located city only while the user has not
								// picked one (empty "city_name"); the sort label is reset to its
								// first option either way.
								String cityname = BaseApplication.locationCity;
								if ("".equals(SharepreferenceUtil.getPrefrerences("city_name"))) {
									cityName.setText(BaseApplication.locationCity);
									setCityNameTextViewTextSize(cityname);
								}
								rightTv.setText(str3[0]);
							}
							// Reloads only when no city was picked, the list already exists and
							// the located city differs from the one stored before this fix. A
							// repeat fix in the same city therefore triggers no request.
							if(("".equals(SharepreferenceUtil.getPrefrerences("city_name")))&&(mPullRefreshListView!=null)){
								if(!previousLocationCity.equals(BaseApplication.locationCity)){
									refreshData();
								}
							}
							// Hands the new coordinates to the adapter so the per-row distances
							// are recomputed.
							if(insurancePersonAdapter!=null){
								insurancePersonAdapter.setAddressInfo(lng, lat);
								insurancePersonAdapter.notifyDataSetChanged();
							}
						}
					}
					@Override
					public void onNotify(BDLocation mlocation, float distance) {
					}
					@Override
					public void onGetPoiResult(MKPoiResult poiResult, int i,
							int j) {
					}
					@Override
					public void onGetAddrResult(MKAddrInfo res, int error) {
					}
				});
		baiduMapUtil.setLocationOption(getActivity(), true);

		handler = new Handler();
		// Built here because initializePopupWindow, called from onCreateView, passes this list to
		// CityAdapter.
		mListInstruance = getContactList();
	
		mAdapter = new GridAdapter(getActivity(), favouriteData);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}


	/**
	 * Fetches the followed agents in a single request. The stored follow string has its first and
	 * last characters cut off and is split on "##"; for example "#12##34#" becomes "12##34", then
	 * "12,34" for "insu_ids". A string shorter than 3 characters counts as no follows and clears
	 * the grid.
	 */
	private void queryForFavourite() {
		String attents =  SharepreferenceUtil.getAttents();
		if((TextUtils.isEmpty(attents))|| (attents.length() < 3)){
			ToastUtil.showMessage(getActivity(), "您没有关注的保险代理人");
			favouriteGridView.onRefreshComplete();
			refreshFavouriteData(new ArrayList<InsurancePerson>(), "您没有关注的保险代理人");
			return;
		}
	
		// When offline, the grid keeps what it shows, and the error text is set only if the grid
		// is empty.
		if (!CheckNetUtil.isNetworkAvailable(getActivity())) {
			favouriteGridView.setMode(Mode.PULL_FROM_START);
			favouriteGridView.onRefreshComplete();
			
			if(favouriteData.size()==0){
				refreshFavouriteData(null, getResources().getString(R.string.error_net));
			}
			return;
		}
		StringBuffer result = new StringBuffer("");
		Object[] immu=   attents.subSequence(1, attents.length()-1).toString().split("##");
		  for (int i = 0; i < immu.length; i++) {
			  result.append(immu[i]).append(",");
		    }
		RequestParams param = new RequestParams();
		param.put("insu_ids", result.substring(0,result.length()-1));
	    param.put("pageIndex", "1");
	    // Asks for Integer.MAX_VALUE rows so every followed agent arrives in one page; the grid
	    // never pages.
	    param.put("pageCount", Integer.MAX_VALUE+"");
		HttpClient.get("near", param, new MyAsyncHttpResponseHandler(getActivity(), null){
			@Override
			public void onStart() {
				super.onStart();
				favouriteGridView.setRefreshing();
			}
			
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				if (JsonUtil.isReturnSuccess(arg0)) {
					isLoadFavourite = true;
					Gson gson = new Gson();
					try {
						// The "info" array is re-serialised and parsed with Gson into
						// InsurancePerson objects. On a JSONException the trace is printed and the
						// grid stays as it was.
						JSONArray jsonArray = new JSONObject(arg0).getJSONArray("info");
						Type lt = new TypeToken<List<InsurancePerson>>(){}.getType();
						List<InsurancePerson> result = gson.fromJson(jsonArray.toString(), lt);
						refreshFavouriteData(result, "您没有关注的保险代理人");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					String tipInfo = JsonUtil.getFailureInfo(arg0);
					ToastUtil.showMessage(getActivity(), tipInfo);
				}
			}
			
			@Override
			public void onFailure(Throwable arg0, String tipInfo) {
				super.onFailure(arg0, tipInfo);
				if(favouriteData.size()==0){
					refreshFavouriteData(null, getResources().getString(R.string.error_net));
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				favouriteGridView.onRefreshComplete();
				favouriteGridView.setMode(Mode.PULL_FROM_START);
			}
			
			
		});
		
	}
	
	/**
	 * A null result keeps the current grid contents; only the empty-state text changes. The text
	 * is set only when the grid is empty and content is non-empty.
	 */
	private void refreshFavouriteData(List<InsurancePerson>result, String content) {
		if(result!=null){
			favouriteData.clear();
			favouriteData.addAll(result);
			mAdapter.setData(favouriteData);
			mAdapter.notifyDataSetChanged();
		}
		if (favouriteData.size() == 0 && !TextUtils.isEmpty(content)) {
			TextView emptyView = (TextView) favouriteView.findViewById(R.id.manager_no_insurance__txt);
			emptyView.setText(content);
		}
	}

	/**
	 * The argument is not read: DisplayUtil.adjustTextSize works on cityName itself, with a limit
	 * of 80 × GlobalConstant.density, using whatever text the view holds at call time.
	 */
	private void setCityNameTextViewTextSize(String cityname) {
	     DisplayUtil.adjustTextSize(cityName, 80 * GlobalConstant.density);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is built once and reused when the fragment's view is recreated. The parent
		// check below removes it from its old container, because a view can only have one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home, null);
			menuLayout = (LinearLayout) rootView.findViewById(R.id.parent_layout);
			progressDialog = new ProgressDialog(getActivity());
			
			// The favourites grid lives in its own layout; tabChange swaps it into listParent in
			// place of the agent list.
			favouriteView = inflater.inflate(R.layout.favourite_gridview_layout, null);
			favouriteGridView = (PullToRefreshGridView) favouriteView.findViewById(R.id.pull_refresh_grid);
			favouriteGridView.setAdapter(mAdapter);
			favouriteGridView.setMode(Mode.PULL_FROM_START);
			favouriteGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					queryForFavourite();
				}
				

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				}
			});
			TextView emptyView =  (TextView) favouriteView.findViewById(R.id.manager_no_insurance__txt);
			favouriteGridView.setEmptyView(emptyView);
			favouriteGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Grid positions index favouriteData directly, because the grid has no header
					// row.
					InsurancePerson ip = favouriteData.get(position);
					Intent intent = new Intent(getActivity(),
							InsuManagerPersonalDataActivity.class);
					intent.putExtra(INTENT_KEY, ip);
					getActivity().startActivity(intent);
				}
			});
			
			listParent = (FrameLayout) rootView.findViewById(R.id.refresh_list_parent);
			leftTab = (TextView) rootView.findViewById(R.id.tab_left);
			// At start the right tab is marked selected and the left one is not; each accepted
			// click in onClick flips both flags.
			leftTab.setSelected(false);
			leftTab.setTag(leftIndex);
			rightTab = (TextView) rootView.findViewById(R.id.tab_right);
			rightTab.setSelected(true);
			rightTab.setTag(rightIndex);
			leftTab.setOnClickListener(this);
			rightTab.setOnClickListener(this);
			// Order matters. initialize creates the cache that initializeSocial reads.
			// initializeViews resolves the text views that the popups and listeners use.
			// initializeListView creates the list and adapter before listeners are attached and
			// before freshListView runs.
			initialize();
			initializeViews(rootView);
			initializePopupWindow(inflater);
			initializeListView(rootView);
			initializeListeners();
			initializeListViewListeners();
			handleUpdateInfo();
			initializeSocial();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initializeSocial() {
		// Shows the page cached by the last successful first-page query, with an empty message,
		// while the delayed refresh fetches fresh data.
		List<InsurancePerson> sList = (List<InsurancePerson>) cache.getAsObject(cache_name);
		if(sList!=null){
			freshListView(sList,"");
		}
	
	}

	/**
	 * On first launch, when no "version_info" is stored, records the installed version name and
	 * sets "is_lock" to "0". If the package lookup throws, "3.2" is stored instead.
	 */
	private void handleUpdateInfo() {
		// 当前的版本号
		String version = SharepreferenceUtil
				.getPrefrerences("version_info");

		PackageManager pm = getActivity().getPackageManager();
		String versionName = "3.2";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getActivity()
					.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(version)) {// 首次启动的时候，如果没有版本号，则将当前版本号给到sp记录
			SharepreferenceUtil.savePrefrerence("version_info",
					versionName);
			SharepreferenceUtil.savePrefrerence("is_lock", "0");// 该软件在启动时，默认不是拉黑状态
		}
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
	public void onDestroy() {
		// Stops location updates before the fragment goes away, so the callback no longer writes
		// into these views.
		baiduMapUtil.stop();
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Called once when the view is first built; pageIndex starts at 1 and cache is set before
	 * initializeSocial uses it.
	 */
	private void initialize() {
		pageIndex = 1;
		state = PULL_DOWN_STATE;
		cache = ACache.get(getActivity());
		
	}

	private void initializeViews(View view) {
		selectCity = (LinearLayout) view.findViewById(R.id.select_city);
		cityName = (TextView) view.findViewById(R.id.city_name);
		// The label starts from the stored city; the location callback and the delayed task below
		// may replace it.
		String cityname = SharepreferenceUtil.getCity();
		cityName.setText(cityname);
		
		setCityNameTextViewTextSize(cityname);
		searchBtn = (ImageView) view.findViewById(R.id.search_btn);
		
		loadProgress = view.findViewById(R.id.loading_progress);
		leftLayout = (LinearLayout) view.findViewById(R.id.left_option_layout);
		middleLayout = (LinearLayout) view.findViewById(R.id.middle_option_layout);
		rightLayout = (LinearLayout) view.findViewById(R.id.right_option_layout);
		leftTv = (TextView) view.findViewById(R.id.left_option);
		middleTv = (TextView) view.findViewById(R.id.middle_option);
		rightTv = (TextView) view.findViewById(R.id.right_option);
		leftIv = (ImageView) view.findViewById(R.id.left_arrow);
		middleIv = (ImageView) view.findViewById(R.id.middle_arrow);
		rightIv = (ImageView) view.findViewById(R.id.right_arrow);
	}

	/**
	 * Builds two full-screen popups: the shared option list for type and sort, and the company
	 * list with a fast-scroll index. Each gets a BitmapDrawable background so outside touches can
	 * dismiss it.
	 */
	private void initializePopupWindow(LayoutInflater inflater) {
		loginwindow = inflater.inflate(R.layout.options, null);
		listView = (ListView) loginwindow.findViewById(R.id.list);
		selectPopupWindow = new PopupWindow(loginwindow);
		selectPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setFocusable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindow.setOnDismissListener(this);
		// Tapping the half-transparent area around the options also closes the popup.
		View halfTranBg = loginwindow.findViewById(R.id.half_transl_bg);
		halfTranBg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectPopupWindow.dismiss();
			}
		});

		CityAdapter adapter = new CityAdapter(getActivity(),R.layout.city_item, mListInstruance,sections,sectionChineses);
		adapter.setInSearchMode(false);
		View view = inflater.inflate(R.layout.window_home_sel_company, null);
		insurancePopupWindow = new PopupWindow(view);
		insurancePopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		insurancePopupWindow.setOutsideTouchable(true);
		insurancePopupWindow.setFocusable(true);
		insurancePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		insurancePopupWindow.setOnDismissListener(this);
		ListView companyListView = (ContactListViewImpl) view.findViewById(R.id.listview);
		companyListView.setFastScrollEnabled(true);
		companyListView.setDividerHeight(0);
		companyListView.setAdapter(adapter);
		companyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View v,
							int position, long id) {
						// Stores the position as a string; getConditionIndex parses it back.
						// Picking position 3 makes the query send
						// mListInstruance.get(3).getComCode() as "comName".
						middleTv.setTag(Integer.toString(position));
						middleTv.setText(mListInstruance.get(position).getShortName());
						
						// Starts the reload with the new company, then closes the popup.
						refreshData();
						insurancePopupWindow.dismiss();
					}
				});
	}

	private void resetAllTxtBg() {
		leftTv.setTextColor(getResources().getColor(R.color.home_txt_normal));
		middleTv.setTextColor(getResources().getColor(R.color.home_txt_normal));
		rightTv.setTextColor(getResources().getColor(R.color.home_txt_normal));
	}

	private void resetAllArrow() {
		leftIv.setImageResource(R.drawable.arrow_down);
		middleIv.setImageResource(R.drawable.arrow_down);
		rightIv.setImageResource(R.drawable.arrow_down);
	}

	private void setArrowAndTxtBg(TextView tv, ImageView iv) {
		tv.setTextColor(getResources().getColor(R.color.home_txt_sel));
		iv.setImageResource(R.drawable.arrow_up);
	}

	private void initializeListView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		no_insurance__txt = (TextView) view
				.findViewById(R.id.manage_nothing_tip);
		no_insurance__txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshData();
			}
		});
		// One second after setup the list refreshes. If neither a picked city nor a located city
		// is stored, canQuery is false, so the label becomes "全国" and queryResult sends ranges=全国.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!canQuery()){
					cityName.setText("全国");
				}
				refreshData();
			}
		}, 1000);

		mListItems = new ArrayList<InsurancePerson>();
		insurancePersonAdapter = new InsurancePersonAdapter(getActivity(),mListItems);
		// 获取经纬度的信息（用于在adapter中计算实时距离信息）
		String[] info = SharepreferenceUtil.getAddressInfo();
		insurancePersonAdapter.setAddressInfo(info[1], info[0]);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(insurancePersonAdapter);

		// Uses reflection to reach the library's private footer frame field and empties it. A
		// lookup or cast failure is caught and printed, leaving the library's footer in place.
		try {
			Field field = PullToRefreshListView.class.getDeclaredField("mLvFooterLoadingFrame");
			field.setAccessible(true);
			footView = (FrameLayout) field.get(mPullRefreshListView);
			footView.removeAllViews();
			foorView = LayoutInflater.from(getActivity()).inflate(R.layout.refreshview, null);
				TextView text = (TextView) foorView.findViewById(R.id.refreshmore);
				// Tapping the footer text loads the next page the same way as pull-up, with the
				// current filters.
				text.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						pageIndex++;
						String insuranceType = getConditionIndex(LEFT_INDEX);
						String insuranceSort = getConditionIndex(RIGHT_INDEX);
						String insuranceCom = getConditionIndex(MIDDLE_INDEX);
						loadProgress.setVisibility(View.VISIBLE);
						queryResult(insuranceType, insuranceSort, insuranceCom, PAGE_SIZE);
					}
				});
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private void initializeListeners() {
		this.selectCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SelectCityActivity.class);
				intent.putExtra("free", false);
				intent.putExtra("is_quanguo", false);
				// Request code 101 is matched in onActivityResult together with result code 109.
				startActivityForResult(intent, 101);
			}
		});
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchManager.class);
				startActivity(intent);
			}
		});

		leftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One ListView serves both the type and sort menus; initPopuWindow rebinds its
				// adapter and click handler for the menu being opened.
				initPopuWindow(leftTv, str1, LEFT_INDEX);
				popupWindwShowing(leftTv, SELECT_POP);
			}
		});
		middleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindwShowing(middleTv, INSURANCE_POP);
			}
		});
		rightLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopuWindow(rightTv, str3, RIGHT_INDEX);
				popupWindwShowing(rightTv, SELECT_POP);
			}
		});
	}


	private void initializeListViewListeners() {
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Pull-down always restarts at page 1 and re-enables pull-up (Mode.BOTH), which a
				// previous "已加载全部" result had turned off.
				refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
				pageIndex = 1;
				state = PULL_DOWN_STATE;
				mPullRefreshListView.setMode(Mode.BOTH);
				
				String insuranceType = getConditionIndex(LEFT_INDEX);
				String insuranceSort = getConditionIndex(RIGHT_INDEX);
				String insuranceCom = getConditionIndex(MIDDLE_INDEX);
				queryResult(insuranceType, insuranceSort, insuranceCom, PAGE_SIZE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPullRefreshListView.setMode(Mode.BOTH);
				// The page number advances before the request; onFailure steps it back so the same
				// page is asked for again next time.
				pageIndex++;
				
				String insuranceType = getConditionIndex(LEFT_INDEX);
				String insuranceSort = getConditionIndex(RIGHT_INDEX);
				String insuranceCom = getConditionIndex(MIDDLE_INDEX);
				loadProgress.setVisibility(View.VISIBLE);
				
				queryResult(insuranceType, insuranceSort, insuranceCom, PAGE_SIZE);
				
				
			}
		});
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is reduced by one because the pull-to-refresh list adds a header
				// row at position 0.
				InsurancePerson ip = mListItems.get(arg2 - 1);
				Intent intent = new Intent(getActivity(),InsuManagerPersonalDataActivity.class);
				intent.putExtra(INTENT_KEY, ip);
				intent.putExtra("lng", addr_jd);
				intent.putExtra("lat", addr_wd);
				getActivity().startActivity(intent);
			}
		});

	}

	/**
	 * doInBackground does nothing. onPostExecute then runs on the main thread to show the network
	 * error, stop the refresh spinner and, when page 1 shows nothing, set the empty-state message.
	 */
	private void netdisable() {
		// 提示友好，不做真正的网络请求，直接提示网络
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				return null;
			}
			protected void onPostExecute(Void result) {
				ToastUtil.showMessage(getActivity(), R.string.error_net);
				mPullRefreshListView.onRefreshComplete();
				if (pageIndex == 1 && mListItems.size() == 0) {
					// 搜索结果没有数据
					freshListView(null,getResources().getString(R.string.error_net));
				}
				super.onPostExecute(result);
			}
		};
		netDisableTask.execute();

	}

	/**
	 * Writes the short label at the clicked position onto the tab. Choosing "附近" with no
	 * coordinates opens MyAlertDialog, sets the city label to "不限" and does not refresh. Any other
	 * choice restores the label from the picked city, falling back to the located city, and
	 * reloads.
	 */
	private void initPopuWindow(final TextView et, final String[] str, final int index) {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				et.setText(str[position]);
				
				selectPopupWindow.dismiss();
				if(str[position].equals("附近") && (TextUtils.isEmpty(addr_jd)) && (TextUtils.isEmpty(addr_wd))){
					myAlertDialog = new MyAlertDialog(getActivity());
					myAlertDialog.show();
					cityName.setText("不限");
				}else{
					String chosenCity = SharepreferenceUtil.getPrefrerences("city_name");
					cityName.setText(TextUtils.isEmpty(chosenCity) ? BaseApplication.locationCity : chosenCity);
					refreshData();
				}

			}
		});
		ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(),R.layout.option_item, allStr[index]);
		listView.setAdapter(aa);

	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		showHaveInsuranceData();
		if (mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
		mPullRefreshListView.setRefreshing();
	}

	/**
	 * True when either the picked city or the last located city is a non-empty string; only both
	 * being "" makes it false.
	 */
	private boolean canQuery() {
		String city_name = SharepreferenceUtil.getPrefrerences("city_name");
		String previousLocationCity = SharepreferenceUtil.getPrefrerences("location_city_name");
		return !("".equals(city_name))||(!"".equals(previousLocationCity));
	}

	/**
	 * 根据位置判断获取对应的index
	 */
	public String getConditionIndex(int index) {
		if (index == LEFT_INDEX) {
			String leftTxt = leftTv.getText().toString();
			return HomeQueryConstants.getInsuranceTypeIndex(leftTxt);
		}else if (index == MIDDLE_INDEX) {
			try {
				int midTag = Integer.valueOf((String) middleTv.getTag());
				return midTag < 0 ? "" : mListInstruance.get(midTag).getComCode();
			} catch (Exception e) {
				return "";
			}
		}else if (index == RIGHT_INDEX) {
			String rightTxt = rightTv.getText().toString();
			return HomeQueryConstants.getInsuranceSortIndex(rightTxt);
		}else {
			return "";
		}
	}

	/**
	 * Shows the chosen popup directly under the tapped menu label.
	 */
	public void popupWindwShowing(View view, int state) {
		if (state == SELECT_POP) {
			selectPopupWindow.showAsDropDown(view);
		} else {
			insurancePopupWindow.showAsDropDown(view);
		}
	}

	private void queryResult(final String insuranceType, final String sortType,
			final String comName, final int pageSize) {
		// When offline, any JSON string the cache holds under "find" is parsed and appended to the
		// current list; no request is made.
		if (!CheckNetUtil.isNetworkAvailable(getActivity())) {
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			netdisable();
			String jsonStr = cache.getAsString("find");
			List<InsurancePerson> list = JSONParamUtil.getInsurancePersonList(jsonStr);
			if (list!= null && list.size() > 0) {
				loadMoreListView(list);
			}
			return;
		}
		
		// With no known city, the label is set to "全国" and the prompt is shown, but the request
		// still goes out, now with ranges=全国.
		if(!canQuery()){
			cityName.setText("全国");
			if(myAlertDialog==null){
				myAlertDialog = new MyAlertDialog(getActivity());
			}
			myAlertDialog.show();
		}

		RequestParams param = new RequestParams();
		param.put("insuranceType", insuranceType);
		param.put("sortType", sortType);
		param.put("comName", comName);
		param.put("pageIndex", String.valueOf(pageIndex));
		param.put("pageCount", "10");
		param.put("version", "3.0");

		final String queryCity;
		String cityname = cityName.getText().toString();
		String rangesName = "";
		// Sort code "6" sends the coordinates instead of a city. Otherwise the label "全国" sends
		// "全国", the label "不限" sends no "ranges", a stored picked city sends the label text, and
		// with no picked city a non-empty label sends the last located city.
		if (sortType.equals("6")) {
			param.put("addr_wd", addr_wd);
			param.put("addr_jd", addr_jd);
		} else {
			if("全国".equals(cityname)){
				rangesName = "全国";
				param.put("ranges", rangesName);
			}else{
				String city_name = SharepreferenceUtil.getPrefrerences("city_name");
				String previousLocationCity = SharepreferenceUtil.getPrefrerences("location_city_name");
				if(!"不限".equals(cityname)){
					if(!TextUtils.isEmpty(city_name)){
						param.put("ranges", cityname);
						rangesName = cityname;
					}else if(!TextUtils.isEmpty(cityname)){
						param.put("ranges", previousLocationCity);
						rangesName = previousLocationCity;
					}
				}
			}
		}
		// Final copy so the success callback can name the queried area in the empty-result
		// message.
		queryCity = rangesName;

		HttpClient.post("find", param, new MyAsyncHttpResponseHandler(getActivity(), null) {
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				mPullRefreshListView.onRefreshComplete();
				if (JsonUtil.isReturnSuccess(arg0)) {
					List<InsurancePerson> ipList = JSONParamUtil.getInsurancePersonList(arg0);

					// An empty or missing page switches pull-up off.
					if (ipList == null || ipList.size() == 0) {
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					}
					// Page 1 replaces the list and is cached for the next start. For example, 7
					// rows with pageSize 10 show "已加载全部" and switch pull-up off.
					if (pageIndex == 1) {
						StringBuffer noInsurance = new StringBuffer();
						noInsurance.append("抱歉，").append(queryCity).append("暂无符合条件的保险代理人\n \n \n");
						noInsurance.append("您是保险代理人？\n那赶快入驻成为第一个吧！\n \n \n");
						noInsurance.append("猛击右下角\"...\",即可出现注册入口^_^");
						freshListView(ipList, noInsurance.toString());
						if (ipList != null && ipList.size() < pageSize) {
							ToastUtil.showMessage(getActivity(), "已加载全部");
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						}
						cache.put(cache_name, (Serializable) ipList);
					} else if (pageIndex > 1) {
						if (ipList != null && ipList.size() != 0) {
							loadMoreListView(ipList);
							if (ipList.size() < pageSize) {
								ToastUtil.showMessage(getActivity(), "已加载全部");
								mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							}
						} else {
							ToastUtil.showMessage(getActivity(), "已加载全部");
						}
					}
				} else {
					String tipInfo = JsonUtil.getFailureInfo(arg0);
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					ToastUtil.showMessage(getActivity(), tipInfo);
				}
			}

			@Override
			public void onFailure(Throwable arg0, String tipInfo) {
				super.onFailure(arg0, tipInfo);
				// Page 1 with nothing shown gets the network error text. A failed later page steps
				// pageIndex back, so 3 becomes 2 and the next pull-up asks for 3 again.
				loadProgress.setVisibility(View.GONE);
				if (pageIndex == 1 && mListItems.size() == 0) {
					freshListView(null,getResources().getString(R.string.error_net1));
				}
				if (pageIndex > 1) {
					pageIndex--;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loadProgress.setVisibility(View.GONE);
				mPullRefreshListView.onRefreshComplete();
				foorView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * A non-null result replaces the items; null keeps them and only updates the empty state. With
	 * no items the list is hidden and the message shown, and an empty content string leaves the
	 * previous message text.
	 */
	private void freshListView(List<InsurancePerson> result, String content) {
		if (result != null) {
			mListItems.clear();
			mListItems.addAll(result);
			loadProgress.setVisibility(View.GONE);
		}

		if (mListItems == null || mListItems.size() == 0) {
			no_insurance__txt.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(content)) {
				no_insurance__txt.setText(content);
				loadProgress.setVisibility(View.GONE);
			}
			mPullRefreshListView.setVisibility(View.GONE);
			insurancePersonAdapter.notifyDataSetChanged();
			loadProgress.setVisibility(View.GONE);
		} else {
			no_insurance__txt.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			insurancePersonAdapter.notifyDataSetChanged();
			loadProgress.setVisibility(View.GONE); 
		}
	}
	
	/**
	 * Re-shows the list before refreshData starts a refresh, because freshListView hides it when
	 * no items remain.
	 */
	private void showHaveInsuranceData(){
		no_insurance__txt.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Appends without clearing, for later pages and the offline fallback.
	 */
	private void loadMoreListView(List<InsurancePerson> result) {
		mListItems.addAll(result);
		insurancePersonAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// "不限" is not saved, so the stored picked city stays unchanged. The label still shows
		// "不限", and queryResult then sends no "ranges". The sort menu is reset to its first label
		// before reloading.
		if ((requestCode == 101) && (resultCode == 109)) {
			String cityName = data.getStringExtra("city");
			if (!"不限".equals(cityName)) {
				SharepreferenceUtil.saveCity(cityName);

			}
			setCityNameTextViewTextSize(cityName);
			this.cityName.setText(cityName);
			this.rightTv.setText(this.str3[0]);
			refreshData();
		}
	}
	
	/**
	 * Builds the company menu in a fixed order. First come companies with state "0", each with a
	 * pinyin key for the section index. Then comes a "不限公司" entry, then companies with state "0"
	 * and isdefault "1", added again with an empty pinyin key. Only the first query is inside the
	 * try block.
	 */
	List<ContactItemInterface> getContactList() {
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();

		try {
			List<Insurance> insurancelists = insuranceDaoImpl.find(null,"state=?", new String[]{"0"}, null, null, null, null);
			
			for (int i = 0; i < insurancelists.size(); i++) {
				CityItem contactItem = new CityItem(insurancelists.get(i).getComp_name(),
						PinYin.getPinYin((insurancelists.get(i)).getComp_name()),
						(insurancelists.get(i)).getC_name(), (insurancelists.get(i)).getSp_comp_name());
				list.add(contactItem);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		list.add(new CityItem("不限公司", "", "", "不限公司"));
		List<Insurance> insurancelists1 = insuranceDaoImpl.find(null,"state=? and isdefault=?", new String[]{"0","1"}, null, null, null, null);
		for (int i = 0; i < insurancelists1.size(); i++) {
			CityItem contactItem1 = new CityItem(insurancelists1.get(i).getComp_name(), "",
					insurancelists1.get(i).getC_name(), insurancelists1.get(i).getSp_comp_name());
			list.add(contactItem1);
		}
		
		
		
		return list;
	}

	@Override
	public void onDismiss() {
		
	}

	
	
	@Override
	public void onClick(View v) {
		// The tag is the Integer set on each tab in onCreateView, either leftIndex or rightIndex.
		int index = (Integer) v.getTag();
		if (currentIndex != index) {
			currentIndex = index;
			rightTab.setSelected(!rightTab.isSelected());
			leftTab.setSelected(!leftTab.isSelected());
			switch (index) {
			case leftIndex:
				tabChange(leftTab,index);
				break;
			case rightIndex:
				tabChange(rightTab,index);
				break;
			default:
				break;
			}
		}
	}
	//风格切换
	public void tabChange(View tabView, int tabIndex) {
		listParent.removeAllViews();
		if (tabIndex == leftIndex) {
			menuLayout.setVisibility(View.VISIBLE);
			listParent.addView(mPullRefreshListView);
		}else{
			menuLayout.setVisibility(View.GONE);
			listParent.addView(favouriteView);
			queryForFavourite();
		}
	}
	
}
