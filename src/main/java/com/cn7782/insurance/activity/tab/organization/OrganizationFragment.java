/*
 * Shows insurance companies in a cover-flow gallery with a contact-number list and an autocomplete
 * search box, and keeps a local SQLite insurance table in step with a server. On first view
 * creation, insertData finds the highest stored data version, and queryOrgList posts it to the
 * server. The reply either replaces the whole table through handler1 (when the table is empty) or
 * is merged row by row by id. Every path then sends the default, active rows to handler under
 * INSERT_FINDUSED_TASK, which builds the gallery, starts the all-rows load for search suggestions
 * (FINDALL_TASK), and that in turn starts the app-recommendation request (GETAPPRECOMEDLIST_TASK).
 * Search results, returns from launched activities and autocomplete picks all go through
 * callBackUpdateGalleryFlow, which marks a company as default and places it in the gallery list.
 */
package com.cn7782.insurance.activity.tab.organization;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.AddInsuranceActivity;
import com.cn7782.insurance.activity.OtherInsuranceActivity;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OrganizationFragment extends BaseFragment implements View.OnClickListener{

	public static String TAG="page1";
	/**
	 * Message codes shared by handler and handler1; handler1 forwards its result with what=1,
	 * which is this value, so handler builds the gallery from it.
	 */
	private final static int INSERT_FINDUSED_TASK = 0x1; // 数据库初始化任务标识
	private final static int FINDALL_TASK = 0x2; // 数据库初始化任务标识
	private final static int GETAPPRECOMEDLIST_TASK = 0x3; // 数据库初始化任务标识
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int VIEWOTHERBRAND = 1;// 查看其他品牌
	private static final int ADDBRRAND = 2;// 添加品牌
	private static final int VIEWPOI_REQUESTCODE = 3;

	/**
	 * Backs the gallery adapter, so a gallery position is used directly as an index into this list
	 * for selection and for the phone list.
	 */
	private List<Insurance> usedAndAddedInsurances; // 已经添加的以及i已经使用过的
	private List<Insurance> allInsurances; // 所有的
	/**
	 * Each company is stored under both its trimmed sp_comp_name and its trimmed comp_name, so
	 * find() can match either spelling; a later row with the same key overwrites an earlier one.
	 */
	private Map<String, Insurance> allInsuranceMap;

	/**
	 * Maps a trimmed c_name to a drawable resource id held as a string; a row whose name is not a
	 * key gets an empty img_url.
	 */
	private Map<String, String> imageIconMap = new HashMap<String, String>();
	private InsuranceDaoImpl insuranceDaoImpl; // 数据库dao操作

	private GalleryFlow galleryFlow;
	private ImageAdapter imageAdapter;
	private Button btn_search;// 搜索
	private Button btn_slide;// 返回
	private AutoCompleteTextView at_search;
	private MyAutoCompleteAdapter autoCompleteAdapter;
	private ListView lv_datas;// 品牌联系方式
	private List<InsuranceNamePhoneNum> bankPhoneNums;
	/**
	 * Distinct trimmed sp_comp_name values that feed the autocomplete suggestions.
	 */
	private List<String> listStr;
	private View rootView;
	private View main_search;
	private View main_gallery;
	
	private boolean is_first_start;
	private List<AppRecommd> appRecommds; // 应用推荐列表

	private SharedPreferences preferences; // 存储用户缓存
	
	/**
	 * Highest com_developer_version among stored rows; it stays 0 while the table is empty and is
	 * sent to the server as the dataVersion parameter.
	 */
	private int dataVersion=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so the views, listeners and server sync are set up only
		// once per fragment instance even when the view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.main, null);
			initViews(rootView);
			initImageMapData();
			setListener();
			insertData();
			// 请求定位信息
			BaseApplication.getInstance().requestLocationInfo();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;

	}

	/**
	 * Handles the first fill of an empty table: the server list arrives in msg.obj, replaces every
	 * stored row, and the default, active rows are then forwarded to handler.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSERT_FINDUSED_TASK:
				List<Insurance> tempList=(List<Insurance>)msg.obj;
				
				long time1=System.currentTimeMillis();
				LogUtil.d("coder","time1:"+time1);
				MyDBHelper dbHelper = new MyDBHelper(getActivity());
				SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
				// The delete and all inserts share one transaction and are committed together by
				// setTransactionSuccessful followed by endTransaction.
				sqLiteDatabase.beginTransaction();
				sqLiteDatabase.execSQL(" delete from insurance ");
				for(int j=0;j<tempList.size();j++){
					sqLiteDatabase.execSQL(DataSource.insertInsurance(tempList.get(j)));
				}
				   sqLiteDatabase.setTransactionSuccessful();
				   sqLiteDatabase.endTransaction();
				   if(sqLiteDatabase != null)
			            {
			                sqLiteDatabase.close();
			            }
				   long time2=System.currentTimeMillis();
				   LogUtil.d("coder","time2:"+time2);
				 
				   LogUtil.d("coder",""+(time2-time1)+"  ");
				   
				   // Only rows with state 0 and isdefault 1 are shown in the gallery.
				   tempList=(List<Insurance>)insuranceDaoImpl.find(null,
							"state=? and isdefault=?", new String[]{"0","1"},null,null,null,null);
				   LogUtil.d("coder", "all data size"+tempList.size());
				   
				   
					// This full read is used only to log the total row count.
					List<Insurance> data=(List<Insurance>)insuranceDaoImpl.find(null,
							null, null,null,null,null,null);
					   LogUtil.d("coder", "all data size"+data.size());
					   		   
				Message me=new Message();
				me.what=1;
				me.obj=tempList;
				handler.sendMessage(me);
				
				break;
			}
		}
	};

	/**
	 * Runs every follow-up step on the handler's thread: it builds the gallery, fills the search
	 * data and stores the recommendation list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==INSERT_FINDUSED_TASK){
				// Started first, so the all-rows query runs on a worker thread while the gallery
				// is built; its result comes back here as FINDALL_TASK.
				findAllBankDatasFromDB(); // 取得所有的品牌
				// 标记已不是第一次启动
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("is_first_start", false);
				editor.commit();

				List<Insurance> banks = (List<Insurance>) msg.obj;
				LogUtil.d("coder", "handler  size:"+banks.size());
				for (int i = 0; i < banks.size(); i++) {
					Insurance bank = banks.get(i);
					// The icon is looked up by trimmed c_name; when there is no match, img_url is
					// set to empty.
					if (imageIconMap.containsKey(bank.getC_name().trim())) {
						bank.setImg_url(imageIconMap.get(bank.getC_name().trim()) + "");
					} else {
						bank.setImg_url("");
					}
					// Rows are appended to the existing list in query order; the list is not
					// cleared here.
					usedAndAddedInsurances.add(bank);
				}
				   LogUtil.d("coder", "usedAndAddedBanks.size:"+usedAndAddedInsurances.size());
				imageAdapter = new ImageAdapter(getActivity(),usedAndAddedInsurances, galleryFlow, imageIconMap);
				imageAdapter.isRsetImageViewSize(true);
				galleryFlow.setAdapter(imageAdapter);
	
				// Worked example: with 5 rows, getCenterPosition(4) returns 5/2 = 2. With 6 rows,
				// the argument 5 is odd, so it returns 6/2 + 1 = 4. With 0 or 1 rows it returns 0.
				int midSelection =getCenterPosition(usedAndAddedInsurances.size() - 1);
				galleryFlow.setSelection(midSelection);
				// When the centre index is 0, the phone list is not filled from here.
				if (midSelection > 0) {
					setCurrentPhoneNumData(usedAndAddedInsurances.get(midSelection));
				}
			}else if(msg.what==FINDALL_TASK){
				// The recommendation request is started only once the all-rows data has arrived.
				getAppRecomdList();
				allInsurances=(List<Insurance>) msg.obj;
				allInsuranceMap.clear();
				for (Insurance bank : allInsurances) {
					boolean is=false;
					String bankName=bank.getSp_comp_name().trim();
					// An empty listStr skips the scan and adds the name directly; otherwise the
					// name is added only if no equal entry exists. For example, rows named "A "
					// and "A" both trim to "A" and give one suggestion.
					if(listStr.size()>0){
					for(int i=0;i<listStr.size();i++){
						if(bankName.equals(listStr.get(i))){
							is=true;
							break;
						}
					}
					if(!is){              // 不是相同的
						listStr.add(bankName);
					}
					}else{
						listStr.add(bankName);
					}
					
					allInsuranceMap.put(bankName, bank);
					allInsuranceMap.put(bank.getComp_name().trim(), bank);
				}
				// The adapter shares the gallery list, the map and both lists; a picked suggestion
				// comes back through AddInsurance into callBackUpdateGalleryFlow.
				autoCompleteAdapter = new MyAutoCompleteAdapter(getActivity(),listStr,usedAndAddedInsurances, galleryFlow,allInsuranceMap, at_search,allInsurances , new AddInsurance() {

					@Override
					public void CurrentInsurance(Insurance bank) {
						callBackUpdateGalleryFlow(bank);
					}
				});
				at_search.setAdapter(autoCompleteAdapter);
			}else if(msg.what==GETAPPRECOMEDLIST_TASK){
				// 应用推荐
				try {
					// The list is parsed only when the common return value is "true"; any
					// exception is ignored, and appRecommds then keeps its previous value.
					String common_return = JsonUtil.getCommonReturn(msg
							.obj.toString());
					if ("true".equals(common_return)) {
						Gson gson = new Gson();
						Type type = new TypeToken<List<AppRecommd>>() {
						}.getType();
						appRecommds = gson.fromJson(JsonUtil
								.getJsonArrayString(msg.obj
										.toString(), "return_info"),
										type);
					}
				} catch (Exception e) {
				}
			}


		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

	}


	@Override
	public void onPause() {
		super.onPause();
	
	}


	// 			初始化视图
	private void initViews(View view) {
		//搜索视图
		 main_search=view.findViewById(R.id.main_search);
		//画廊视图
		 main_gallery=view.findViewById(R.id.main_gallery);

		btn_search = (Button) main_search.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		// The back button is hidden, although its click listener is still set.
		btn_slide = (Button) main_search.findViewById(R.id.btn_slide);
		btn_slide.setBackground(getResources().getDrawable(R.drawable.back_top_pressed));
		btn_slide.setVisibility(View.GONE);
		btn_slide.setOnClickListener(this);
		at_search = (AutoCompleteTextView) view.findViewById(R.id.at_search);
		// Suggestions start after one typed character.
		at_search.setThreshold(1);
		
		// 画廊初始化
		galleryFlow = (GalleryFlow) main_gallery.findViewById(R.id.galleryFlow);
		lv_datas = (ListView) main_gallery.findViewById(R.id.lv_datas);
		galleryFlow.setFadingEdgeLength(0);
		BaseApplication.getInstance();
		// The screen type comes from the application preferences, with MartixConstants.MartixType
		// as the default. Negative spacing makes neighbouring gallery items overlap, and any type
		// not listed gets -80.
		int martixType = BaseApplication.preferences.getInt(
				"martixtype", MartixConstants.MartixType);
		// 按屏幕类型设置画廊间距
		switch (martixType) {
		case 1:
			galleryFlow.setSpacing(-40);
			break;
		case 4:
			galleryFlow.setSpacing(-60);
			break;
		case 6:
			galleryFlow.setSpacing(-90);
			break;
		case 10:
			galleryFlow.setSpacing(-90);
			break;
		case 12:
			galleryFlow.setSpacing(-40);
			break;
		default:
			galleryFlow.setSpacing(-80);
			break;
		}
		
		
		// These collections must exist before insertData runs, because both handlers read and
		// append to them.
		allInsurances  = new ArrayList<Insurance>(); // 所有的
		usedAndAddedInsurances = new ArrayList<Insurance>(); // 已经添加的以及已经使用过的
		allInsuranceMap = new HashMap<String, Insurance>();// 所有的的银行集合
		listStr=new ArrayList<String>();

		BaseApplication.getInstance();
		// preferences must be set here because handler writes is_first_start through it.
		preferences = BaseApplication.preferences;
		insuranceDaoImpl = new InsuranceDaoImpl(getActivity());
	}

	// 初始化图片资源集合
	private void initImageMapData() {
		// Each key is compared with a trimmed c_name, and each value is a resource id converted to
		// a string.
		imageIconMap
		.put("zhongyingrenshou", String.valueOf(R.drawable.zhongyingrenshou));
		imageIconMap
		.put("xinchengrenshou", String.valueOf(R.drawable.xinchengrenshou));
		imageIconMap
		.put("huatairenshou", String.valueOf(R.drawable.huatairenshou));
		imageIconMap
		.put("minshengrenshou", String.valueOf(R.drawable.minshengrenshou));
		imageIconMap
		.put("jianxinrenshou", String.valueOf(R.drawable.jianxinrenshou));
		imageIconMap
		.put("meiguoyoubang", String.valueOf(R.drawable.meiguoyoubang));
		imageIconMap.put("zhongguotaiping",
				String.valueOf(R.drawable.zhongguotaiping));
		imageIconMap.put("zhongguotaipingyang",
				String.valueOf(R.drawable.zhongguotaipingyang));
		imageIconMap.put("zhongguorenminbaoxian",
				String.valueOf(R.drawable.zhongguorenminbaoxian));
		imageIconMap.put("zhongguorenshou",
				String.valueOf(R.drawable.zhongguorenshou));
		imageIconMap
		.put("zhongguopingan", String.valueOf(R.drawable.zhongguopingan));
		imageIconMap.put("yangguangbaoxian",
				String.valueOf(R.drawable.yangguangbaoxian));
		imageIconMap
		.put("taikangrenshou", String.valueOf(R.drawable.taikangrenshou));
		imageIconMap
		.put("xinhuarenshou", String.valueOf(R.drawable.xinhuarenshou));
		imageIconMap
		.put("zhonghongrenshou", String.valueOf(R.drawable.zhonghongrenshou));
		imageIconMap
		.put("zhongguodadi", String.valueOf(R.drawable.zhongguodadi));
		imageIconMap.put("shengmingrenshou",
				String.valueOf(R.drawable.shengmingrenshou));
		imageIconMap
		.put("zhongdeanlian", String.valueOf(R.drawable.zhongdeanlian));
		imageIconMap
		.put("zhongyirenshou", String.valueOf(R.drawable.zhongyirenshou));
		imageIconMap
		.put("xingfurenshou", String.valueOf(R.drawable.xingfurenshou));
		imageIconMap
		.put("hezhongrenshou", String.valueOf(R.drawable.hezhongrenshou));
	}

	// 初始化事件监听
	private void setListener() {
		// The last adapter position hides the phone list; any other position shows the numbers of
		// the company at that index in usedAndAddedInsurances.
		galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> coverFlow, View v,
					int postion, long id) {
				LogUtil.d("coder", "position:" + postion);
				at_search.setText("");
				if (postion != imageAdapter.getCount() - 1) {
					lv_datas.setVisibility(View.VISIBLE);
					setCurrentPhoneNumData(usedAndAddedInsurances.get(postion));
				} else {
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
				// A tap only hides the soft keyboard; selection is handled by the listener above.
				CommonUtil.hideInput(getActivity());
			}

		});

		at_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// autoCompleteAdapter stays null until FINDALL_TASK arrives, so text typed before
				// then is not filtered.
				if (autoCompleteAdapter != null) {
					autoCompleteAdapter.getFilter().filter(
							at_search.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// 获得当前的银行数据来设置银行详细信息
	public void setCurrentPhoneNumData(Insurance bank) {
		// getActivity returns null once the fragment is detached, and then nothing is done.
		Activity parent = this.getActivity();
		if (parent != null) {
			CommonUtil.hideInput(getActivity());
			bankPhoneNums = new ArrayList<InsuranceNamePhoneNum>();
			List<InsuranceNamePhoneNum> bankPhoneNums = new ArrayList<InsuranceNamePhoneNum>();
			// mobile is split on '|'. Each part is either a bare number, labelled with
			// phonenum_type1, or "label:number", with a full-width colon first turned into ':'.
			// For example, "A：123|456" gives ("A","123") and (phonenum_type1,"456").
			String[] phoneNumbers = bank.getMobile().split("\\|");
			for (int i = 0; i < phoneNumbers.length; i++) {
				InsuranceNamePhoneNum telBankPhoneNum = new InsuranceNamePhoneNum();
				if (phoneNumbers[i].trim().replace("：", ":").indexOf(":") == -1) {
					telBankPhoneNum
							.setLabel(getString(R.string.phonenum_type1));
					String  newPhoneNumberName = phoneNumbers[i].trim();
					telBankPhoneNum.setPhoneNum(newPhoneNumberName);
				} else {
					String[] newArray = phoneNumbers[i].replace("：",
							":").split(":");
					String label = "";
					String  newPhoneNumberName = "";
					// A part such as "abc:" splits into a single element, so its label and number
					// both stay empty; for "a:b:c" only the first two pieces are used.
					if (newArray.length > 1) {
						label = newArray[0];
						newPhoneNumberName = newArray[1];
					}
					telBankPhoneNum.setLabel(label);
					telBankPhoneNum.setPhoneNum(newPhoneNumberName);
				}
				bankPhoneNums.add(telBankPhoneNum);
			}
			lv_datas.setAdapter(new PhoneNumAdapter(getActivity(),
					bankPhoneNums, bank));
		}
	}

	/**
	 * Opens its own helper and closes the cursor and the helper in finally, so both are released
	 * even on the early true return.
	 */
	private boolean checkInsuranceTableHasData() {
		MyDBHelper dbHelper = new MyDBHelper(getActivity());
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select count(*) from insurance", null);
		try {
			if (cursor.moveToFirst()) {
				if (cursor.getInt(0) > 0) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
			dbHelper.close();
		}
	}
	// 查询到所有已经使用过的所有的品牌数据,再根据ID匹配本地数据 及添加新的数据
	private void  insertData(){
		List<Insurance> tempList=new ArrayList<Insurance>();
		
		// An empty table leaves dataVersion at 0; otherwise it becomes the largest stored version.
		// Both paths then call queryOrgList.
		if (!checkInsuranceTableHasData()) { // 本地数据库中还没有数据
			queryOrgList();
		}else {
			List<Insurance> usedBanks = (List<Insurance>) insuranceDaoImpl.find(null,
					null, null,null,null,null,null);
			tempList.addAll(usedBanks);
			
			dataVersion=selectdataVersion(tempList);
			
			queryOrgList();
		}
	}
	
	/**
	 * Returns the largest com_developer_version, or 0 for an empty list; for example, "3", "7" and
	 * "5" give 7. Integer.parseInt throws NumberFormatException on a null or non-numeric value.
	 */
	private int selectdataVersion(List<Insurance> usedBanks){
		int a=0;
		for(Insurance insurance:usedBanks){
			int com_developer_version =Integer.parseInt(insurance.getCom_developer_version());
			if(com_developer_version>a){
				a=com_developer_version;
			}
		}
		return a;
	}
	
	private String key="YOUR_API_KEY";
	/**
	 * Every outcome except a reply without the success flag ends by sending INSERT_FINDUSED_TASK,
	 * either straight to handler or through handler1 when the table is empty. Without a network
	 * connection it uses the stored default rows.
	 */
	private void queryOrgList(){
		if (CheckNetUtil.isNetworkAvailable(getActivity())) {
			String port="companyInter/getCompanyInfo";
			RequestParams params=new RequestParams();
			params.put("dataVersion", dataVersion+"");
			params.put("key", key);
			HttpClient.postintegral(port, params, new MyAsyncHttpResponseHandler(getActivity(), null){

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int arg0, String json) {
					// companyList is parsed into Insurance objects; if parsing fails, tempList
					// stays empty and the local-only path below is taken.
					if(ParseJson.isSuccess(json)){
						List<Insurance> tempList=new ArrayList<Insurance>();
						try {
							JSONTokener jsonParser = new JSONTokener(json);
							JSONObject obj = (JSONObject) jsonParser.nextValue();
							String data=obj.getString("companyList");	
							Type listType = new TypeToken<ArrayList<Insurance>>(){}.getType();
							tempList=new Gson().fromJson(data, listType);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
						// With no rows from the server, the stored defaults are shown unchanged.
						if(tempList.size()==0){
							List<Insurance> tempList1=(List<Insurance>)insuranceDaoImpl.find(null,
									"state=? and isdefault=?", new String[]{"0","1"},null,null,null,null);
							   Message m=new Message();
							   m.what=INSERT_FINDUSED_TASK;
							   m.obj=tempList1;
							   handler.sendMessage(m);
						}else if(!checkInsuranceTableHasData()){
							Message m=new Message();
							m.what=INSERT_FINDUSED_TASK;
							m.obj=tempList;
							   handler1.sendMessage(m);
						}else{
						if(tempList.size()>0){
							List<Insurance> usedBanks = (List<Insurance>) insuranceDaoImpl.find(null,
									null, null, null, null, null, null);
							// Merge by server id: a matched row takes the local _ID and is
							// updated, and an unmatched row is inserted. isadd is reset after each
							// row. For example, server ids {a,b} against local {a} update a and
							// insert b.
							boolean isadd=true;
							
							for(Insurance insurance:tempList){
								for(Insurance insurance2:usedBanks){
									if(insurance.getId().equals(insurance2.getId())){
										isadd=false;
										insurance.set_ID(insurance2.get_ID());
										insuranceDaoImpl.update(insurance);
										break;
									}
								}
								if(isadd){
									insuranceDaoImpl.insert(insurance);
								}
								isadd=true;
							}
							
							List<Insurance> tempList1=(List<Insurance>)insuranceDaoImpl.find(null,
									"state=? and isdefault=?", new String[]{"0","1"},null,null,null,null);
							Message m=new Message();
							   m.what=INSERT_FINDUSED_TASK;
							   m.obj=tempList1;
							   handler.sendMessage(m);
						}else{
							List<Insurance> tempList1=(List<Insurance>)insuranceDaoImpl.find(null,
									"state=? and isdefault=?", new String[]{"0","1"},null,null,null,null);
							Message m=new Message();
							   m.what=INSERT_FINDUSED_TASK;
							   m.obj=tempList1;
							   handler.sendMessage(m);
						}
						}
					}else{
						// Here only a toast is shown and no gallery message is sent.
						ToastUtil.showMessage(getActivity(),"返回数据失败");
					}
				}

				@Override
				public void onFailure(Throwable arg0, String tipInfo) {
					super.onFailure(arg0, tipInfo);
					// After a request failure, the gallery is built from the stored default rows.
					List<Insurance> tempList1=(List<Insurance>)insuranceDaoImpl.find(null,
							"state=? and isdefault=?", new String[]{"0","1"},null,null,null,null);
					   Message m=new Message();
					   m.what=INSERT_FINDUSED_TASK;
					   m.obj=tempList1;
					   handler.sendMessage(m);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}else{
			   List<Insurance> tempList1=(List<Insurance>)insuranceDaoImpl.find(null,
					"state=? and isdefault=?", new String[]{"0","1"}, null, null, null, null);
			   Message m=new Message();
			   m.what=INSERT_FINDUSED_TASK;
			   m.obj=tempList1;
			   handler.sendMessage(m);
		}
	}
	// 查询所有的品牌数据
	private void findAllBankDatasFromDB() {
		// The DAO query runs off the handler's thread, and the rows with state 0 come back to
		// handler as FINDALL_TASK.
		new Thread(){
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = FINDALL_TASK;
				List<Insurance> tempList=new ArrayList<Insurance>();
					tempList = (List<Insurance>) insuranceDaoImpl
							.find(null, "state=?",new String[]{"0"}, null, null, null, null);
					msg.obj = tempList;
					handler.sendMessage(msg);
			}
		}.start();
	}

	// 取得应用推荐列表
	private void getAppRecomdList() {
		// HttpRequest.request runs on this worker thread, and its response string is passed to
		// handler as msg.obj.
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = GETAPPRECOMEDLIST_TASK;
				JSONObject jo = new JSONObject();
				String respnose = HttpRequest.request("query_apps_info", jo);
				msg.obj = respnose;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 查找是否有该品牌
	 * 
	 * @param keyBankName
	 */
	private  void  find(String keyBankName){
		// There are three outcomes. A name already in the gallery selects that item. A known name
		// that is not shown opens OtherInsuranceActivity with the Insurance. An unknown name opens
		// AddInsuranceActivity with the typed name.
		if (allInsuranceMap.containsKey(keyBankName.trim())) {
			for(int i=0;i<usedAndAddedInsurances.size();i++){
				if(keyBankName.trim().equals(usedAndAddedInsurances.get(i).getSp_comp_name().trim())
						|| keyBankName.trim().equals(usedAndAddedInsurances.get(i).getComp_name().trim())){
					galleryFlow.setSelection(i);
					at_search.setText("");
					return;
				}
			}

				Intent intent = new Intent(getActivity(),
						OtherInsuranceActivity.class);
				intent.putExtra("data", allInsuranceMap.get(keyBankName.trim()));
				startActivityForResult(intent, VIEWOTHERBRAND);
		} else {
			Intent intent = new Intent(getActivity(), AddInsuranceActivity.class);
			intent.putExtra("bank_name", keyBankName.trim());
			startActivityForResult(intent, ADDBRRAND);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and the ADDBRRAND branch takes no action.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == VIEWOTHERBRAND) // 打了电话回来
			{
				if (data.hasExtra("data")) {
					at_search.setText("");
					Insurance bank = (Insurance) data.getSerializableExtra("data");
					// isdefault is set to "1" just before the check, so in effect only the icon
					// lookup decides whether img_url is replaced.
					bank.setIsdefault("1");
					if (bank.getIsdefault().equals("1") && imageIconMap.containsKey(bank.getC_name().trim())) {
						bank.setImg_url(imageIconMap.get(bank.getC_name().trim()) + "");
					}
					LogUtil.d("coder","---打了电话 回来---"+bank.toString());
					callBackUpdateGalleryFlow(bank);
				}
			} else if (requestCode == ADDBRRAND) { // 添加了品牌回来
			} else if (requestCode == VIEWPOI_REQUESTCODE) { // 直接添加了品牌回来
				if (data.hasExtra("data")) {
					at_search.setText("");
					Insurance bank = (Insurance) data.getSerializableExtra("data");
					// Only a company not already marked as default is added to the gallery.
					if (!bank.getIsdefault().equals("1")) {
						bank.setIsdefault("1");
						callBackUpdateGalleryFlow(bank);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_slide:
			getActivity().finish();
			break;
		case R.id.btn_search:
			//判断有没有输入名称
			if(at_search.getText().toString().length()==0){
				ToastUtil.showMessage(getActivity(), R.string.find_empty_tip);
			}else{
			find(at_search.getText().toString().trim());
			}
			break;

		}
	}

	/**
	 * Callback through which the autocomplete adapter reports the company the user picked.
	 */
	public interface AddInsurance {
		public void CurrentInsurance(Insurance bank);
	}

	/**
	 * The company is saved with isdefault "1" first. If an item with the same trimmed comp_name is
	 * already in the list, the method returns without changing the gallery.
	 */
	private void callBackUpdateGalleryFlow(Insurance bank) {
		LogUtil.d("coder", "callBackUpdateGalleryFlow"+bank.toString());
		LogUtil.d("coder", "callBackUpdateGalleryFlow:usedAndAddedInsurances.size"+usedAndAddedInsurances.size());
		bank.setIsdefault("1");
		insuranceDaoImpl.update(bank);
		for (Insurance item : usedAndAddedInsurances) {
			if (item.getComp_name().trim().equals(bank.getComp_name().trim())) {
				return;
			}
		}
		// Insert position: with n items, mid = n/2; if mid > 1 the company goes in at mid+1,
		// otherwise at 0. For example, n=6 gives index 4, and n=3 gives index 0.
		int mid = usedAndAddedInsurances.size()/2;
		if(mid > 1 ){
			usedAndAddedInsurances.add((mid+1), bank);
		}else {
			usedAndAddedInsurances.add(0, bank);
		}
		imageAdapter.notifyDataSetChanged();
		LogUtil.d("coder", "added callBackUpdateGalleryFlow:usedAndAddedBanks.size"+usedAndAddedInsurances.size());
		int  size = usedAndAddedInsurances.size();
		// Continuing the n=6 case: the new size is 7, getCenterPosition returns 7/2 + 1 = 4, and
		// the newly inserted item is selected.
		galleryFlow.setSelection(getCenterPosition(size));
	}
	
	/**
	 * The base value comes from the list's current size, not from the argument; the argument only
	 * decides the +1, which applies when it is odd and at least 2.
	 */
	private int getCenterPosition(int size) {
		int mid = usedAndAddedInsurances.size()/2;
		if(size%2 != 0 && size >= 2){
			mid = mid + 1;
		}
		return mid;
	}

}
