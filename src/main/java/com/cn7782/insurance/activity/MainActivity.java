/*
 * Drives the home screen of an insurance-company directory. It shows a gallery of the user's
 * active companies, a phone-number list for the selected one, a name search box with autocomplete
 * and a slide-out menu of recommended apps. onCreate builds the views and starts a background
 * load. That load asks the server for company data newer than the highest stored version, merges
 * into or replaces the local insurance table, then posts the state-0 rows to the main-thread
 * handler. The handler fills and centres the gallery and shows that company's phones, then
 * triggers a full table read that feeds search, autocomplete and the app-recommendation request.
 */
package com.cn7782.insurance.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn7782.insurance.BaseActivity;
import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.organization.OrganizationFragment;
import com.cn7782.insurance.adapter.ImageAdapter;
import com.cn7782.insurance.adapter.MyAutoCompleteAdapter;
import com.cn7782.insurance.adapter.PhoneNumAdapter;
import com.cn7782.insurance.constant.MartixConstants;
import com.cn7782.insurance.dao.impl.InsuranceDaoImpl;
import com.cn7782.insurance.data.DataSource;
import com.cn7782.insurance.db.MyDBHelper;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.http.HttpRequest;
import com.cn7782.insurance.model.AppRecommd;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.model.InsuranceNamePhoneNum;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.CommonUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.GalleryFlow;
import com.cn7782.insurance.view.slidemenu.SlideMenu;
import com.cn7782.insurance.view.slidemenu.SlideMenuAnimationContainer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 主Activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
	private View main_search;
	private Button btn_search;
	private AutoCompleteTextView at_search;
	private MyAutoCompleteAdapter autoCompleteAdapter;
	private Button btn_slide; 
	private LinearLayout ly_menuslide; 
	private ListView lv_slide;
	private List<String> listStr;
	private ImageView img_splash;
	
	private View slidemenu;
	
	private View main_gallery;
	
	// 第一页
	private GalleryFlow galleryFlow;
	private ListView lv_datas; 
	private ImageAdapter imageAdapter;
	
	
	private SlideMenu slideMenu;
	private SlideMenuAnimationContainer slideMenuAnimationContainer;

	/**
	 * Icon URL per company, keyed by getC_name and filled from the rows placed in the gallery;
	 * onActivityResult reads it to give a returned company its gallery icon.
	 */
	private Map<String, String> imageIconMap = new HashMap<String, String>();
	private List<Insurance> allInsurances; // 全部保险公司数据
	/**
	 * Backs the gallery and is handed by reference to ImageAdapter and MyAutoCompleteAdapter, so
	 * gallery positions index straight into this list.
	 */
	private List<Insurance> usedAndAddedInsurances; // 已使用和添加的保险公司数据
	/**
	 * Keyed by trimmed getComp_name; when two rows share a name, the one put last wins.
	 */
	private Map<String, Insurance> allInsuranceMap; // 按名称快速查询保险公司数据
	private List<InsuranceNamePhoneNum> bankPhoneNums;
	
	private List<AppRecommd> appRecommds;
	
	private SharedPreferences preferences; 
	private boolean is_first_start; 
	
	private InsuranceDaoImpl insuranceDaoImpl;
	
	/**
	 * Highest com_developer_version among stored active rows; it stays 0 while the table is empty,
	 * so the server is asked for its full list.
	 */
	private int dataVersion = 0;
	
	/**
	 * Message codes for handler. The literal what = 1 used by the network and cache paths has the
	 * same value as INSERT_FINDUSED_TASK.
	 */
	private static final int FINDALL_TASK = 0x002;
	private static final int GETAPPRECOMEDLIST_TASK =0x003;
	
	private static final int INSERT_FINDUSED_TASK = 0x001;
	/**
	 * Request codes for startActivityForResult. They repeat values of the message codes, but the
	 * two sets are never compared with each other.
	 */
	private static final int VIEWOTHERBRAND = 0x001;
	private static final int ADDBRRAND = 0x002;
	private static final int VIEWPOI_REQUESTCODE=0x003;
	/**
	 * Static handle to the running instance; onDestroy clears it only while it still points to
	 * that same instance.
	 */
	public static MainActivity mActivity;
	
	/**
	 * Sent as the "key" parameter with every company-list request.
	 */
	private String key ="YOUR_API_KEY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mActivity=this;
		initViews();
		initMenuSlide();
		setListener();
		// insertData works on a worker thread; the gallery stays empty and the splash image
		// visible until handler receives INSERT_FINDUSED_TASK.
		insertData();
		BaseApplication.getInstance().requestLocationInfo();
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}
	
	@Override
	protected void onDestroy() {
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}
	
	private void initViews() {
		
		slidemenu =  findViewById(R.id.slidemenu);
		main_search =findViewById(R.id.main_search);
		main_gallery = findViewById(R.id.main_gallery);
		img_splash = (ImageView)findViewById(R.id.img_splash);
		ly_menuslide = (LinearLayout) findViewById(R.id.slideMenuLinearLayout);
		lv_slide = (ListView) slidemenu.findViewById(R.id.slideMenuListView);
		btn_search = (Button) main_search.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		btn_slide = (Button) main_search.findViewById(R.id.btn_slide);
		btn_slide.setOnClickListener(this);
		
		at_search = (AutoCompleteTextView) findViewById(R.id.at_search);
		at_search.setThreshold(1);
		
		galleryFlow = (GalleryFlow) main_gallery.findViewById(R.id.galleryFlow);
		lv_datas = (ListView) main_gallery.findViewById(R.id.lv_datas);
		
		galleryFlow.setFadingEdgeLength(0);
		
		BaseApplication.getInstance(); 
		
		// The stored martixtype, falling back to MartixConstants.MartixType, picks a negative
		// spacing so gallery items overlap: types 4 and 10 by 90 px, 1 and 12 by 40, any other by
		// 80.
		int martixType = BaseApplication.preferences.getInt("martixtype", MartixConstants.MartixType);
		switch (martixType) {
		case 4:
			galleryFlow.setSpacing(-90);
			break;
		case 1:
			galleryFlow.setSpacing(-40);
			break;
		case 12:
			galleryFlow.setSpacing(-40);
			break;
		case 10:
			galleryFlow.setSpacing(-90);
			break;

		default:
			galleryFlow.setSpacing(-80);
			break;
		}
		
		// These collections must exist before the asynchronous loads complete, since find and the
		// handler use them without null checks.
		allInsurances = new ArrayList<Insurance>();
		usedAndAddedInsurances = new ArrayList<Insurance>();
		allInsuranceMap = new HashMap<String, Insurance>();
		listStr = new ArrayList<String>();
		BaseApplication.getInstance();
		preferences = BaseApplication.preferences;
		insuranceDaoImpl = new InsuranceDaoImpl(this);
	}

	private void initMenuSlide() {
		// 获取分辨率宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		/**
		 * 以下步骤是设置LinearLayout的宽度
		 */
		LinearLayout.LayoutParams btnSlideLayoutParams = (LinearLayout.LayoutParams) btn_slide.getLayoutParams();
		
		int btnSlideMarginLeft = btnSlideLayoutParams.leftMargin;
		// 测量滑动按钮的宽度
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// 主动通知View组件利用上面的设定值进行测量
		btn_slide.measure(w, h);
		int btnMenuWidth = btn_slide.getMeasuredWidth();
		ViewGroup.LayoutParams menu_slideLayoutParams = ly_menuslide.getLayoutParams();

		// The menu panel gets what the screen leaves beside the slide button, less 20 px; e.g.
		// screen 720, button 80, margin 10 gives 630 - 20 = 610.
		int leftMargin = screenWidth - btnMenuWidth - btnSlideMarginLeft;
		menu_slideLayoutParams.width = leftMargin - 20;
		ly_menuslide.setLayoutParams(menu_slideLayoutParams);

		slideMenuAnimationContainer = (SlideMenuAnimationContainer) findViewById(R.id.slideMenuAnimationContainer);
		slideMenu = new SlideMenu(this, 
				slideMenuAnimationContainer, 
				lv_slide);
		// The SlideMenu is registered as the container's listener before init is called on it.
		slideMenuAnimationContainer.setListener(slideMenu);
		slideMenu.init();
	}
	
	private void initImageMapData(){
	}
	
	private void setListener() {
		galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d("coder", "position:" + position);
				// The adapter's last position is not treated as a company: the phone list is
				// hidden instead of reading usedAndAddedInsurances there. Other positions map one
				// to one onto that list.
				if (position!=imageAdapter.getCount()-1) {
					lv_datas.setVisibility(View.VISIBLE);
					setCurrentPhoneNumData(usedAndAddedInsurances.get(position));	
				}else{
					lv_datas.setVisibility(View.INVISIBLE); 
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommonUtil.hideInput(MainActivity.this);
			}
			
		});
		at_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter only exists after FINDALL_TASK has been handled, so text typed
				// before then filters nothing.
				if (autoCompleteAdapter != null)
					autoCompleteAdapter.getFilter().filter(
							at_search.getText().toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	 
	 /**
	 * 更新电话列表
	 * 
	 */
	public void setCurrentPhoneNumData(Insurance bank) {
		CommonUtil.hideInput(this);
		bankPhoneNums = new ArrayList<InsuranceNamePhoneNum>();
		InsuranceNamePhoneNum telBankPhoneNum;
		// The adapter receives this local list, which shadows the field of the same name; the
		// field itself is only reset to an empty list above.
		List<InsuranceNamePhoneNum> bankPhoneNums = new ArrayList<InsuranceNamePhoneNum>();

		// Entries are split on '|'. Example: "客服:95500|4008888" gives two rows: label 客服 with
		// number 95500, then the default phonenum_type1 label with number 4008888.
		String[] phoneNumbers = bank.getMobile().split(
				"\\|");
		for (int i = 0; i < phoneNumbers.length; i++) {
			telBankPhoneNum = new InsuranceNamePhoneNum();
			// The full-width colon is folded to ':' before the test, so an entry with either
			// separator takes the split branch below.
			if (phoneNumbers[i].trim().replace("：", ":").indexOf(":") == -1) {
				telBankPhoneNum.setLabel(getString(R.string.phonenum_type1));
				String newPhoneNumberName = phoneNumbers[i].trim();
				telBankPhoneNum.setPhoneNum(newPhoneNumberName);
			} else {
				// Only the first two colon parts are used, so "a:b:c" keeps label a and number b.
				// "a:" splits to one part, leaving label and number empty; ":b" gives an empty
				// label and number b. The number is not trimmed here.
				String[] newArray = phoneNumbers[i].replace("：", ":").split(":");
				String label = "";
				String newPhoneNumberName = "";
				if (newArray.length > 1) {
					label = newArray[0];
					newPhoneNumberName = newArray[1];
				}
				telBankPhoneNum.setLabel(label);
				telBankPhoneNum.setPhoneNum(newPhoneNumberName);
			}
			bankPhoneNums.add(telBankPhoneNum);
		}
		lv_datas.setAdapter(new PhoneNumAdapter(this, bankPhoneNums, bank));
	}
	
	private void insertData(){
		new Thread(){
			public void run() {
				List<Insurance> tempList = new ArrayList<Insurance>();
				// On a first run (empty table) the server is asked with dataVersion 0. Otherwise
				// the highest version among active rows is sent, so the server can return only
				// newer data.
				if (!checkInsuranceTableHasData()){
					queryOrgList();
				}else{
					// Rows with state 0 are the ones shown in the gallery.
					List<Insurance> usedBanks = insuranceDaoImpl.find(null, "state=?",
							new String[] { "0" }, null, null, null, null);
					tempList.addAll(usedBanks);
					dataVersion = selectdataVersion(tempList);
					queryOrgList();
				}
			}

		}.start();
	}
	private int selectdataVersion(List<Insurance> usedBanks) {
		int temp =0;
		for (Insurance insurance : usedBanks) {
			// parseInt throws NumberFormatException on a null or non-numeric version, which would
			// end the worker thread. Example: versions "3", "7", "5" give 7; an empty list gives
			// 0.
			int com_developer_version =  Integer.parseInt( insurance.getCom_developer_version());
			if (com_developer_version>temp) {
				temp = com_developer_version;
			}
		}
	return temp;	
	}
	
	/**
	 * 
	 * 查询保险公司列表
	 */
	private void queryOrgList() {

		// Without a network nothing is requested; stored companies, if any, are shown instead.
		if (CheckNetUtil.isNetworkAvailable(this)) {
			String port = "companyInter/getCompanyInfo";
			RequestParams params = new RequestParams();
			params.put("dataVersion", dataVersion+"");
			params.put("key", key);
			HttpClient.postintegral(port, params,
					new MyAsyncHttpResponseHandler(this, null) {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, String json) {
							// Only a response that ParseJson.isSuccess accepts is merged. Any
							// other shows a toast and falls back to stored rows.
							if (ParseJson.isSuccess(json)) {
								List<Insurance> tempList = new ArrayList<Insurance>();
								try {
									JSONTokener jsonParser = new JSONTokener(json);
									JSONObject obj = (JSONObject) jsonParser.nextValue();
									// companyList is parsed by Gson into Insurance objects; on any
									// exception tempList stays empty and is treated as "no new
									// data".
									String data = obj.getString("companyList");
									Type listType = new TypeToken<ArrayList<Insurance>>() {
									}.getType();
									tempList = new Gson().fromJson(data, listType);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								// With an empty table and an empty server list nothing is posted,
								// so the splash stays and the gallery is never filled.
								if (!checkInsuranceTableHasData()){
									Message m = new Message();
									m.what = 1;
									m.obj = tempList;
									// On a first run a non-empty server list goes to handler1, which
									// replaces the table and then posts INSERT_FINDUSED_TASK to
									// handler.
									if (tempList.size() > 0) {
										handler1.sendMessage(m);
									}
								}else{
									if (tempList.size()>0) {
										
										// The no-argument find reads every stored row, whatever
										// its state.
										List<Insurance> usedBanks = insuranceDaoImpl.find();
										for (Insurance insurance : tempList) {
											boolean isadd = true;
											for (Insurance insurance2 : usedBanks) {
												// Rows are matched on getId. A match takes the local
												// _ID so update rewrites the existing row; anything
												// else is inserted as new. Rows of every state are
												// candidates.
												if (insurance.getId().equals(insurance2.getId())) {
													isadd = false;
													insurance.set_ID(insurance2.get_ID());
													insuranceDaoImpl.update(insurance);
													break;
												}
											}
											if (isadd) {
												insuranceDaoImpl.insert(insurance);
											}
										}
										
										// After merging, only the state-0 rows go to handler,
										// through the what = 1 path.
										List<Insurance> tempList1 = insuranceDaoImpl.find(
												null, "state=? ", new String[] { "0" },
												null, null, null, null);
										Message m = new Message();
										m.what = 1;
										m.obj = tempList1;
										handler.sendMessage(m);
										
									}else {
										// Nothing newer came back, so the stored active rows are
										// shown as they are.
										List<Insurance> tempList1 = insuranceDaoImpl.find(
												null, "state=? ", new String[] { "0" },
												null, null, null, null);
										Message m = new Message();
										m.what = 1;
										m.obj = tempList1;
										handler.sendMessage(m);
									}
								}
							} else {
								// Both this path and onFailure end in showCachedInsurances, which
								// posts only when the table has rows.
								ToastUtil.showMessage(MainActivity.this, "返回数据失败");
								showCachedInsurances();
							}
						}

						@Override
						public void onFailure(Throwable error, String tipInfo) {
							super.onFailure(error, tipInfo);
							ToastUtil.showMessage(MainActivity.this, "网络不通");
							showCachedInsurances();
						};

						@Override
						public void onFinish() {
							super.onFinish();
						};
					});
		} else {
			showCachedInsurances();
		}
	}
	
	private void showCachedInsurances() {
		// With an empty table nothing is posted and the splash image stays visible.
		if (checkInsuranceTableHasData()) {
			List<Insurance> tempList1 = insuranceDaoImpl.find(
					null, "state=? ", new String[] { "0" },
					null, null, null, null);
			Message m = new Message();
			m.what = 1;
			m.obj = tempList1;
			handler.sendMessage(m);
		}
	}
	
	/**
	 * 检查insurance数据表是否有数据
	 * 
	 * @return
	 */
	private boolean checkInsuranceTableHasData()
	{
		// A fresh helper is opened on each call; the finally block closes it and the cursor on
		// every return path.
		MyDBHelper dbHelper = new MyDBHelper(MainActivity.this);
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select count(*) from insurance", null);
		try {
			if (cursor.moveToFirst()) 
			{
				// count(*) yields exactly one row; any positive count means the table holds data.
				int count = cursor.getInt(0);
				if (count > 0) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
			dbHelper.close();
		}
	}
	
	 /**
	 * 异步加载数据库中的数据
	 */
	private void findAllBankDatasFromDB() {
		new Thread() {
			@Override
			public void run() {
				// Reads every row regardless of state. handler uses the result for search and
				// autocomplete, not for the gallery.
				Message msg = handler.obtainMessage();
				msg.what = FINDALL_TASK;
				List<Insurance> tempList = new ArrayList<Insurance>();
				tempList = insuranceDaoImpl.find();
				msg.obj = tempList;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * 查询应用推荐列表
	 */
	private void getAppRecomdList(){
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = GETAPPRECOMEDLIST_TASK;
				// The raw response is posted as-is; handler parses it and absorbs any parse
				// failure.
				String respnose = HttpRequest.request("query_apps_info",
						new JSONObject());
				msg.obj=respnose;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// An empty box only shows a hint; otherwise the trimmed text goes to find.
			if (at_search.getText().toString().length()==0) {
				ToastUtil.showMessage(this, R.string.find_empty_tip);
			}else {
				find(at_search.getText().toString().trim());
			}
			break;
		}
	}
	
	
	
	/**
	 * 查询
	 * @param s
	 */
	private void find(String s) {

		// Matching uses the exact trimmed name. A known company already in the gallery is selected
		// and the box cleared. A known company not yet shown opens OtherInsuranceActivity, and an
		// unknown name opens AddInsuranceActivity with the typed text.
		if (allInsuranceMap.containsKey(s.trim())) {
			for (int i = 0; i < usedAndAddedInsurances.size(); i++) {
				if (s.trim().equals(usedAndAddedInsurances.get(i).getComp_name().trim())) {
					galleryFlow.setSelection(i);
					at_search.setText("");
					return;
				}
			}
			
			Intent intent = new Intent(MainActivity.this, OtherInsuranceActivity.class);
			intent.putExtra("data", allInsuranceMap.get(s.trim()));
			startActivityForResult(intent, VIEWOTHERBRAND);
		} else {
			Intent intent = new Intent(MainActivity.this, AddInsuranceActivity.class);
			intent.putExtra("bank_name", s.trim());
			startActivityForResult(intent, ADDBRRAND);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode==VIEWOTHERBRAND) {
				if (data.hasExtra("data")) {
					at_search.setText("");
					Insurance bank = (Insurance) data.getSerializableExtra("data");
					// isdefault is set to "1" just before it is tested, so the icon lookup always
					// runs for this request code.
					bank.setIsdefault(1+"");
					if (bank.getIsdefault().equals(1+"")) {
						// A missing map entry keeps the item's own icon URL.
						// The map is keyed by C_name and filled when the gallery was first loaded.
						String iconUrl = imageIconMap.get(bank.getC_name().trim());
						if (iconUrl != null) {
							bank.setImg_url(iconUrl);
						}
					}
					LogUtil.d("coder", "---打了电话 回来---"+bank.toString());
					callBackUpdateGalleryFlow(bank);
				}
			}else if (requestCode==ADDBRRAND) {

			} else if (requestCode == VIEWPOI_REQUESTCODE) {
				if (data.hasExtra("data")) {
					at_search.setText("");
					Insurance bank = (Insurance) data.getSerializableExtra("data");
					// Only a company not yet marked default is marked and added; one already at
					// "1" is left untouched.
					if (!bank.getIsdefault().equals("1")) {
						bank.setIsdefault(1+"");
						callBackUpdateGalleryFlow(bank);
					}
				}
			}
		}
		// super receives every result, including those that are not RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 通过判断usedAndAddedInsurances集合中是否有这个Insurance来更新GalleryFlow并设置焦点
	 * 
	 * @param bank
	 */
	private void callBackUpdateGalleryFlow(Insurance bank) {
		// The row is written back before the duplicate check, so a company already in the gallery
		// is still persisted.
		insuranceDaoImpl.update(bank);
		for (Insurance item : usedAndAddedInsurances) {
			// A gallery item's getComp_name is compared against the returned company's getC_name.
			if (item.getComp_name().trim().equals(bank.getC_name().trim())) {
				return;
			}
		}
		// The new item goes just after the middle, at size/2 + 1. Example: with 4 items it lands
		// at index 3; the new size 5 makes getCenterPosition return 3, selecting it.
		int mid = usedAndAddedInsurances.size()/2;
		usedAndAddedInsurances.add(mid+1, bank);
		imageAdapter.notifyDataSetChanged();
		int size = usedAndAddedInsurances.size();
		galleryFlow.setSelection(getCenterPosition(size));
	}
	
	/**
	 * 获取中间位置
	 * 
	 * @param size
	 * @return
	 */
	private int getCenterPosition(int size) {
		// mid is taken from the list's current size; the argument is used only for the odd test.
		// Sizes 5 → 3, 4 → 2, 1 → 0 (mid + 1 < size fails).
		int mid = (usedAndAddedInsurances.size() / 2);
		if (size % 2 != 0 && mid + 1 < size) { // 数为奇数
			mid = mid + 1;
		}
		return mid;
	}
	
	/**
	 * 异步获取保险公司信息，如果第一次需要等待
	 */
	Handler handler = new Handler() {
		// The handler is created on the main thread with the activity, so every case here runs on
		// the UI thread and may touch views.
		public void handleMessage(Message msg) {
			if (msg.what==INSERT_FINDUSED_TASK) {
				// The full read runs on its own thread; its FINDALL_TASK result is handled only
				// after this case has finished.
				findAllBankDatasFromDB();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("is_first_start", false);
				editor.commit();
				img_splash.setVisibility(View.GONE);
				// Each message of this kind appends to usedAndAddedInsurances and imageIconMap;
				// nothing here clears them first.
				List<Insurance> temps = (List<Insurance>) msg.obj;
				LogUtil.d("coder", "handler  size:" + temps.size());
				for (int i = 0; i < temps.size(); i++) {
					Insurance bank = temps.get(i);
					imageIconMap.put(temps.get(i).getC_name(), temps.get(i).getImg_url());
					usedAndAddedInsurances.add(bank);
				}
				
				LogUtil.d("coder", "usedAndAddedBanks.size:"+ usedAndAddedInsurances.size());
				imageAdapter = new ImageAdapter(MainActivity.this,
						usedAndAddedInsurances, galleryFlow ,imageIconMap);
				galleryFlow.setAdapter(imageAdapter);
				// The centred company is both selected in the gallery and used to fill the phone
				// list.
				int midSelection = getCenterPosition(usedAndAddedInsurances
						.size());
				galleryFlow.setSelection(midSelection);
				setCurrentPhoneNumData(usedAndAddedInsurances
						.get(midSelection));
			}else if (msg.what == FINDALL_TASK) {
				if (CheckNetUtil.isNetworkAvailable(MainActivity.this)) {
					getAppRecomdList();
				}
				// allInsurances is replaced and allInsuranceMap rebuilt from it; listStr is
				// appended to rather than cleared.
				allInsurances = (List<Insurance>) msg.obj;
				allInsuranceMap.clear();
				for (Insurance bank : allInsurances) {
					String bankName = bank.getComp_name().trim();
					listStr.add(bankName);
					allInsuranceMap.put(bankName, bank);
				}
				
				// The AddInsurance callback passed here has an empty body.
				autoCompleteAdapter = new MyAutoCompleteAdapter(
						MainActivity.this, listStr, usedAndAddedInsurances,
						galleryFlow, allInsuranceMap, at_search, allInsurances, new OrganizationFragment.AddInsurance() {
							@Override
							public void CurrentInsurance(Insurance insurance) {
								
							}
						});
				at_search.setAdapter(autoCompleteAdapter);
			} else if (msg.what == GETAPPRECOMEDLIST_TASK) {
				try {
					// Only a common return of "true" updates the slide menu. Any exception, such
					// as from an empty response, is caught and the menu keeps its current adapter.
					String common_return = JsonUtil.getCommonReturn(msg.obj.toString());
					if("true".equals(common_return)){
						Gson gson = new Gson();
						Type listType = new TypeToken<List<AppRecommd>>(){}.getType();
						appRecommds = gson.fromJson(JsonUtil.getJsonArrayString(msg.obj.toString(),"return_info"), listType);
						slideMenu.updateSlideMenuAdapter(appRecommds);
					}
				} catch (Exception e) {
				}
			}
		};
	};
	
	/**
	 * Handles a first-run server list on the main thread: it rebuilds the local table, then hands
	 * the active rows to handler.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<Insurance> tempList = (List<Insurance>) msg.obj;
				long time1 = System.currentTimeMillis();
				LogUtil.d("coder", "time1:"+time1);
				
				MyDBHelper dbHelper = new MyDBHelper(MainActivity.this);
				SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
				// The delete and every insert share one transaction and are committed together by
				// setTransactionSuccessful and endTransaction.
				sqLiteDatabase.beginTransaction();
				sqLiteDatabase.execSQL(" delete from insurance ");
				for (int i = 0; i < tempList.size(); i++) {
					// DataSource.insertInsurance supplies the SQL statement text for one company,
					// run directly with execSQL.
					sqLiteDatabase.execSQL(DataSource.insertInsurance(tempList.get(i)));
				}
				sqLiteDatabase.setTransactionSuccessful();
				sqLiteDatabase.endTransaction();
				if (sqLiteDatabase!=null) {
					sqLiteDatabase.close();
				}
				// The two timestamps only log how long the rebuild took.
				long time2 = System.currentTimeMillis();
				LogUtil.d("coder", "time2:"+time2);
				LogUtil.d("coder", (time2-time1)+"  ");
				
				// Rows are read back through the DAO, filtered to state 0, so the gallery shows
				// them as stored.
				tempList = insuranceDaoImpl.find(null, "state=?",new String[] { "0" }, null,null, null, null);
				
				LogUtil.d("coder", "all data size"+tempList.size());
				Message me = new Message();
				me.what = INSERT_FINDUSED_TASK;
				me.obj = tempList;
				handler.sendMessage(me);
				break;
			}
		}
	};
}
