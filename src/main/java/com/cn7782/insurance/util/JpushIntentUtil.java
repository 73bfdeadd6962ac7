/*
 * Builds the intents that open detail screens from push notifications: one for news detail and two
 * for community detail. Each passes the target id under "intent_com_id_key". Two methods start the
 * activity themselves; the third only returns the intent and raises a flag on BaseApplication for
 * the caller to rely on.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.content.Intent;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.activity.tab.community.ComdetailActivity;
import com.cn7782.insurance.activity.tab.information.InfordetailActivity;

/**
 * jpush推送跳转activity界面的调用方法辅助类
 *
 */
public class JpushIntentUtil {
	
	/**
	 * Created lazily by getInstance without synchronization; the class has no instance fields of
	 * its own.
	 */
	public static JpushIntentUtil intentUtil;
	
	public static JpushIntentUtil getInstance(){
		if (null == intentUtil) {
			intentUtil = new JpushIntentUtil();
		}
		return intentUtil;
	}
	
	/**
	 * 资讯详情地址
	 * @param id
	 * @param context
	 */
	public void IntentInfordetail(String id,Context context){
		Intent intent = new Intent(context,InfordetailActivity.class);
		// Android requires NEW_TASK when an activity is started from a context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("intent_com_id_key", id);
		// Only the news detail screen receives is_jpush=true; the community intents do not set
		// this extra.
		intent.putExtra("is_jpush", true);
		context.startActivity(intent);
	}
	
	/**
	 * 圈子详情地址
	 * @param id
	 * @param context
	 */
	public void Intentcommunity(String id,Context context){
		Intent intent = new Intent(context, ComdetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("intent_com_id_key", id);
		context.startActivity(intent);
	}
	
	/**
	 * 圈子详情跳转
	 * @param id
	 * @param context
	 */
	public Intent Intentcommunity1(String id,Context context){
		// The global pushType9 flag is set before the intent is even used. This intent has no
		// NEW_TASK flag, so the caller decides how to launch it.
		BaseApplication.pushType9=true;
		Intent intent = new Intent(context, ComdetailActivity.class);
		intent.putExtra("intent_com_id_key", id);
		return intent;
	}
}
