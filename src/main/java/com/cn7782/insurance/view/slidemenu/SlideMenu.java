/*
 * Drives a side menu. The constructor stores the context, the animated container and the list
 * view, and init must be called next to wire the toggle button and fill the list. The list starts
 * with four fixed entries whose clicks are dispatched by position. updateSlideMenuAdapter later
 * appends recommended apps, which open their URL in a browser and report a download event. As the
 * container's listener, it logs opening and closing and closes the menu when the content is
 * touched while the menu is opening.
 */
package com.cn7782.insurance.view.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.feedback.FeedBackActivity;
import com.cn7782.insurance.activity.tab.more.AboutActivity;
import com.cn7782.insurance.adapter.SlideMenuAdapter;
import com.cn7782.insurance.model.AppRecommd;
import com.cn7782.insurance.model.SlideMenuItem;
import com.cn7782.insurance.util.CommonUtil;
import com.cn7782.insurance.util.EventDownloadUtil;
import com.cn7782.insurance.util.SysUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

public  class SlideMenu implements SlideMenuAnimationContainer.Listener {
	public static final String TAG = "SlideMenu";
	private Context context;
	private SlideMenuAnimationContainer slideMenuAnimationContainer;
	private ListView lv_slide;
	private SlideMenuAdapter slideMenuAdapter;
	private List<SlideMenuItem> slideMenuItems;
	/**
	 * These tags are stored on the items, but the click handler here routes by position and never
	 * reads them, which is why two entries can share ABOUT.
	 */
	private static final String MYINFO_TAG = "MYINFO_TAG";
	private static final String ABOUT = "ABOUT";
	private static final String MYISUBMITLIST_TAG = "MYISUBMITLIST_TAG";

	public SlideMenu(Context context, SlideMenuAnimationContainer slideMenu,ListView lv_slide) {
		super();
		this.context = context;
		this.slideMenuAnimationContainer = slideMenu;
		this.lv_slide = lv_slide;
	}
	
	public void init()
	{
		// The context must be an Activity, or this cast throws. The toggle button is looked up in
		// that activity's layout.
		Activity activity = (Activity)context;
		Button showMenuButton = (Button)activity.findViewById(R.id.btn_slide);
		showMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The soft keyboard is hidden each time the menu is toggled.
				CommonUtil.hideInput(activity);
				slideMenuAnimationContainer.toggleSlideMenu();
			}
		});
	
		// 加入菜单数据，并设置
		initMenuSlideData();
		// Registers an empty action. Item clicks are handled by the list listener set in
		// initMenuSlideData.
		slideMenuAnimationContainer.setMenuItemSelectedAction(new SlideMenuAnimationContainer.MenuItemSelectedAction() {
			@Override
			public void execute(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * 加入菜单数据，并设置
	 */
	private void initMenuSlideData() {
		// The order of these adds fixes positions 0 to 3, which the click switch depends on.
		// Reordering the entries means changing the switch cases too.
		slideMenuItems = new ArrayList<SlideMenuItem>();
		slideMenuItems.add(new SlideMenuItem(MYISUBMITLIST_TAG, R.drawable.icon_about_us, "反馈有礼", "", true));
		slideMenuItems.add(new SlideMenuItem(MYINFO_TAG, R.drawable.icon_green_share, "应用分享", "", true));
		slideMenuItems.add(new SlideMenuItem(ABOUT, R.drawable.icon_about_us, "关于我们", "", true));
		// The version entry shows "V" followed by the app's version name.
		slideMenuItems.add(new SlideMenuItem(ABOUT, R.drawable.icon_about_us, "当前版本", "V"+SysUtil.getVerName(context), false));
		slideMenuAdapter = new SlideMenuAdapter(context,slideMenuItems,lv_slide);
		lv_slide.setAdapter(slideMenuAdapter);
		
		/**
		 * 增加侧滑栏监听
		 */
		lv_slide.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 3 are the fixed entries. Position 4 and above are apps appended
				// by updateSlideMenuAdapter.
				if(position<4)
				{
					switch(position)
					{
					 case 0:
						 context.startActivity(new Intent(context,FeedBackActivity.class));
						 break;
					 // The share entry has no action here.
					 case 1:
						 break;
					 case 2:
						 context.startActivity(new Intent(context,AboutActivity.class));
						 break;
					 case 3:
						UmengUpdateAgent.update(context);
				    	// Automatic popup is turned off, so the listener below chooses between the
				    	// update dialog and a toast.
				    	UmengUpdateAgent.setUpdateAutoPopup(false);
				    	UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				    		@Override
				    		public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				    			switch (updateStatus) {
				    			case 0: // has update
				    				UmengUpdateAgent.showUpdateDialog(context, updateInfo);
				    				break;
				    			case 1: // has no update
				    				Toast.makeText(context, "没有更新", Toast.LENGTH_SHORT) .show();
				    				break;
				    			case 2: // none wifi
				    				Toast.makeText(context, "没有wifi连接， 只在wifi下更新",Toast.LENGTH_SHORT).show();
				    				break;
				    			case 3: // time out
				    				Toast.makeText(context, "超时", Toast.LENGTH_SHORT).show();
				    				break;
				    			}
				    		}
				    	});
						 break;
					}
				}else
				{
					// A null or empty URL skips opening the browser, but the download event below
					// is still reported.
					if(slideMenuItems.get(position).getApp_url()!=null&&slideMenuItems.get(position).getApp_url().length()!=0)
					{   //开启默认游览器
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(slideMenuItems.get(position).getApp_url()));
					    context.startActivity(intent);
					}
					AppRecommd appRecommd = new AppRecommd();
					appRecommd.setApp_name(slideMenuItems.get(position).getApp_name());
					appRecommd.setApp_url(slideMenuItems.get(position).getApp_url());
					appRecommd.setApp_version(slideMenuItems.get(position).getApp_version());
					EventDownloadUtil.uploadDownloadEventToServer(context, appRecommd);
				}
			}
		});
	}
	
	/**
	 * Call only after init, because init creates slideMenuItems and the adapter. Each call appends
	 * rows, so passing the same apps twice lists them twice. An empty list adds nothing and only
	 * refreshes.
	 */
	public void updateSlideMenuAdapter(List<AppRecommd> appRecommds)
	{
		Log.d("coder", "------appRecommds---"+appRecommds.size());
		Log.d("coder", "------slideMenuItems---"+slideMenuItems.size());
		for(AppRecommd  appRecommd:appRecommds)
		{
			SlideMenuItem slideMenuItem = new SlideMenuItem(true, appRecommd.getApp_name(), appRecommd.getApp_version(), appRecommd.getApp_icon(), appRecommd.getApp_desc(), appRecommd.getApp_url());
			slideMenuItems.add(slideMenuItem);
		}
		Log.d("coder", "------slideMenuItems---"+slideMenuItems.size());
		// Refreshes the list so the new rows appear.
		slideMenuAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onSlideMenuOpened() {
		Log.d(TAG, "opened");
	}

	@Override
	public void onSlideMenuClosed() {
		Log.d(TAG, "closed");
	}

	@Override
	public boolean onContentTouchedWhenOpening() {
		Log.d(TAG, "going to close sidebar");
		// Closes the menu and reports true to the container.
		slideMenuAnimationContainer.closeSlideMenu();
		return true;
	}
}
