/*
 * Shows a list of recommended apps fetched from the server, and opens a tapped app's link with an
 * ACTION_VIEW intent. onCreate builds the screen and, when a network is available, hands task id 1
 * to HandlerUtil with this activity as both the data source and the callback listener. getData
 * sends the "query_apps_info" request with an empty JSON body. callBack parses the "return_info"
 * array with Gson into appRecommds and installs a new adapter over that same list. The item click
 * handler reads appRecommds by position, so the field and the adapter must hold the same list.
 */
package com.cn7782.insurance.activity.apprecommond;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn7782.insurance.BaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.adapter.AppRecommdAdapter;
import com.cn7782.insurance.handler.HandlerUtil;
import com.cn7782.insurance.handler.ICallbackListener;
import com.cn7782.insurance.handler.ICallbackObject;
import com.cn7782.insurance.handler.IGetDataListener;
import com.cn7782.insurance.http.HttpRequest;
import com.cn7782.insurance.model.AppRecommd;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.ProgressDialogUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @ClassName: AppRecommondListActivity
 * @Description: 应用程序推荐列表
 * 
 */
public class AppRecommondListActivity extends BaseActivity implements
		IGetDataListener<String>, ICallbackListener<String> {

	/**
	 * Replaced wholesale by callBack at the same moment the adapter is built from it, so click
	 * positions and adapter rows refer to one list.
	 */
	private List<AppRecommd> appRecommds;
	private AppRecommdAdapter adapter;
	private ListView lv_apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.apprecommd_list);
		lv_apps = (ListView) findViewById(R.id.lv_apps);

		// 设置背景
		setBackground(R.drawable.background2);

		appRecommds = new ArrayList<AppRecommd>();
		setTitle("应用推荐");

		hideBtnRight();
		// Without a network no request is made and the list stays empty; only a toast is shown.
		if (CheckNetUtil.isNetworkAvailable(this)) {
			ICallbackObject<String> iCallbackObject = new ICallbackObject<String>(
					this, this, ProgressDialogUtil.getProgressDialog(this,
							R.string.loading));
			HandlerUtil.execute(1, iCallbackObject);
		} else {
			ToastUtil.showMessage(this, R.string.not_connected_network);
		}

		// 设置listveiw点击事件
		lv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes appRecommds directly, which matches the adapter rows because
				// the adapter was constructed from this same list object.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(appRecommds.get(position).getApp_url()));
				startActivity(intent);
			}
		});
	}

	@Override
	public void callBack(int taskId, String result) {
		if (result != null) {
			try {
				String common_return = JsonUtil.getCommonReturn(result);
				// Only a common return of "true" fills the list; any other value or a null result
				// leaves the list empty with no message, and a parse exception shows a short notice.
				if ("true".equals(common_return)) {
					Gson gson = new Gson();
					// The anonymous TypeToken subclass captures the generic List<AppRecommd> type
					// so Gson builds typed AppRecommd elements rather than generic maps.
					Type type = new TypeToken<List<AppRecommd>>() {
					}.getType();
					appRecommds = gson.fromJson(
							JsonUtil.getJsonArrayString(result, "return_info"),
							type);
					adapter = new AppRecommdAdapter(AppRecommondListActivity.this,
							appRecommds, lv_apps);
					lv_apps.setAdapter(adapter);
				}
			} catch (Exception e) {
				LogUtil.e("AppRecommondList", "query_apps_info parse failed: " + e);
				ToastUtil.showMessage(this, "数据加载失败");
			}
		}
	}

	@Override
	public String getData(int taskId) {
		// taskId is ignored because this screen issues only one request.
		String respnose = HttpRequest.request(
				"query_apps_info", new JSONObject());
		return respnose;
	}
}
