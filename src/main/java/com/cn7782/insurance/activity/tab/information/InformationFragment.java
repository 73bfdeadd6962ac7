/*
 * Shows a pull-to-refresh list of insurance information items for one message_type at a time.
 * Three tabs with a sliding indicator switch the category, and a hot-word grid and a search box
 * open LabelActivity. queryOrgList first fills page 1 from the ACache entry keyed by message_type,
 * then requests up to 10 items relative to base_time. A first page replaces nList and refreshes
 * that cache entry, while later pages are appended. Tab clicks change message_type and call
 * freshMessage, which puts the list into its refreshing state so the pull-down listener reloads
 * page 1. Hot words start as built-in defaults and are replaced when findTopLabel.html answers.
 */
package com.cn7782.insurance.activity.tab.information;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.tab.InsuranceAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseInsurance;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button, the three tab labels and the search button, all
 * routed through onClick.
 */
public class InformationFragment extends BaseFragment implements OnClickListener,Runnable{

	/**
	 * Extra keys shared with other screens: search sends INTENT_COM_ID_FROM plus a word under
	 * INTENT_COM_ID_KEY, while goToActivity reuses INTENT_COM_ID_KEY for the message id.
	 */
	public static final String INTENT_COM_ID_FROM = "intent_com_id_from";
	public static final String INTENT_COM_ID_KEY = "intent_com_id_key";
	public static final String MESSAGE_INTENT_KEY="message_intent_key";
	public static final String NEWS_DETAIL_SOURCE = "news_detail_source";
	
	public View rootView;
	private RelativeLayout back;//返回键
	private PullToRefreshListView mPullRefreshListView;
	private InsuranceAdapter comListAdapter;

	private TextView nothing_tip;

	private Handler mHandler;
	private boolean isFirstLoad;
	private List<InsuranceInformation> mlist;
	/**
	 * Backing list of comListAdapter; it is filled and cleared in place, never reassigned, so the
	 * adapter keeps seeing the current items.
	 */
	private List<InsuranceInformation> nList;
	/**
	 * Page number: 1 is the first page, which is the one read from and written to the cache;
	 * pull-up raises it and a rejected or failed request rolls it back.
	 */
	private int index = 1;
	private int page_count = 10;
	
	private TextView consulting;
	private LinearLayout in_consulting;
	
	private TextView encyclopedias;
	private LinearLayout li_encyclopedias;
	
	private TextView life;
	private LinearLayout in_life;

    //动画图片偏移量
    private int offset = 0;
    //当前页卡编号
    private int currentitem = 0;
    //当前页卡标识
	private int currentIndex = 0;
	
	private TextView tv_gundong;//游动标签
	
	//游动标签宽度
	private int tvwidth;
	
	/**
	 * Shared by onResume and onClick; tab clicks replace it with a move from the x position of
	 * currentitem to that of the chosen tab.
	 */
	private TranslateAnimation animation;
	
	private DisplayMetrics dm;
	
	private TextView policy;
	private LinearLayout li_policy;
	
	private String cache_name="";
	
	ACache cache;
	
	/**
	 * Category sent to the server and also used as the cache key; 6 is the value the consulting
	 * tab sets.
	 */
	public int message_type=6;
	private EditText search;
	Button searchGoBtn;
	/**
	 * 搜索框
	 */
	LinearLayout searchLayout;
	
	LinearLayout allSearchLayout;
	
	/**
	 * Kept in the same order as lstImageItem by refreshHotWords, so one grid position indexes both
	 * lists.
	 */
	ArrayList<String> hotWords = new ArrayList<String>();
	
	View showHotWordBtn;
	
	/**
	 * Each map holds one word under the key "world", which saImageItems binds to the hot_word_sig
	 * text view.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();// 存放热词文字
	
	SimpleAdapter saImageItems;
	
	ProgressBar progress;
	
	/**
	 * The hot-word request starts here, before any view exists; the view itself is built later in
	 * onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize();
		getHotWords();
	}
	
	/**
	 * Posts type 13 to findTopLabel.html and reads the name of every object in return_info. A
	 * non-200 status or a failure shows the network toast, while a parse error only prints its
	 * stack trace and keeps the current words.
	 */
	private void getHotWords() {
		RequestParams params = new RequestParams();
		params.put("type", "13");
		HttpClient.postInformation("findTopLabel.html", params, new AsyncHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if(statusCode != 200) {
					netdisable();
				} else {
					try {
						String result = new String(responseBody,"utf-8");
						System.out.println("获取的结果--------------");
						System.out.println(result);
						System.out.println("获取的结果--------------");
						JSONObject json = new JSONObject(result);
						JSONArray arrResultJson = json.getJSONArray("return_info");
						int len = arrResultJson.length();
						ArrayList<String> labels = new ArrayList<>();
						for(int i = 0 ; i< len ;i++){
							labels.add(arrResultJson.getJSONObject(i).getString("name"));
						}
						// The list is replaced, not appended to, so the default words disappear
						// once the server answers.
						hotWords = labels;
						refreshHotWords();
						System.out.println("hotwords------------");
						System.out.println(Arrays.toString(hotWords.toArray()));
						System.out.println("hotwords------------");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				netdisable();
			};
		});
	}
	
	private void initialize() {
		isFirstLoad = true;
		mHandler = new Handler();
	}

	/**
	 * The view tree is built and data loaded only on the first call; later calls return the same
	 * rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fargment_information, null);
			cache_name="cache_mypublish_";
			cache = ACache.get(getActivity());
			initViews(rootView);
			initializeListeners();
			initializeInformation();
			initTranslateAnimation(rootView);
			queryOrgList(false);
		}

		// A view can have only one parent, so the kept rootView is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		UmengEvent.FuncUse(getActivity(), BaseApplication.userType_umeng, "News");
		//延迟刷新
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				// Runs 50 ms after each onCreateView, so every time the view is created the
				// current tab starts a pull-down reload.
				freshMessage();
			}
			
		}, 50);
		return rootView;
	}
	
	/**
	 * offset is the gap left when two indicator widths are taken from the screen width and the
	 * rest is split in three. With widthPixels 1080 and tvwidth 240 it is (1080-480)/3 = 200, so
	 * slot 1 sits at offset+tvwidth = 440 and slot 2 at 2*offset+tvwidth = 640.
	 */
	public void initTranslateAnimation(View view) {
		tv_gundong = (TextView) view.findViewById(R.id.tv_gundong);
		dm = getResources().getDisplayMetrics();
		
		
		tvwidth = tv_gundong.getWidth();
		
		offset = (dm.widthPixels - tvwidth * 2) / 3;
	}
	
	/**
	 * Clearing the toggle's selected state together with the panel keeps them in step, so the next
	 * toggle click shows the panel again.
	 */
	private void hideSearchLayout() {
		searchLayout.setVisibility(View.GONE);
		showHotWordBtn.setSelected(false);
	}
	
	/**
	 * "input_method" is the service name of InputMethodManager; the keyboard is hidden only while
	 * the input method is active.
	 */
	private void hideInputMethod(View v) {
		// 隐藏虚拟键盘
		InputMethodManager imm = ((InputMethodManager) v.getContext().getSystemService("input_method"));
		if (imm.isActive())
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * The indicator animation is rebuilt with zero duration, so the indicator jumps straight to
	 * the slot of currentitem without visible motion.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//进入信息模块动画重新出现
		if (currentitem==0) {
			animation = new TranslateAnimation(0, 0, 0, 0);
		}
		else if(currentitem==1){
			animation = new TranslateAnimation(0, offset*1+tvwidth, 0, 0);
		}
		else if(currentitem==2){
			animation = new TranslateAnimation(offset*1+tvwidth, offset*2+tvwidth, 0, 0);
		}
		//设置动画时间
		animation.setDuration(0);
		//设置动画结束后，停留在当前界面
		animation.setFillAfter(true);
		//启动动画
		tv_gundong.startAnimation(animation);
		if(searchLayout==null)
			searchLayout = (LinearLayout) rootView.findViewById(R.id.search_layout);
		
		// Looked up lazily behind null checks, so the toggle listener is attached only once across
		// repeated resumes.
		if(showHotWordBtn==null){
			showHotWordBtn = rootView.findViewById(R.id.show_hide_search_layout);
			showHotWordBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The toggle's selected state mirrors the panel's visibility, and the keyboard
					// is hidden on every toggle.
					v.setSelected(!v.isSelected());
					searchLayout.setVisibility(v.isSelected()?View.VISIBLE:View.GONE);
					hideInputMethod(v);
				}
			}); 
		}
		
	}

	/**
	 * Binds the views, fills the hot-word grid and creates the list adapter over nList. hotWords
	 * gets the defaults only when still empty, so words already fetched by getHotWords are kept.
	 */
	private void initViews(View view) {
		back = (RelativeLayout) view.findViewById(R.id.back_infomation);//返回键
		consulting=(TextView) view.findViewById(R.id.consulting);
		in_consulting=(LinearLayout) view.findViewById(R.id.in_consulting);
		encyclopedias=(TextView) view.findViewById(R.id.encyclopedias);
		life=(TextView) view.findViewById(R.id.life);
		nothing_tip=(TextView) view.findViewById(R.id.nothing_tip);
		li_encyclopedias=(LinearLayout) view.findViewById(R.id.in_encyclopedias);
		search =(EditText) view.findViewById(R.id.searchtext);
		searchGoBtn = (Button) view.findViewById(R.id.search_go_btn);
		searchGoBtn.setOnClickListener(this);
		GridView gv = (GridView)view.findViewById(R.id.hot_world);
		// A transparent selector removes the grid's default highlight on pressed items.
		gv.setSelector(new ColorDrawable(0));
		if(hotWords.size() ==0){
			//设置默认热词
			hotWords.add("社会保险");
			hotWords.add("医疗保险");
			hotWords.add("车险");
			hotWords.add("保监会");
			hotWords.add("保险法");
			hotWords.add("保险代理人");
			hotWords.add("政策");
		}
		
		if(saImageItems == null) {
			saImageItems = new SimpleAdapter(view.getContext(), lstImageItem,// 数据源
					R.layout.hot_word_text, new String[] { "world" },
					new int[] { R.id.hot_word_sig });
		}
		gv.setAdapter(saImageItems);
		refreshHotWords();
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideSearchLayout();
				// Indexing hotWords by position works because refreshHotWords builds the grid
				// items from hotWords in the same order.
				search(hotWords.get(position));
			}
		});
		
		in_life=(LinearLayout) view.findViewById(R.id.in_life);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.mypartical_pull_refresh_list);
		// BOTH allows pulling down for page 1 and pulling up for the next page.
		mPullRefreshListView.setMode(Mode.BOTH);
		nList = new ArrayList<InsuranceInformation>();
		comListAdapter = new InsuranceAdapter(getActivity(), nList);
		mPullRefreshListView.getRefreshableView().setAdapter(comListAdapter);
		
		back.setOnClickListener(this);
		consulting.setOnClickListener(this);
		
		encyclopedias.setOnClickListener(this);
		
		life.setOnClickListener(this);
		consulting.setOnClickListener(this);
	}
	
	/**
	 * lstImageItem is the adapter's own data list, so clearing and refilling it and then calling
	 * notifyDataSetChanged updates the grid.
	 */
	private void refreshHotWords() {
		lstImageItem.clear();
		for(String word : hotWords){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("world", word);
			lstImageItem.add(map);
		}
		saImageItems.notifyDataSetChanged();
	}
	
	private void initializeListeners() {
		
		// Pull-down restarts at page 1. Pull-up advances index before querying, so base_time is
		// taken from the last loaded item.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPullRefreshListView.setMode(Mode.BOTH);
				index = 1;
				queryOrgList(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPullRefreshListView.setMode(Mode.BOTH);
				index = index + 1;
				queryOrgList(true);
			}
		});
			
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			//跳转信息详情
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The pull-to-refresh ListView counts its header row in position, so 1 is
				// subtracted to index nList.
				goToActivity(position-1);
			}
		});
	}

	/**
	 * Opens InfordetailActivity for one item with request code 100. It passes the whole item, its
	 * message id and a source value of 2.
	 */
	private void goToActivity(int position) {
		InsuranceInformation information = nList.get(position);
		
		Intent intent = new Intent(getActivity(), InfordetailActivity.class);
		intent.putExtra(MESSAGE_INTENT_KEY, nList.get(position));
		intent.putExtra(INTENT_COM_ID_KEY, nList.get(position).getMessage_id());
		intent.putExtra(NEWS_DETAIL_SOURCE, 2);
		startActivityForResult(intent, 100);
	}

	/**
	 * isMore selects paging: false sends the current time as base_time, and true continues from
	 * the last shown item. Requests ask for 10 items with new_or_older 2 from
	 * get_messages_list_nopage.html.
	 */
	private void queryOrgList(final boolean isMore) {
		 
         // For page 1, the cached JSON of this category is shown at once, before the network
         // answer arrives.
         if (index==1) {
        	 String jsonStr = cache.getAsString(message_type+"");
		 	List<InsuranceInformation> list = ParseInsurance.parse(jsonStr, false);
			if (list!=null && list.size()>0) {
				freshListView(list);
			}
		}
		if (CheckNetUtil.isNetworkAvailable(getActivity())) {
				long base_time = new Date().getTime();
				LogUtil.e("current", "curr"+base_time);
			 
			// When loading more, the last item's publish_time becomes base_time; with an empty
			// list the current time is kept.
			if (isMore && !nList.isEmpty()) {
				base_time = nList.get(nList.size() - 1).getPublish_time();
				LogUtil.e("current", "more"+base_time);
			}
			RequestParams params = new RequestParams();
			params.put("message_type", message_type+"");//咨询、百科、生活
			// Captures the category at send time so an answer for a previously selected tab can be
			// recognised.
			final int requestType = message_type;
			params.put("base_time", base_time+"");
			params.put("new_or_older", "2");
			params.put("count", "10");// 一页加载的数量
			HttpClient.postInformation("get_messages_list_nopage.html", params,new MyAsyncHttpResponseHandler(getActivity(), null) {
			   
			    @Override
			    public void onStart() {
			    	super.onStart();
			    }

				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);
					// If the tab changed while the request ran, this answer belongs to the old
					// category and is dropped so it cannot overwrite the new list.
					if (requestType != message_type) {
						return;
					}
					mPullRefreshListView.onRefreshComplete();
					if (JsonUtil.isReturnSuccess(json)) {
						mPullRefreshListView.setMode(Mode.BOTH);
						List<InsuranceInformation> list = ParseInsurance.parse(json, false);
						// Page 1 replaces the list and stores the raw JSON under message_type, the
						// key read back above and in onFailure.
						if (index==1) {
							freshListView(list);
							cache.put(message_type+"",json);
						}else{
							refreshLoadMoreListView(list);
						}
						if (!isMore) {
							ListView listView = mPullRefreshListView.getRefreshableView();
							listView.setSelection(0);
						}
						// An empty result is reported with a toast after it has been applied to
						// the list.
						if (list.size() == 0) {
							ToastUtil.showMessage(getActivity(), "已加载所有");
						}
					}else{
						// A rejected page rolls index back so the next pull-up asks for the same
						// page again. Pull-up stays off until a pull-down or a successful answer
						// sets BOTH.
						if (index>1) {
							index--;
						}
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						String str_Json=null;
						try {
							str_Json=JsonUtil.getReturnInfoStr(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(str_Json)) {
						}else{
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String tipInfo) {
					super.onFailure(error, tipInfo);
					// Same rollback and pull-up lock as for a rejected answer.
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					if (index>1) {
						index--;	
					}else{
						// When page 1 fails, the cached JSON for this category is shown instead,
						// if it holds any items.
						List<InsuranceInformation> list = ParseInsurance.parse(cache.getAsString(message_type+""), false);
						if (list!=null && list.size()>0) {
							freshListView(list);
							return;
						}
					}
				}

				@Override
			    public void onFinish() {
					super.onFinish();
					// Called after both success and failure, so the pull animation always ends.
					mPullRefreshListView.onRefreshComplete();
			    }
			});
		} else {
			// Offline: the cached page for this category is shown whatever index is, followed by
			// the network toast.
			String jsonStr = cache.getAsString(message_type+"");
		 	List<InsuranceInformation> list = ParseInsurance.parse(jsonStr, false);
			if (list!=null && list.size()>0) {
				freshListView(list);
			}
			netdisable();
		}
	}
	/**
	 * Opens LabelActivity with a from value of 3 and the chosen word; both the hot-word grid and
	 * the search button use it.
	 */
	private void search(String word){
		System.out.println("search word is : " + word);
		Intent intent = new Intent(getActivity(),LabelActivity.class);
		intent.putExtra(INTENT_COM_ID_FROM, 3);
		intent.putExtra(INTENT_COM_ID_KEY, word);
		startActivity(intent);
	}

	private void querySearchList(String search) {

		if (CheckNetUtil.isNetworkAvailable(getActivity())) {

			RequestParams params = new RequestParams();
			params.put("label", "");
			params.put("label_name", "保险");
			HttpClient.postInformation(
					"get_messages_label_list_nopage.html", params,
					new MyAsyncHttpResponseHandler(getActivity(), null) {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String json) {
							super.onSuccess(json);
							boolean bool=JsonUtil.isReturnSuccess(json);
						}

						@Override
						public void onFailure(Throwable error, String tipInfo) {
							super.onFailure(error, tipInfo);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} else {
			netdisable();
		}
		return;
	}
	/**
	 * Replaces the contents of nList in place so comListAdapter keeps its list; nothing_tip is
	 * visible only when the result is empty.
	 */
	private void freshListView(List<InsuranceInformation> result) {
		nList.clear();
		nList.addAll(result);
		comListAdapter.notifyDataSetChanged();
		if (nList == null || nList.size() == 0) {
			nothing_tip.setVisibility(View.VISIBLE);
		} else {
			nothing_tip.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends a later page to nList; nothing_tip is visible only when the combined list is empty.
	 */
	private void refreshLoadMoreListView(List<InsuranceInformation> result) {
		nList.addAll(result);
		comListAdapter.notifyDataSetChanged();
		if (nList == null || nList.size() == 0) {
			nothing_tip.setVisibility(View.VISIBLE);
		} else {
			nothing_tip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the list cached under MOREINFOMATION, if any; queryOrgList in onCreateView then
	 * replaces it when the category cache has items.
	 */
	private void initializeInformation() {
		List<InsuranceInformation> list = ParseInsurance.parse(cache.getAsString("MOREINFOMATION"), false);
		if (list!=null){
			freshListView(list);
			return;
		}
	}
	/**
	 * A refresh already running is completed first so setRefreshing(true) starts a new one. In
	 * this pull-to-refresh library, entering the refreshing state calls the refresh listener,
	 * which reloads page 1.
	 */
	public void freshMessage(){
		if (mPullRefreshListView.isRefreshing()) {  
			mPullRefreshListView.onRefreshComplete();  
          }  
    	if (mPullRefreshListView != null) {  
     	   mPullRefreshListView.setRefreshing(true);  
         } 
	}
	@Override
	public void run() {	
	}
	/**
	 * The AsyncTask does no background work and serves only for onPostExecute, which runs on the
	 * UI thread to show the network toast and end the pull animation.
	 */
	private void netdisable(){
		AsyncTask<Void, Void, Void> netDisableTask=new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ToastUtil.showMessage(getActivity(), "网络不通");
				mPullRefreshListView.onRefreshComplete();
				super.onPostExecute(result);
			}
		
		};
		netDisableTask.execute();
	}

	

	/**
	 * A tab click sets message_type, restyles the labels, builds the indicator move from
	 * currentitem's slot to the new one and starts a pull-down reload. After the switch,
	 * currentIndex is copied into currentitem and the move plays over 400 ms.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_infomation:
			getActivity().finish();
			break;
		case R.id.consulting:
			// Tabs map as consulting 6 at slot 0, life 5 at slot 1 and encyclopedias 3 at slot 2;
			// changTextColor gets 1, 3 and 2 for them.
			message_type=6;
		    clearSelection();
			changTextColor(1);
			if (currentitem==1) {
				// With offset 200 and tvwidth 240, leaving slot 1 starts the move at x 440 and
				// leaving slot 2 starts it at x 640.
				animation = new TranslateAnimation(offset*1+tvwidth, 0, 0, 0);
			}
			else if(currentitem==2){
				animation = new TranslateAnimation(offset*2+tvwidth, 0, 0, 0);
			}
			currentIndex=0;
			// Only pull-down is allowed while the new tab's first page reloads; the pull-down
			// listener and a successful answer set BOTH again.
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			freshMessage();
			index=1;
			break;
		case R.id.life:
			message_type=5;
           	clearSelection();
			changTextColor(3);
			if (currentitem==0) {
				animation = new TranslateAnimation(0, offset*1+tvwidth, 0, 0);
			}
			else if(currentitem==2){
				animation = new TranslateAnimation(offset*2+tvwidth, offset*1+tvwidth, 0, 0);
			}
			currentIndex=1;
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			freshMessage();
			index=1;
			break;
		case R.id.encyclopedias:
			message_type=3;
	    	clearSelection();
			changTextColor(2);
			if (currentitem==0) {
				animation = new TranslateAnimation(0, offset*2+tvwidth, 0, 0);
			}
			else if(currentitem==1){
				animation = new TranslateAnimation(offset*1+tvwidth, offset*2+tvwidth, 0, 0);
			}
			currentIndex=2;
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		    freshMessage();
		    index=1;
		    break;
		
		case R.id.search_go_btn:
			String word = search.getText().toString().trim();
			// An entry that is blank or only whitespace just shows a hint toast.
			if(TextUtils.isEmpty(word)){
				Toast.makeText(getActivity(), getResources().getString(R.string.hot_word_search_tip), Toast.LENGTH_SHORT).show();
			}else{
				hideSearchLayout();
				hideInputMethod(search);
				search(word);
			}
		default:
			break;
		}

		
		// currentitem is where the next move starts, so it is updated only after this click's
		// animation has been built from it.
		currentitem=currentIndex;
		//设置动画时间
		animation.setDuration(400);
		//设置动画结束后，停留在当前界面
		animation.setFillAfter(true);
		
		tv_gundong.startAnimation(animation);//启动动画
	}
			public void clearSelection() {
			}
			
			/**
			 * Type 1 highlights consulting, 2 encyclopedias and 3 life. The chosen label gets
			 * home_txt_sel text on a main_green background, and the other two get main_green text
			 * on selector_subtab.
			 */
			public void changTextColor(int type){
				switch (type) {
				case 1:
					consulting.setTextColor(getResources().getColor(R.color.home_txt_sel));
					encyclopedias.setTextColor(getResources().getColor(R.color.main_green));
					life.setTextColor(getResources().getColor(R.color.main_green));
					
					encyclopedias.setBackground(getResources().getDrawable(R.drawable.selector_subtab));
					life.setBackground(getResources().getDrawable(R.drawable.selector_subtab));
					consulting.setBackgroundColor(getResources().getColor(R.color.main_green));

					break;
				case 2:
					consulting.setTextColor(getResources().getColor(R.color.main_green));
					encyclopedias.setTextColor(getResources().getColor(R.color.home_txt_sel));
					life.setTextColor(getResources().getColor(R.color.main_green));
					
					consulting.setBackground(getResources().getDrawable(R.drawable.selector_subtab));
					life.setBackground(getResources().getDrawable(R.drawable.selector_subtab));
					encyclopedias.setBackgroundColor(getResources().getColor(R.color.main_green));
					
					break;
				case 3:
					consulting.setTextColor(getResources().getColor(R.color.main_green));
					encyclopedias.setTextColor(getResources().getColor(R.color.main_green));
					life.setTextColor(getResources().getColor(R.color.home_txt_sel));
					
					consulting.setBackground(getResources().getDrawable(R.drawable.selector_subtab));
					encyclopedias.setBackground(getResources().getDrawable(R.drawable.selector_subtab));
					life.setBackgroundColor(getResources().getColor(R.color.main_green));

					break;
				default:
					break;
				}
				
			}
}
