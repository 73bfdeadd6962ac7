package com.cn7782.insurance.activity.tab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.community.ComMainFragment;
import com.cn7782.insurance.activity.tab.home.HomeFragment;
import com.cn7782.insurance.activity.tab.message.im.ConversationListFragment;
import com.cn7782.insurance.activity.tab.message.im.IMMainFragment;
import com.cn7782.insurance.activity.tab.more.LoginActivity;
import com.cn7782.insurance.activity.tab.more.MoreFragment;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.constant.MartixConstants;
import com.cn7782.insurance.db.imdb.InviteMessgeDao;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.SheQuLabel;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.DesUtil;
import com.cn7782.insurance.util.EaseHelper;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.JPushUtil;
import com.cn7782.insurance.util.LoadTabImageArray;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.Md5Util;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import grd.lks.oew.AdManager;
import grd.lks.oew.os.EarnPointsOrderInfo;
import grd.lks.oew.os.EarnPointsOrderList;
import grd.lks.oew.os.OffersBrowserConfig;
import grd.lks.oew.os.OffersManager;
import grd.lks.oew.os.PointsChangeNotify;
import grd.lks.oew.os.PointsEarnNotify;
import grd.lks.oew.os.PointsManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends FragmentActivity implements PointsChangeNotify,PointsEarnNotify{
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	private TabHost.TabSpec msgTabSpec;
	private View readMsgView, unReadMsgView;
	private InviteMessgeDao inviteMessgeDao;
	private long exitTime;
	public static String currentTabId;// 当前选中的tabID
	private BaseApplication application;
	public static MainTabActivity maintabActivity;
	private EMEventListener eventListener;
	private int tabindex = 0;

	private final String appId = "YOUR_APP_ID";
	private final String appSecret = "YOUR_APP_SECRET";
	
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = {HomeFragment.class,IMMainFragment.class,ComMainFragment.class,MoreFragment.class};// 将
																															// fragment设置添加到数组中

	private int mImageViewArray[] = LoadTabImageArray.getImageArray();

	private String mTextviewArray[] = { "首页", "消息", "社区", "我" };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_tab_layout);

		BaseApplication.startApplication = false;

		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String current_data = formatter.format(currentTime);
		if (Integer.valueOf(current_data) >= Integer
				.valueOf(GlobalConstant.YOUMI_DATA)) {
			// 有米
			AdManager.getInstance(this).init(appId, appSecret);
			OffersManager.getInstance(this).onAppLaunch();
			// 注册积分监听
			PointsManager.getInstance(this).registerNotify(this);
			//领取积分监听
			PointsManager.getInstance(this).registerPointsEarnNotify(this);
			//配置积分墙标题
			OffersBrowserConfig.setBrowserTitleText("免费赚取积分");
			// 设置积分墙标题栏背景颜色。
		    OffersBrowserConfig.setBrowserTitleBackgroundColor(getResources().getColor(
		    		R.color.main_green));
		    //设置自定义积分墙是否显示积分余额布局
		    OffersBrowserConfig.setPointsLayoutVisibility(false);
		}

		maintabActivity = this;
		initView();
		// 从后台获取社区标签
		getCommunityLabels();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		initDisplayInfo();
		
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 非Wi-Fi环境下也提示更新
		UmengUpdateAgent.update(this);

		eventListener =
				new EMEventListener() {

					@Override
					public void onEvent(EMNotifierEvent event) {
						switch (event.getEvent()) {
						case EventNewMessage: {
							// 提示新消息
							EMMessage message = (EMMessage) event.getData();
							if (!EaseUI.getInstance().hasForegroundActivies()) {
								EaseUI.getInstance().getNotifier()
										.onNewMsg(message);
							}
							EMConversation conversation = EMChatManager
									.getInstance().getConversation(
											message.getFrom());
							if (conversation != null) {
								String info = "";
								try {
									info = message.getStringAttribute(
											"im_user");
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								conversation.setExtField(info
										.toString());
								System.out.println(info.toString());
								if(ConversationListFragment.imMainFragment!=null){									
									ConversationListFragment.imMainFragment.refresh();
								}
							}
							SharepreferenceUtil.setUnReadMsg(true);
							MainTabActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// 可能显示红点
									changeTab();
								}
							});
							
							
							break;
						}
						case EventOfflineMessage: {
							List<EMMessage> messages = (List<EMMessage>) event
									.getData();
							SharepreferenceUtil.setUnReadMsg(true);
							// 提示新消息
							int size = messages.size();
							LogUtil.i("klo", "消息条数" + size);
							for (int i = 0; i < size; i++) {
								EMMessage message = messages.get(i);
								EMConversation conversation = EMChatManager
										.getInstance().getConversation(
												message.getFrom());
								if (conversation != null) {
									String info = "";
									try {
										info = message
												.getStringAttribute("im_user");
									} catch (EaseMobException e) {
										e.printStackTrace();
									}
									conversation.setExtField(info);
									System.out.println(info);
								}
							}
							break;
						}
						default:
							break;
						}
					}
				};
		EMChatManager.getInstance().registerEventListener(eventListener);
		EaseHelper.getinstance().registerGroupAndContactListener();

		String tokenid = SharepreferenceUtil.getTokenId();
		if (!TextUtils.isEmpty(tokenid)) {
			if (TextUtils.isEmpty(SharepreferenceUtil
					.getPrefrerences("im_user_name"))) {
				// 重置tokenid和userid
				SharepreferenceUtil.removePrefrerence("token_id");
				SharepreferenceUtil.removePrefrerence("is_auth");
				SharepreferenceUtil.removePrefrerence("user_id");
				SharepreferenceUtil.removePrefrerence("user_type");
				Intent intent = new Intent(MainTabActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				// 登陆
				String userID = SharepreferenceUtil
						.getPrefrerences("im_user_name");
				String prefrerences = SharepreferenceUtil
						.getPrefrerences("im_password");
				String password = "";
				try {
					password = DesUtil.decrypt(prefrerences);
				} catch (Exception e) {
					password = Md5Util
							.getMD5Str(Md5Util.getMD5Str("123456"));
				}
				EaseHelper.getinstance().login(userID, password,
						MainTabActivity.this);
				EaseHelper.getinstance().setProvider();
			}
		}

		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		if (unreadMsgCountTotal > 0) {
			SharepreferenceUtil.setUnReadMsg(true);

			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 可能显示红点
					changeTab();
				}
			});

		} else {
			refresh();
		}
		/**
		 * 设置标签
		 */
		JPushUtil.SetTags(MainTabActivity.this);
		
		/**
		 * 用户信息类型
		 */
		if(SharepreferenceUtil.getPrefrerences("user_type").equals(GlobalConstant.AGENT)){
			BaseApplication.userType_umeng = "MU";
		}else if(SharepreferenceUtil.getPrefrerences("user_type").equals(GlobalConstant.NORMAL_USER)){
			BaseApplication.userType_umeng = "NU";
		}else{
			BaseApplication.userType_umeng = "GU";
		}
		UmengEvent.UserType(MainTabActivity.this, BaseApplication.userType_umeng);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if ("jumpcom".equals(application.jump_com)) {
			mTabHost.setCurrentTab(2);
			application.jump_com = "";
		}
		//此处刷新消息标签的红点状态。

		refreshUnread();
		
		if (BaseApplication.is_chatLogin
				&& BaseApplication.is_chatunLogin) {
			mTabHost.setCurrentTab(tabindex);
			BaseApplication.is_chatLogin = false;
			BaseApplication.is_chatunLogin = false;
		}
		changeTab();
	};

	public void changeTab() {
		// 即时通讯消息为红点状态
		TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(1);
		Drawable nav_up;
		if (SharepreferenceUtil.getUnReadMsg()) {
			nav_up = getResources().getDrawable(R.drawable.tab_unreadmessage);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
		} else {
			nav_up = getResources().getDrawable(R.drawable.tab_message);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
		}
		tv.setCompoundDrawables(null, nav_up, null, null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PointsManager.getInstance(this).unRegisterNotify(this);
		PointsManager.getInstance(this).unRegisterPointsEarnNotify(this);
		OffersManager.getInstance(this).onAppExit();
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		if (maintabActivity == this) {
			maintabActivity = null;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void refresh() {
		if (inviteMessgeDao == null) {
			inviteMessgeDao = new InviteMessgeDao(this);
		}
		if (inviteMessgeDao.getUnreadMessagesCount() > 0) {
			// 不管该列表是否被加载，直接改变为，显示红点
			 
			SharepreferenceUtil.setUnReadMsg(true);
			
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 可能显示红点
					changeTab();
				}
			});
		} else {
			SharepreferenceUtil.setUnReadMsg(false);
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 可能显示红点
					changeTab();
				}
			});
		}
	}
	
	private void refreshUnread() {
		
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		
		if (inviteMessgeDao == null) {
			inviteMessgeDao = new InviteMessgeDao(this);
		}
		
		if (unreadMsgCountTotal > 0) {
			SharepreferenceUtil.setUnReadMsg(true);
		}else if(inviteMessgeDao.getUnreadMessagesCount() > 0){	
			SharepreferenceUtil.setUnReadMsg(true);
		}else{
			SharepreferenceUtil.setUnReadMsg(false);
		}
	}

	/**
	 * 初始化全局变量
	 */
	private void initDisplayInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		GlobalConstant.screenWidth = (int) (dm.widthPixels * dm.density);
		GlobalConstant.screenHeight = (int) (dm.heightPixels * dm.density);
		GlobalConstant.density = dm.density;

		GlobalConstant.screenHeightPixels = dm.heightPixels;
		GlobalConstant.screenWidthPixels = dm.widthPixels;

		if (dm.widthPixels == 320 && dm.heightPixels == 480) {
			MartixConstants.MartixType = 1;
		} else if (dm.widthPixels == 480 && dm.heightPixels == 640) {
			MartixConstants.MartixType = 2;
		} else if (dm.widthPixels == 480 && dm.heightPixels == 800) {
			MartixConstants.MartixType = 3;
		} else if (dm.widthPixels == 540 && dm.heightPixels == 960) {
			MartixConstants.MartixType = 4;
		} else if (dm.widthPixels == 640 && dm.heightPixels == 960) {
			MartixConstants.MartixType = 5;
		} else if (dm.widthPixels == 720 && dm.heightPixels == 1280) {
			MartixConstants.MartixType = 6;
		} else if (dm.widthPixels == 800 && dm.heightPixels == 1280) {
			MartixConstants.MartixType = 7;
		} else if (dm.widthPixels == 768 && dm.heightPixels == 1366) {
			MartixConstants.MartixType = 8;
		} else if (dm.widthPixels == 768 && dm.heightPixels == 1024) {
			MartixConstants.MartixType = 9;
		} else if (dm.widthPixels == 480 && dm.heightPixels == 854) {
			MartixConstants.MartixType = 10;
		} else if (dm.widthPixels == 720 && dm.heightPixels == 1184) {
			MartixConstants.MartixType = 11;
		} else if (dm.widthPixels == 800 && dm.heightPixels == 1280) {
			MartixConstants.MartixType = 12;
		}

		LogUtil.e("martixconstants", "屏幕分辨率为:" + dm.widthPixels + " * "
				+ dm.heightPixels);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("densitydpi", dm.densityDpi);
		editor.putInt("widthPixels", dm.widthPixels);
		editor.putInt("heightPixels", dm.heightPixels);
		editor.putInt("martixtype", MartixConstants.MartixType);

		editor.commit();

		LogUtil.v("zzp", "GlobalConstant.screenWidth:"
				+ GlobalConstant.screenWidth + " GlobalConstant.screenHeight:"
				+ GlobalConstant.screenHeight
				+ " density:" + GlobalConstant.density);

		// 获取状态栏高度
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = (Integer) field.get(obj);
			GlobalConstant.statusBarHeight = getResources().getDimensionPixelSize(
					x);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		application = (BaseApplication) getApplication();
		layoutInflater = LayoutInflater.from(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		application.setHost(mTabHost);
		// 注意mTabHost以及上面的android.R.id.tabhost都是你主activity的布局文件中的
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 为每一个Tab按钮设置图标、文字和内容
		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			// 给每个Tab按钮设置标签、图标和文字
			TabHost.TabSpec tabSpec = mTabHost
					.newTabSpec(mTextviewArray[i]).setIndicator(
							getTabItemView(i));

			if (("消息").equals(mTextviewArray[i])) {
				// 如果是即时通信消息按钮
				msgTabSpec = tabSpec;
				readMsgView = getTabItemView(i);
				unReadMsgView = layoutInflater.inflate(R.layout.tab_item_unreadmessage,
						null);
			}
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				currentTabId = tabId;
				if (tabId != mTextviewArray[1]) { // 当点击不消息时
					for (int i = 0; i < mTextviewArray.length; i++) {
						if (tabId == mTextviewArray[i]) {
							tabindex = i;
							break;
						}
					}
				}
			}
		});
		mTabHost.setCurrentTab(Arrays.binarySearch(mTextviewArray, "首页"));
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(mImageViewArray[index], null);
		return view;
	}
	/**
	 * 获取社区标签
	 */
	public void getCommunityLabels() {
		if (CheckNetUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			HttpClient.post(
					"bbs/get_community_labels", params,
					new MyAsyncHttpResponseHandler(this, null) {

						@Override
						public void onSuccess(String arg0) {
							super.onSuccess(arg0);
							boolean is_Success = ParseJson.isSuccess(arg0);
							try {
								if (is_Success) {
									ACache aCache = ACache
											.get(MainTabActivity.this);
									
									// 保存标签到缓存
									ArrayList<SheQuLabel> sheQuLabel = new ArrayList<SheQuLabel>();
									
									JSONObject jo1 = new JSONObject(arg0);
									JSONArray ja1 = jo1.optJSONArray("info");
									for (int i = 0; i < ja1.length(); i++) {
										SheQuLabel message = new SheQuLabel();
										JSONObject jo2 = ja1.getJSONObject(i);
										String des = jo2.optString("des");
										String name = jo2.optString("name");
										String labelId = jo2.optString("label_id");
										message.setLabelId(labelId);
										message.setName(name);
										sheQuLabel.add(message);
									}
									aCache.put("cache_commnnity_labels", sheQuLabel);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}
	
	/**
	 * 双击退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		}
		return false;
	}
	
	public void exitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000){
			ToastUtil.showMessage(getApplicationContext(), "再按一次退出保险专家");
			exitTime = System.currentTimeMillis();
		} else {
			UmengEvent.UserType(MainTabActivity.this, BaseApplication.userType_umeng);
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onPointBalanceChange(float arg0) {
		LogUtil.i("Point", "onPointBalanceChange=="+arg0);
	}
	
	@Override
	public void onPointEarn(Context context, EarnPointsOrderList orders) {
		String msg = "";
		String point = "";
		for (int i = 0; i < orders.size(); i++) {
			EarnPointsOrderInfo info = orders.get(i);
			msg = info.getMessage();
			point = String.valueOf((int) info.getPoints());
			LogUtil.i("Point", "onPointEarn=="+point);
			LogUtil.i("Point", "onPointEarn=="+msg);
			//积分记录post到后台
			IntegralPostUtil.IntegralActionType2(GlobalConstant.INTEGRAL_XZYY, this, point, msg);
		}
		if(MoreFragment.moreFragment != null){
			MoreFragment.moreFragment.queryIntegral();
		}
	}

}
