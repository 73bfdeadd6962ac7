/*
 * Lets a user write a forum post with a title, type, city and body, then send it to
 * bbs/submit_topic.html. The types come from the communityLabels extra with its first two entries
 * removed. The list dialog and the popup list both store the chosen index in selectedPosition,
 * which later picks the label_id that is sent. The city comes from the located city or from
 * SelectCityActivity. An empty login goes to LoginActivity, and a successful return resumes
 * through ensure(). A successful reply clears the form, credits points and finishes with result
 * code 1.
 */
package com.cn7782.insurance.activity.tab.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseActivity;
import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.city.SelectCityActivity;
import com.cn7782.insurance.activity.tab.more.LoginActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.SheQuLabel;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.CleanUserInfo;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.SysUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.AlertDialog_List;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写帖子
 */
public class WriteTieZiActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener{
	
	private GestureDetector mGestureDetector;
	private TextView titleTv, topbar_right_tv, tiezi_city, tiezi_type_et;
	private ListView listView;
	private int screenHeight, screenWidth;
	private EditText tiezi_title_et;
	private EditText tiezi_content_et;
	/**
	 * Dialog id passed to ShowDialog, whose case 0 matches this value.
	 */
	private static final int TIEZI_TYPE = 0;
	/**
	 * Label names in labelsList order, so a position picked here is also the index of the label
	 * whose id is submitted.
	 */
	private String[] titles;
	private PopupWindow selectPopupWindow = null;
	private String userId, tokenID;
	private ArrayList<SheQuLabel> labelsList;
	/**
	 * Index into labelsList shared by the type dialog, the popup list and loginSubmit; it starts
	 * at 0 and is reset to 0 after a successful post.
	 */
	private int selectedPosition = 0;
	private AlertDialog_List dialog;
	private List<String> list_title;
	private RelativeLayout rel_Type, rel_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() only schedules the close, so the rest of onCreate still runs and the views are
		// built either way.
		if (SharepreferenceUtil.getTokenId() == null) {
			this.finish();
		}
		setContentView(R.layout.activity_write_info);
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
		dialog = new AlertDialog_List(this);
		labelsList = (ArrayList<SheQuLabel>) getIntent().getSerializableExtra(
				"communityLabels");
		// 去掉前两个标签
		if (labelsList != null) {
			// Expects the extra to hold at least two labels; removing index 0 twice drops the
			// first two, and the rest become the selectable types.
			labelsList.remove(0);
			labelsList.remove(0);
		}
		// Read before initViews because the popup window is sized from these values.
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		initViews();
		userId = PreferenceUtils.getPrefString(this, "user_id", "");
		tokenID = PreferenceUtils.getPrefString(this, "token_id", "");
	}

	private void initViews() {
		ImageView leftBtn = (ImageView) findViewById(R.id.menuBtn);
		leftBtn.setBackgroundResource(R.drawable.back_top_pressed);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageView rightBtn = (ImageView) findViewById(R.id.freshBtn);
		rightBtn.setVisibility(View.INVISIBLE);

		tiezi_city = (TextView) findViewById(R.id.tiezi_city);

		topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
		topbar_right_tv.setText("发布");
		topbar_right_tv.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.topbar_title);
		titleTv.setText("写帖子");
		String city= BaseApplication.locationCity;
		String setcity;
		// With no located city, a grey placeholder is shown that ensure later rejects by text;
		// otherwise a trailing 市 is dropped, so 广州市 shows as 广州.
		if(TextUtils.isEmpty(city)){
			setcity= "请选择所在城市";
			tiezi_city.setTextColor(getResources().getColor(R.color.gray));
		}else{
			if(city.substring(city.length()-1, city.length()).equals("市")){
				setcity=city.substring(0, city.length()-1);
			}else{
				setcity=city;
			}
			tiezi_city.setTextColor(getResources().getColor(R.color.black));
		}
		tiezi_city.setText(setcity);

		rel_Type = (RelativeLayout) findViewById(R.id.rel_tieziType);
		rel_city = (RelativeLayout) findViewById(R.id.rel_tieziCity);

		rel_Type.setOnClickListener(this);
		rel_city.setOnClickListener(this);

		tiezi_title_et = (EditText) findViewById(R.id.tiezi_title_et);
		tiezi_type_et = (TextView) findViewById(R.id.tiezi_type_et);
		tiezi_content_et = (EditText) findViewById(R.id.tiezi_content_et);
		// Order matters: initializePopupWindow assigns listView, which initPopuWindow then uses,
		// and initPopuWindow also fills titles for the type dialog.
		initializePopupWindow();// 初始化框
		initPopuWindow(tiezi_type_et, labelsList, selectedPosition);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_tieziType: // 选择发帖的类型
			ShowDialog(TIEZI_TYPE);
			break;
		case R.id.rel_tieziCity: // 选择发帖的城市
			Intent intent = new Intent(this, SelectCityActivity.class);
			intent.putExtra("is_quanguo", false);
			intent.putExtra("social", "");
			// The picked city comes back in onActivityResult, which matches result code 109 rather
			// than this request code.
			startActivityForResult(intent, 104);

			break;
		case R.id.topbar_right_tv: 
			// Empty values are the preference defaults from onCreate; a successful 1001 login
			// re-reads them and calls ensure, so the post goes out without a second tap.
			if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tokenID)) { // 没登陆
				// 登陆页面
				Intent mintent = new Intent(this, LoginActivity.class);
				mintent.putExtra("flag", true);
				startActivityForResult(mintent, 1001);
			
			} else {
				// 已经登陆，校验并提交帖子
				ensure();
			}
			break;
		}

	}

	private void ShowDialog(int id) {
		switch (id) {
		case 0:
			list_title = Arrays.asList(titles);
			dialog.builder().setTitle("请选择发帖类型").setAdapter(list_title)
					.setOnItemClick(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							String hoddy = titles[position];
							tiezi_type_et.setText(hoddy);
							selectedPosition = position;

						}
					}).show();

			break;
		}
	}

	/**
	 * 类型标签
	 */
	private void initPopuWindow(final TextView et,
			final ArrayList<SheQuLabel> labels, int index) {

		// Picking a row here sets the same selectedPosition as the dialog, so both paths choose
		// the submitted label.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				selectedPosition = position;
				et.setText(labels.get(position).getName());

				selectPopupWindow.dismiss();
			}
		});

		// An empty labelsList gives an empty titles array, and the type dialog then shows no rows.
		titles = new String[labelsList.size()];
		for (int i = 0; i < labelsList.size(); i++) {
			titles[i] = labelsList.get(i).getName();
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
				R.layout.option_item, titles);
		listView.setAdapter(aa);

	}

	/**
	 * 创建弹出窗口,便于多个多次利用
	 */
	private void initializePopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View loginwindow = inflater.inflate(R.layout.options, null);
		listView = (ListView) loginwindow.findViewById(R.id.list);

		// Half the screen width and a third of its height; focusable plus outside-touchable with a
		// background drawable lets outside taps and the back key dismiss it.
		selectPopupWindow = new PopupWindow(loginwindow, screenWidth / 2,
				screenHeight / 3);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setFocusable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 注册PopupWindow关闭监听
		selectPopupWindow.setOnDismissListener(this);

		// Taps on the translucent backdrop inside the popup layout also close it.
		View halfTranBg = loginwindow.findViewById(R.id.half_transl_bg);
		halfTranBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectPopupWindow.dismiss();
			}
		});
	}

	private void ensure() {

		String tieZiTitle = tiezi_title_et.getText().toString();// 帖子标题
		String tieZiType = tiezi_type_et.getText().toString();// 帖子类型
		String tieZiCity = tiezi_city.getText().toString();// 帖子城市
		String tieZiContent = tiezi_content_et.getText().toString();// 帖子内容

		// Checks run in this order and stop at the first failure with a toast; the city fails only
		// while the placeholder text is still shown.
		if (isEmpty(tieZiTitle)) {
			ToastUtil.showToastShort(WriteTieZiActivity.this, "请输入帖子的标题");
		} else if (isEmpty(tieZiType)) {
			ToastUtil.showToastShort(WriteTieZiActivity.this, "请选择帖子的分类");
		} else if (tieZiCity.equals("请选择所在城市")) {
			ToastUtil.showToastShort(WriteTieZiActivity.this, "请选择所在城市");
		} else if (isEmpty(tieZiContent)) {
			ToastUtil.showToastShort(WriteTieZiActivity.this, "还没有填帖子的内容");
		} else {
			loginSubmit(tieZiTitle, tieZiType, tieZiCity, tieZiContent);
		}
	}

	/**
	 * Text is not trimmed, so a field of only spaces counts as filled.
	 */
	private boolean isEmpty(String text) {
		if (text == null || text.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 提交帖子
	 */
	private void loginSubmit(String tieZiTitle, String tieZiType,
			String tieZiCity, String tieZiContent) {
		// Without a network connection nothing is sent and only a toast appears.
		if (CheckNetUtil.isNetworkAvailable(WriteTieZiActivity.this)) {
			RequestParams params = new RequestParams();
			params.put("tokenID", tokenID);
			params.put("user_id", userId);
			params.put("title", tieZiTitle);
			params.put("city", tieZiCity);
			params.put("dev_type", SysUtil.getPhoneBrand());
			// selectedPosition follows titles order, so choosing the third type sends the id of
			// the third remaining label.
			params.put("label_id",
					labelsList.get(selectedPosition).getLabelId());
			params.put("content", tieZiContent);
			HttpClient.post("bbs/submit_topic.html", params,
					new MyAsyncHttpResponseHandler(WriteTieZiActivity.this,
							getString(R.string.sumbiting)) {

						@Override
						public void onSuccess(String json) {
							super.onSuccess(json);
							// ParseJson judges success; the body is then parsed again to confirm
							// it is JSON, and a JSONException skips the clearing and finishing
							// below.
							if (ParseJson.isSuccess(json)) {

								try {
									// 校验返回数据为合法JSON
									new JSONObject(json);
									selectedPosition = 0;
									tiezi_title_et.setText("");
									tiezi_type_et.setText("");
									tiezi_content_et.setText("");
									// The server's message is read with the same getter as
									// failures and shown only when non-empty.
									String returnInfo = ParseJson
											.getFailureInfo(json);
									if (!TextUtils.isEmpty(returnInfo)) {
										ToastUtil.showMessage(
												WriteTieZiActivity.this,
												returnInfo);
									}
									IntegralPostUtil.IntegralAction(
											GlobalConstant.INTEGRAL_FT,
											WriteTieZiActivity.this, false);

									// Result code 1 goes back to the starting activity before this
									// one closes.
									WriteTieZiActivity.this.setResult(1);
									WriteTieZiActivity.this.finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								String tipInfo = ParseJson.getFailureInfo(json);
								if (tipInfo != null) {
									// A reply containing 用户已失效 clears the stored login and opens
									// LoginActivity with request 1001, so a successful login
									// retries the post; the message is toasted either way.
									if (tipInfo.contains("用户已失效")) {
										// 清除登陆账号信息
										CleanUserInfo.clear(WriteTieZiActivity.this);
										// 跳转到登陆页面
										Intent mintent = new Intent(
												WriteTieZiActivity.this,
												LoginActivity.class);
										mintent.putExtra("flag", true);
										startActivityForResult(mintent, 1001);
									}
									ToastUtil.showToastShort(
											WriteTieZiActivity.this, tipInfo);
								} else
									ToastUtil.showToastShort(
											WriteTieZiActivity.this, "提交失败！");
							}

						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
						}

						@Override
						public void onFailure(Throwable arg0, String tipInfo) {
							super.onFailure(arg0, tipInfo);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} else {
			ToastUtil.showToastShort(WriteTieZiActivity.this,
					getResources().getString(R.string.net_disable));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from login reloads the credentials and reruns ensure, which validates the form
		// again before posting.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				userId = PreferenceUtils.getPrefString(this, "user_id", "");
				tokenID = PreferenceUtils.getPrefString(this, "token_id", "");
				ensure();
			}
		} else if (resultCode == 109) {
			String cityName = data.getStringExtra("city");
			tiezi_city.setText(cityName);
			tiezi_city.setTextColor(this.getResources().getColor(R.color.black));

		}
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Each touch goes to MyGestureListener first; its return value is ignored and normal
		// dispatch still follows.
		mGestureDetector.onTouchEvent(ev);

		return super.dispatchTouchEvent(ev);
	}

}
