/*
 * Reports an in-app download of a recommended app in two ways: a background thread posts a JSON
 * event report to the app server, and the same details go to Umeng analytics as a custom event.
 * The JSON report holds one event whose parameters carry the downloaded app's name and version and
 * the source app's name and version, plus host information from JsonUtil.
 */
package com.cn7782.insurance.util;

import android.content.Context;
import android.util.Log;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpRequest;
import com.cn7782.insurance.model.AppRecommd;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送下载事件,
 *
 */
public class EventDownloadUtil {

	/**
	 * 发送下载事件
	 * @param context 上下文
	 * @param appRecommd App的内容
	 */
	public static void uploadDownloadEventToServer(Context context, AppRecommd appRecommd){

		// The HTTP request runs on its own thread so the caller is not blocked; any exception
		// while building or sending is swallowed, and the response is only logged.
		new Thread(){
			public void run() {
			try {
				JSONObject event_report_infoObject = new JSONObject();
				JSONArray event_infoArray = new JSONArray();
				JSONObject event_infoItemObject = new JSONObject();
				event_infoItemObject.put("event_type", "INSURANCE_IN_APP_CLICK_EVENT");
				event_infoItemObject.put("event_time", System.currentTimeMillis());
				//构造事件参数
				JSONArray event_paramArray = new JSONArray();
				JSONObject event_paramItemObject1 = new JSONObject();
				event_paramItemObject1.put("value", appRecommd.getApp_name());
				event_paramItemObject1.put("name", "下载的应用名称");
				event_paramItemObject1.put("type", "dwonload_appname");
				event_paramArray.put(event_paramItemObject1);
				JSONObject event_paramItemObject3 = new JSONObject();
				event_paramItemObject3.put("value", appRecommd.getApp_version());
				event_paramItemObject3.put("name", "下载的应用版本");
				event_paramItemObject3.put("type", "download_appverson");
				event_paramArray.put(event_paramItemObject3);
				JSONObject event_paramItemObject2 = new JSONObject();
				event_paramItemObject2.put("value", context.getString(R.string.app_name));
				event_paramItemObject2.put("name", "来源");
				event_paramItemObject2.put("type", "source");
				event_paramArray.put(event_paramItemObject2);
				JSONObject event_paramItemObject4 = new JSONObject();
				event_paramItemObject4.put("value", SysUtil.getVerName(context));
				event_paramItemObject4.put("name", "来源的应用版本");
				event_paramItemObject4.put("type", "sourcea_ppversion");
				event_paramArray.put(event_paramItemObject4);

				event_infoItemObject.put("event_param", event_paramArray);
				event_infoItemObject.put("event_name", "应用内下载统计");
				event_infoArray.put(event_infoItemObject);
				event_report_infoObject.put("event_info", event_infoArray);
				// The request body is an event_info array with a single event, next to an
				// event_host_info object.
				event_report_infoObject.put("event_host_info", JsonUtil

						.getEvent_host_infoJsonObject());
				// HttpRequest.request is given the method name event_report_info and the assembled
				// object.
				String response = HttpRequest.request("event_report_info", event_report_infoObject);
				Log.d("coder", "--uploadDownloadEventToServer-response:-" + response);

			} catch (Exception e) {
			}
			};
		}.start();

		// The Umeng event is sent at once on the calling thread, whatever the outcome of the
		// server report.
		Map<String,String> param=new HashMap<String,String>();
		param.put("source", context.getString(R.string.app_name));
		param.put("source_appversion",SysUtil.getVerName(context));
		param.put("dwonload_appname", appRecommd.getApp_name());
		param.put("download_appverson", appRecommd.getApp_version());
		MobclickAgent.onEvent(context, "appdownload_event", param);
	}
}
