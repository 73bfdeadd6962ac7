/*
 * Shows a paged, filterable list of insurance products fetched from the server and opens a
 * product's detail page when a row is tapped. The three header options (product type, company,
 * sort order) each open a popup. A pick stores the label or position in a header TextView and
 * starts a refresh; the refresh listener reads those views back into request parameters through
 * getConditionIndex. The first page of each successful response is cached and shown on the next
 * launch before the first network refresh, which runs 600 ms after creation. A sequence counter
 * discards responses from superseded requests.
 */
package com.cn7782.insurance.activity.tab.more;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.city.adapter.CityAdapter;
import com.cn7782.insurance.activity.tab.home.city.model.CityItem;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactItemInterface;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactListViewImpl;
import com.cn7782.insurance.activity.tab.home.city.widget.pinyin.PinYin;
import com.cn7782.insurance.dao.impl.InsuranceDaoImpl;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.model.tab.Product;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsuProductActivity extends MyBaseActivity implements	OnClickListener,OnDismissListener {
	private ACache aCache;
	private PullToRefreshListView mlist;
	private List<Product> mdata;
	private insupro_adapter adapter;
	private RelativeLayout back;
	private LinearLayout leftLayout;
	private LinearLayout centerLayout;
	private LinearLayout rightLayout;
	private ImageView leftIv;
	private ImageView centerIv;
	private ImageView rightIv;
	private TextView leftTv;
	private TextView centerTv;
	private TextView rightTv;
	private TextView mcollection;
	private TextView nothing_tip;
	private InsuranceDaoImpl insuranceDaoImpl;
	private List<ContactItemInterface> mListInstruance;
	private ListView listView=null;
	public final int SELECT_POP = 837;
	public final int INSURANCE_POP = 1093;
	public final int RECOMMEND_POP = 1349;
	/**
	 * Page number sent as page_index; a pull-down resets it to 1, a pull-up increments it, and a
	 * failed request steps it back.
	 */
	private int index = 1;
	/**
	 * Bumped by every queryOrgList call; a callback whose captured seq no longer matches belongs
	 * to an older request and returns early.
	 */
	private int requestSeq = 0;
	/**
	 * ACache key under which the first page of results is stored and read back in initializeCom.
	 */
	private String cache_name = "PRODUCT";
	/*
	 * 三个选择项的索引
	 */
	private int LEFT_INDEX = 0;    // 险种
	private int RIGHT_INDEX =1;	   // 保险公司
	private int OTHER_INDEX = 2;   // 综合项目(最畅销、最 ...)
	private GestureDetector mGestureDetector;	

	/**
	 * When true, the next pull-down sends the stored collection ids as productIds; the listener
	 * clears it after that one request.
	 */
	private boolean is_collect = false;
	private boolean is_chat = false;
	/**
	 * Read from the intent; when true the request adds support_online=1 and a different
	 * usage-event label is sent.
	 */
	private boolean is_supportonline=false;  //是否是可在线订单产品
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_product);
		insuranceDaoImpl = new InsuranceDaoImpl(this);
		initview();
		initializePopupWindow();
		initializeListeners();
		initializeCom();
		// The cached list is already on screen; the delayed freshMessage then triggers the first
		// live load.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				freshMessage();
			}
		}, 600);
	}
	
	// 初始化控件
	private void initview() {
		back = (RelativeLayout) findViewById(R.id.comback_product);
		leftLayout = (LinearLayout) findViewById(R.id.left_option_layout_product);
		centerLayout = (LinearLayout) findViewById(R.id.center_option_layout_product);
		rightLayout = (LinearLayout) findViewById(R.id.right_option_layout_product);
		leftIv = (ImageView) findViewById(R.id.left_arrow_product);
		centerIv = (ImageView) findViewById(R.id.center_arrow_product);
		rightIv = (ImageView) findViewById(R.id.right_arrow_product);
		leftTv = (TextView) findViewById(R.id.left_option_product);
		centerTv = (TextView) findViewById(R.id.center_option_product);
		rightTv = (TextView) findViewById(R.id.right_option_product);
		mcollection = (TextView) findViewById(R.id.tv_pro_collection);
		nothing_tip = (TextView) findViewById(R.id.product_nothing_tip);
		// Chat mode hides the collection entry and makes row taps do nothing.
		if(getIntent().hasExtra("is_chat")){
			is_chat = getIntent().getBooleanExtra("is_chat", false);
		}
		if(getIntent().hasExtra("is_supportonline")){
		is_supportonline = getIntent().getBooleanExtra("is_supportonline", false);
		}
		UmengEvent.FuncUse(this, BaseApplication.userType_umeng, is_supportonline?"TravelPro":"ProLib");
		
		aCache = ACache.get(this);
		mlist = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_product);
		mdata = new ArrayList<Product>();
		// BOTH allows pull-down to reload page 1 and pull-up to load the next page.
		mlist.setMode(Mode.BOTH);
		adapter = new insupro_adapter(this, mdata,is_chat,"1");
		mlist.setAdapter(adapter);
		mListInstruance = getContactList();
		//为popupWindow 做的dispatchTouchEvent识别手势
		mGestureDetector = new GestureDetector(new MyGestureListener(this));

		mcollection.setVisibility(is_chat?View.GONE:View.VISIBLE);
		back.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		centerLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		mcollection.setOnClickListener(this);
		
	}
	
	/**
	 * Both refresh callbacks rebuild the filters from the header views on each pull, so changing a
	 * filter needs no extra state beyond those views.
	 */
	private void initializeListeners(){

		mlist.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A previous empty page may have narrowed the mode to PULL_FROM_START; restoring
				// BOTH re-enables load-more after a reload.
				mlist.setMode(Mode.BOTH);
				index = 1;
				String type = getConditionIndex(LEFT_INDEX);
				String company = getConditionIndex(RIGHT_INDEX);
				String sortType = getConditionIndex(OTHER_INDEX);
				String collect_id = getcollrctionID(is_collect);
				queryOrgList(type,company,collect_id,sortType);
				// Cleared after the request is built, so collection ids are sent only on this one
				// pull-down.
				is_collect = false;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mlist.setMode(Mode.BOTH);
				index++;
				String type = getConditionIndex(LEFT_INDEX);
				String company = getConditionIndex(RIGHT_INDEX);
				String sortType = getConditionIndex(OTHER_INDEX);
				// Pages after the first never filter by collection ids.
				queryOrgList(type,company,"",sortType);
			}

		});
		mlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header row as position 0, so position 1 maps
				// to mdata index 0.
				Product pro = mdata.get(position - 1);
				if(!is_chat){
					String url = HttpClient.server("http://203.0.113.10:8066/insu-web/product/")+pro.getPro_id()+"?scene=app&isShowBtn=1&isFree=0";
					
					Intent intent = new Intent(InsuProductActivity.this, WebViewProduct.class);
					intent.putExtra("url", url );
					intent.putExtra("name", pro.getPro_name());
					intent.putExtra("pro_id", pro.getPro_id());
					intent.putExtra("code", pro.getCode());
					intent.putExtra("maxage", pro.maxage);
					intent.putExtra("minage", pro.minage);
					intent.putExtra("discount", pro.discount);
					intent.putExtra("backlastName", "产品");
					startActivity(intent);
				}
			}
		});
	
	}
	
	private void initializeCom(){
		// Shows the last cached first page, if any, while the live request is pending; an empty
		// cache leaves the list as it is.
		List<Product> comList = (List<Product>) aCache.getAsObject(cache_name);
		if(comList!=null){
			freshListView(comList);
		}
	}
	
	private String[] insuranceTypes = { "不限险种", "企业保险", "理财保险", "健康保险", "家财保险", "人寿保险",
			"意外保险","旅游保险"};
	/**
	 * Section keys and their display titles are paired by index for CityAdapter, so both arrays
	 * must keep the same length and order.
	 */
	String[] sections = { "热","A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z"};
	String[] sectionChineses = { "热门保险公司","A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z" };
	/**
	 * Same labels and order as insuranceTypes: the left popup displays allStr while its click
	 * handler reads insuranceTypes at the same position.
	 */
	private String[] allStr  ={ "不限险种", "企业保险", "理财保险", "健康保险", "家财保险", "人寿保险",
			"意外保险","旅游保险"};
	private String[] sortLevel = {"最畅销", "最优惠", "最便宜" };
	
	private PopupWindow selectPopupWindow = null;
	private PopupWindow insurancePopupWindow = null;
	private PopupWindow recommendPopupWindow = null;
	private View loginwindow = null;
	private View recommendWindow = null;
	private ListView listView2 = null;
	private void initializePopupWindow(){
		LayoutInflater inflater = LayoutInflater.from(this);
		//要设置的险种界面
		loginwindow = inflater.inflate(R.layout.options, null);
		listView = (ListView) loginwindow.findViewById(R.id.list); 
		selectPopupWindow = new PopupWindow(loginwindow);
		// The BitmapDrawable background together with outside-touchable and focusable lets a tap
		// outside the popup dismiss it.
		selectPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setFocusable(true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
        selectPopupWindow.setOnDismissListener(this);
		
		CityAdapter adapter = new CityAdapter(this, R.layout.city_item, mListInstruance,
				sections, sectionChineses);
        adapter.setInSearchMode(false);
		
		View halfTranBg = loginwindow.findViewById(R.id.half_transl_bg);
		//半透明黑色区域的点击事件
		halfTranBg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				selectPopupWindow.dismiss();
			}
			
		});
		
		View view = inflater.inflate(R.layout.window_home_sel_company, null);
		insurancePopupWindow = new PopupWindow(view);
		insurancePopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );
		insurancePopupWindow.setOutsideTouchable(true);
		insurancePopupWindow.setFocusable(true);
		insurancePopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
        insurancePopupWindow.setOnDismissListener(this);
        

        ListView listview2 = (ContactListViewImpl) view.findViewById(R.id.listview);
        listview2.setFastScrollEnabled(true);
        listview2.setDividerHeight(0);
        listview2.setAdapter(adapter);
        listview2.setOnItemClickListener(new OnItemClickListener(){

			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(
					AdapterView parent,
					View v,
					int position,
					long id) {
				// The clicked position is kept as a string tag; getConditionIndex parses it later
				// to look up the company code in mListInstruance, so this list's order must match
				// the adapter's.
				centerTv.setTag(Integer.toString(position));
				centerTv.setText(mListInstruance.get(position).getShortName());
				refreshData();
				insurancePopupWindow.dismiss(); 
			}
        	
        });
        
		//推荐指数界面
		recommendWindow = inflater.inflate(R.layout.options, null);
		listView2 = (ListView) recommendWindow.findViewById(R.id.list); 
		recommendPopupWindow = new PopupWindow(recommendWindow);
		recommendPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );
		recommendPopupWindow.setOutsideTouchable(true);
		recommendPopupWindow.setFocusable(true);
		recommendPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		recommendPopupWindow.setOnDismissListener(this);
		

		View recommendBg = recommendWindow.findViewById(R.id.half_transl_bg);
		//半透明黑色区域的点击事件
		recommendBg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				recommendPopupWindow.dismiss();
			}
			
		});
	}
	
	
	/**
	 * Builds a request for page index with 10 rows and the given filters; an empty string leaves a
	 * filter unrestricted as far as this code goes.
	 */
	private void queryOrgList(final String type,final String company,String collection_id,String sortType){
		// Captured per request so callbacks can tell whether a newer query has started since.
		final int seq = ++requestSeq;
		if(CheckNetUtil.isNetworkAvailable(this)){
			
			RequestParams params = new RequestParams();
			params.put("page_index", index+"");
			params.put("page_count", "10");
			params.put("company", company);	   // 保险公司
			params.put("product_insu_type", type);
			params.put("productIds", collection_id);
			params.put("condition_sort", sortType);
			if(is_supportonline){
			 params.put("support_online", "1");
			}
		HttpClient.postintegral("product/queryProductList", params, new MyAsyncHttpResponseHandler(this, null) {
			
			@Override
			public void onStart() {
				
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, String json) {
				super.onSuccess(statusCode, json);
				if(seq != requestSeq) return;
				LogUtil.i("cd", "publish >> "+json);
				mlist.onRefreshComplete();
				if(ParseJson.isSuccess(json)){
					List<Product> list = ParseJson.parse_product(json, true);
					// Page 1 replaces the list and refreshes the cache; later pages are appended
					// without touching the cache.
					if(index == 1){
						aCache.put(cache_name, (Serializable) list);
						freshListView(list);
					}else{
						loadMoreListView(list);
					}
					// An empty page means no more data, so pull-up is switched off until the next
					// pull-down restores BOTH.
					if(list.size() == 0){
						mlist.setMode(Mode.PULL_FROM_START);
					}
					
				}else{
					mlist.setMode(Mode.PULL_FROM_START);
					freshListView(null);
					// Rolls back the page that failed so the next pull-up asks for it again, e.g.
					// a failed page 3 leaves index at 2 and the next pull-up requests 3.
					if(index>0){
						index--;
					}
					ToastUtil.showToastShort(InsuProductActivity.this, getResources().getString(
							R.string.get_message_failure));
				}
			}
			@Override
			public void onFailure(Throwable error, String tipInfo) {
				super.onFailure(error, tipInfo);
				if(seq != requestSeq) return;
				mlist.onRefreshComplete();
				mlist.setMode(Mode.PULL_FROM_START);
				// Passing null keeps the rows already shown and only updates the empty-list tip.
				freshListView(null);
				if(index>0){
					index--;
				}
				if(!TextUtils.isEmpty(tipInfo)){
					ToastUtil.showToastShort(InsuProductActivity.this, tipInfo);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				mlist.onRefreshComplete();
			}
		});
		}else{
			netdisable();
		}
		 
	}

	/**
	 * A non-null list replaces the contents, null keeps them; either way the adapter is notified
	 * and the tip is shown only when no rows remain.
	 */
	private void freshListView(List<Product> result){
		if(result != null){
			mdata.clear();
			mdata.addAll(result);
		}
		adapter.notifyDataSetChanged();
		if(mdata!=null&&mdata.size()!=0){
			nothing_tip.setVisibility(View.GONE);
		}else{
			nothing_tip.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Appends only a non-empty list, so an empty later page leaves the shown rows unchanged.
	 */
	private void loadMoreListView(List<Product> result){
		if(result != null && result.size()>0){
			mdata.addAll(result);
		}
		adapter.notifyDataSetChanged();
		if(mdata!=null&&mdata.size()!=0){
			nothing_tip.setVisibility(View.GONE);
		}else{
			nothing_tip.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Setting the view to refreshing makes the pull-to-refresh library call the pull-down
	 * listener, which loads page 1; if a load is already running only a toast is shown.
	 */
	public void freshMessage() {
		if (mlist.isRefreshing()) {
			ToastUtil.showToastShort(this, "正在加载中，请稍后");
		} else {
			if (mlist != null) {
				mlist.setMode(Mode.PULL_FROM_START);
				mlist.setRefreshing(true);
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.comback_product:
			finish();
			break;
		case R.id.tv_pro_collection:
			intent = new Intent(this, MyProductCollecActivity.class);
			startActivity(intent);
			break;
		case R.id.left_option_layout_product:
			// The left and right popups share handler setup through initPopuWindow, which must run
			// before showing so clicks write to the right TextView; the company popup's handler
			// was fixed at creation.
			initPopuWindow(leftTv, insuranceTypes, 0);
			popupWindwShowing(leftTv, SELECT_POP);
			break;
		case R.id.center_option_layout_product:
			popupWindwShowing(centerTv,INSURANCE_POP);
			break;
		case R.id.right_option_layout_product:
			initPopuWindow(rightTv, sortLevel, 0);
			popupWindwShowing(rightTv,RECOMMEND_POP);
			break;
		
		}

	}	
	
	/**
	 * Rebinds both option lists each time: listView always shows allStr and listView2 always shows
	 * sortLevel, and the click handlers write options[position] into et, so options must line up
	 * with the adapter's array.
	 */
	private void initPopuWindow(final TextView et, final String[] options,
			final int index) {

		OnItemClickListener item = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				et.setText(options[position]);
				selectPopupWindow.dismiss();
				refreshData();
			}
		};
		listView.setOnItemClickListener(item);
		
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,R.layout.option_item,allStr);
		listView.setAdapter(aa);
		ArrayAdapter<String> bb = new ArrayAdapter<String>(this,R.layout.option_item,sortLevel);
		listView2.setAdapter(bb);
		
		OnItemClickListener item2 = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				et.setText(options[position]);
				recommendPopupWindow.dismiss();
				refreshData();
			}
		};
		listView2.setOnItemClickListener(item2);
		
	}
	
	/**
	 * Any state other than SELECT_POP or INSURANCE_POP shows the sort popup.
	 */
	public void popupWindwShowing(View view,int state) {
		if(state==SELECT_POP){
			selectPopupWindow.showAsDropDown(view);
		}else if(state==INSURANCE_POP){
			insurancePopupWindow.showAsDropDown(view);
		}else {
			recommendPopupWindow.showAsDropDown(view);
		}
	}
	
    //刷新数据
	private void refreshData(){
		// Completing an in-progress refresh first lets setRefreshing start a new one with the
		// current filters instead of being absorbed by the running one.
		if (mlist.isRefreshing()) {
			//复位,也就是保证再按一次能保证成功
			mlist.onRefreshComplete();
		}
		mlist.setRefreshing();
	}
	
	@Override
	public void onDismiss() {
	}
	
	
	//获取条件的位置下标(左边、右边和其他)
	public String getConditionIndex(int index){
		// Returns the request code for one filter: LEFT_INDEX gives the type code from the left
		// label, RIGHT_INDEX gives the company code from the center tag, anything else the sort
		// code from the right label.
		String sortType = "";
		if(index==LEFT_INDEX){
			
			String leftTxt = leftTv.getText().toString();//险种
			sortType = getInsuranceTypeIndex(leftTxt);
			
		}else if(index==RIGHT_INDEX){
			
			// A missing tag makes Integer.valueOf throw, and an out-of-range position throws from
			// get; both are caught and mean no company filter.
			try {
				int midTag = Integer.valueOf((String)centerTv
						.getTag());
				sortType = midTag < 0 ? "" : mListInstruance.get(midTag)
						.getComCode();
			} catch (Exception e) {
				sortType = "";
			}
			
		}else{
			
			String rightTxt = rightTv.getText().toString();  //其他(最畅销、最...)
			sortType = getSortType(rightTxt);
		}

		return sortType;
	}
	//其他(最畅销、最...)设置筛选项目
	private String getSortType(String name){
		// Labels not in sortLevel, such as the initial header text, map to an empty sort code.
		String productIds="";
		if("最畅销".equals(name)){
			productIds="ZRX";
		}else if("最优惠".equals(name)){
			productIds="ZYH";
		}else if("最便宜".equals(name)){
			productIds="ZPY";
		}
		return productIds;
	}
	
	/**
	 * 如果是点击产品收藏弹出Activity的
	 */
	private String getcollrctionID(boolean is_collect){
		String id = "";
		if(is_collect){
			// Reads the ids stored under the product_id preference key.
			id = SharepreferenceUtil.getPrefrerences("product_id");
		}
		return id;
	}
	
	/**
	 * Matches by substring in a fixed order, so the first keyword found wins; a label containing
	 * none of them, such as 不限险种, gives an empty code.
	 */
	private String getInsuranceTypeIndex(String insuranceName){
		String index = "";
		if(insuranceName.contains("企业")){
			index = "8008";
		}else if(insuranceName.contains("理财")){
			index = "8006";
		}else if(insuranceName.contains("健康")){
			index = "8005";
		}else if(insuranceName.contains("家财")){
			index = "8003";
		}else if(insuranceName.contains("人寿")){
			index = "8002";
		}else if(insuranceName.contains("意外")){
			index = "8001";
		}else if(insuranceName.contains("旅游")){
			index = "8000";
		}else{
			index = "";
		}
		return index;
	}

	private void netdisable(){
		// The empty background step only defers the toast and refresh reset to onPostExecute on
		// the UI thread, so they run after the current call returns.
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				ToastUtil.showToastShort(InsuProductActivity.this, getResources().getString(
						R.string.net_disable));
				mlist.onRefreshComplete();
				mlist.setMode(Mode.PULL_FROM_START);
				// Offline, the current rows stay and the pull-to-refresh spinner is stopped.
				freshListView(null);
				super.onPostExecute(result);
			}
		};
		netDisableTask.execute();
	}
	
	List<ContactItemInterface> getContactList(){
		// Builds the company picker: all active companies with pinyin for section grouping, then
		// the unrestricted-company entry, then the default companies without pinyin; positions in
		// this list are what the center tag stores.
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		try {
			List<Insurance> insurancelists = insuranceDaoImpl.find(null,
					"state=? and comp_type=?",
					new String[] { "0", "保险公司" }, null, null, null, null);
			for (int i = 0; i < insurancelists.size(); i++) {
				
				list.add(new CityItem(insurancelists.get(i).getComp_name(),PinYin.getPinYin(insurancelists.get(i).getComp_name()),insurancelists.get(i).getC_name(),insurancelists.get(i).getSp_comp_name()));
			}

		} catch (Exception e) {
			// A failed first query is only logged, leaving the list with whatever was added before
			// the exception.
			e.printStackTrace();
		}
		List<Insurance> insurancelists1 = insuranceDaoImpl.find(null,
				"state=? and comp_type=? and isdefault=?",
				new String[] { "0", "保险公司", "1" }, null, null, null, null);
		// Added between the two groups, so its position depends on how many companies the first
		// query returned.
		list.add(new CityItem("不限公司","","","不限公司"));
		
			for (int i = 0; i < insurancelists1.size(); i++) {
				list.add(new CityItem(insurancelists1.get(i).getComp_name(),"",insurancelists1.get(i).getC_name(),insurancelists1.get(i).getSp_comp_name()));
			}
			return list;
	}
	/*
	 * 设置文字和箭头恢复初始状态
	 */
	private void resetAllTxtBg(){
		leftTv.setTextColor(getResources().getColor(R.color.home_txt_normal));
		centerTv.setTextColor(getResources().getColor(R.color.home_txt_normal));
	}
	private void resetAllArrow(){
		leftIv.setImageResource(R.drawable.arrow_down);
		centerIv.setImageResource(R.drawable.arrow_down);
	}
	//设置被点击的背景和箭头
	private void setArrowAndTxtBg(TextView tv,ImageView iv){
		tv.setTextColor(getResources().getColor(R.color.home_txt_sel));
		iv.setImageResource(R.drawable.arrow_up);
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each event is shown to the gesture detector first and its result is ignored, so gestures
		// are observed without consuming the event before normal dispatch.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
