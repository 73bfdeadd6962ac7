/*
 * Collects user feedback in two checklist sections, one about the current version and one about
 * the next, each ending in a free-text field, and posts the result to the server. onCreate starts
 * QUERY_FEEDBACK_TASK; callBack then fills both item lists, appends a blank FeedBackItem to each
 * as the text-field row, sets the titles and gift rule, and builds the rows. Row indexes key
 * selectMap1/selectMap2 and the CheckBox lists, which the row click and checkbox listeners keep in
 * step. Either submit button runs initJsonObject before SUBMIT_FEEDBACK_TASK, because getData
 * sends the filled jsonObject; a "true" reply closes the screen with RESULT_OK.
 */
package com.cn7782.insurance.activity.feedback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.RequestConstant;
import com.cn7782.insurance.handler.HandlerUtil;
import com.cn7782.insurance.handler.ICallbackListener;
import com.cn7782.insurance.handler.ICallbackObject;
import com.cn7782.insurance.handler.IGetDataListener;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpRequest;
import com.cn7782.insurance.model.FeedBackItem;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.ProgressDialogUtil;
import com.cn7782.insurance.util.SysUtil;
import com.cn7782.insurance.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
		IGetDataListener<String>, ICallbackListener<String> {

	/**
	 * Task ids given to HandlerUtil; getData and callBack switch on them to tell the initial query
	 * apart from the submission.
	 */
	private static final int QUERY_FEEDBACK_TASK = 1;
	private static final int SUBMIT_FEEDBACK_TASK = 2;

	/**
	 * et_curother and et_nextother stay null until the section rows are built, which is why
	 * initJsonObject substitutes an empty string for them.
	 */
	private EditText et_contact, et_curother, et_nextother;
	private TextView tv_giftrule;

	private TextView tv_title1, tv_title2;

	/**
	 * After a successful query each list ends with an empty FeedBackItem; that last index is the
	 * free-text row, not a selectable option.
	 */
	private List<FeedBackItem> feedBackItems1, feedBackItems2;
	/**
	 * Holds only the checkbox rows, in row order, so index i here is row tag i for every row
	 * except the last.
	 */
	private List<CheckBox> imageViews1, imageViews2;
	/**
	 * Row index to selected flag; every index, including the text-field row, is seeded false when
	 * rows are built, so initJsonObject can walk keys 0 to size-1.
	 */
	private Map<Integer, Boolean> selectMap1, selectMap2;

	private LinearLayout scroollRootLayout1, scroollRootLayout2;
	private View contentView;
	/**
	 * Submission body, filled by initJsonObject and read by getData; the same object is reused
	 * across submissions, with each put replacing the previous value for its key.
	 */
	private JSONObject jsonObject;

	ConvertViveClickListener1 convertViveClickListener1;
	ConvertViveClickListener2 convertViveClickListener2;
	CheckBoxChangeList1 checkBoxChangeList1;
	CheckBoxChangeList2 checkBoxChangeList2;
	private Button btn_submit;

	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.feedback);

		// Fed every touch from dispatchTouchEvent.
		mGestureDetector = new GestureDetector(new MyGestureListener(this));

		contentView = getLyContentView();
		jsonObject = new JSONObject();

		initViews();

		// 向服务器请求反馈内容
		if (CheckNetUtil.isNetworkAvailable(this)) {
			ICallbackObject<String> iCallbackObject = new ICallbackObject<String>(
					this, this, ProgressDialogUtil.getProgressDialog(this,
							R.string.loading));
			HandlerUtil.execute(QUERY_FEEDBACK_TASK, iCallbackObject);
		} else {
			ToastUtil.showMessage(this, R.string.not_connected_network);
		}
	}

	/**
	 * 
	 * @Description: 初始化视图
	 */
	private void initViews() {
		setTitle(R.string.feedback_title);

		et_contact = (EditText) contentView.findViewById(R.id.et_contact);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);
		tv_giftrule = (TextView) findViewById(R.id.tv_giftrule);

		feedBackItems1 = new ArrayList<FeedBackItem>();
		feedBackItems2 = new ArrayList<FeedBackItem>();
		selectMap1 = new HashMap<Integer, Boolean>();
		selectMap2 = new HashMap<Integer, Boolean>();

		imageViews1 = new ArrayList<CheckBox>();
		imageViews2 = new ArrayList<CheckBox>();

		scroollRootLayout1 = (LinearLayout) findViewById(R.id.scroollRootLayout1);
		scroollRootLayout2 = (LinearLayout) findViewById(R.id.scroollRootLayout2);

		// The title-bar right button and btn_submit both route to onClick, which treats the two
		// ids the same way.
		getBtnRight().setOnClickListener(this);

		convertViveClickListener1 = new ConvertViveClickListener1();
		convertViveClickListener2 = new ConvertViveClickListener2();
		checkBoxChangeList1 = new CheckBoxChangeList1();
		checkBoxChangeList2 = new CheckBoxChangeList2();

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description: 初始化jsonobject
	 */
	private void initJsonObject() {
		// Selected option ids are gathered in row order and joined with commas, with no trailing
		// comma: rows 0 and 2 selected with ids 7 and 9 give "7,9", and no selection gives an
		// empty string.
		StringBuffer sb1 = new StringBuffer();
		List<String> selectItemIds1 = new ArrayList<String>();
		for (int i = 0; i < selectMap1.size(); i++) {
			// The placeholder's flag at the last index stays false, because that row has neither a
			// checkbox nor a click listener, so getItem_id is only read for real options. If the
			// query never succeeded the map is empty and the id string is empty.
			if (selectMap1.get(i))
				selectItemIds1.add(feedBackItems1.get(i).getItem_id());
		}
		for (int i = 0; i < selectItemIds1.size(); i++) {
			sb1.append(selectItemIds1.get(i));
			if (i != selectItemIds1.size() - 1) {
				sb1.append(",");
			}
		}

		StringBuffer sb2 = new StringBuffer();
		List<String> selectItemIds2 = new ArrayList<String>();
		for (int i = 0; i < selectMap2.size(); i++) {
			if (selectMap2.get(i))
				selectItemIds2.add(feedBackItems2.get(i).getItem_id());
		}

		for (int i = 0; i < selectItemIds2.size(); i++) {
			sb2.append(selectItemIds2.get(i));
			if (i != selectItemIds2.size() - 1) {
				sb2.append(",");
			}
		}

		try {
			// Milliseconds since the epoch.
			jsonObject.put("feedback_time", System.currentTimeMillis());
			jsonObject.put("feedback_app_version",
					SysUtil.getVerName(getApplicationContext()));
			jsonObject.put("feedback_contact", et_contact.getText().toString());
			jsonObject.put("feedback_current_version_item_id", sb1.toString());
			// Falls back to an empty string when the section was never built, for example after a
			// failed or skipped query.
			jsonObject.put("feedBack_current_version_item_other",
					et_curother == null ? "" : et_curother.getText().toString());
			jsonObject.put("feedback_next_version_item_id", sb2.toString());
			jsonObject.put("feedBack_next_version_item_other",
					et_nextother == null ? "" : et_nextother.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both cases fall through to one path; building the body must come before sumbitToServer
		// because getData reads jsonObject when the task runs.
		case R.id.btn_submit:
		case R.id.btn_right:
			initJsonObject();
			sumbitToServer();

			// Hides the soft keyboard using the clicked view's window token.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			break;

		}
	}

	/**
	 * 
	 * @Description: 提交到服务器
	 */
	private void sumbitToServer() {
		ICallbackObject<String> iCallbackObject = new ICallbackObject<String>(
				this, this, ProgressDialogUtil.getProgressDialog(this,
						"正在提交您的反馈信息"));
		HandlerUtil.execute(SUBMIT_FEEDBACK_TASK, iCallbackObject);

	}

	@Override
	public void callBack(int taskId, String result) {
		// A null result is ignored, and a JSONException is only printed, so the screen stays as it
		// was.
		if (result != null) {
			try {
				String common_return = JsonUtil.getCommonReturn(result);
				switch (taskId) {
				case QUERY_FEEDBACK_TASK:
					if ("true".equals(common_return)) {
						// The blank item added next becomes the last row, which
						// addSectionToScrollview1 renders as the free-text field.
						feedBackItems1 = JSONParamUtil.convetToGson(result,
								"return_current_version_info");
						feedBackItems1.add(new FeedBackItem());

						// This local jsonObject shadows the field, so parsing the reply here
						// leaves the submission body untouched.
						JSONObject jsonObject = new JSONObject(result);

						// optString returns an empty string for a missing key, so the length
						// checks below fall back to the built-in titles when the server omits
						// them.
						String gift_rule = jsonObject.optString("gift_rule");
						tv_giftrule.setText(Html.fromHtml(gift_rule));

						String title1 = jsonObject
								.optString("current_version_question_title");
						String title2 = jsonObject
								.optString("next_version_question_title");

						if (title1 == null || title1.length() == 0) {
							tv_title1.setText(R.string.feedback_title1);
						} else {
							tv_title1.setText(title1);
						}

						tv_title1.setVisibility(View.VISIBLE);

						if (title2 == null || title2.length() == 0) {
							tv_title2.setText(R.string.feedback_title2);
						} else {
							tv_title2.setText(title2);
						}

						tv_title2.setVisibility(View.VISIBLE);

						feedBackItems2 = JSONParamUtil.convetToGson(result,
								"return_next_version_info");
						feedBackItems2.add(new FeedBackItem());

						// Rows are only added after a "true" query reply; otherwise both sections
						// stay empty.
						addSectionToScrollview1(feedBackItems1,
								scroollRootLayout1);
						addSectionToScrollview2(feedBackItems2,
								scroollRootLayout2);
					}
					break;
				case SUBMIT_FEEDBACK_TASK:
					// Any other reply leaves the screen open with no message.
					if (common_return.equals("true")) {
						ToastUtil.showMessage(this, "您的反馈已成功提交，感谢您的支持！");
						setResult(RESULT_OK);
						finish();
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getData(int taskId) {
		// An unknown task id returns null, which callBack ignores.
		String response = null;
		switch (taskId) {
		case QUERY_FEEDBACK_TASK:
			response = HttpRequest.request(RequestConstant.QUERY_FEEDBACK_INFO,
					new JSONObject());
			break;
		case SUBMIT_FEEDBACK_TASK:
			response = HttpRequest.request(RequestConstant.USER_FEEDBACK_INFO,
					jsonObject);
			break;
		}

		return response;
	}

	/**
	 * 
	 * @Description: 将选项添加到列表滚动条中
	 * @param @param list
	 * @param @param scroollRootLayout1
	 */
	private void addSectionToScrollview1(List<FeedBackItem> list,
			LinearLayout scroollRootLayout1) {
		// Every index is seeded false in selectMap1; all rows but the last are checkbox options,
		// and the last is the text field. Backgrounds go top for index 0, bottom for the last, and
		// middle otherwise; for 3 items that gives top, middle, bottom. If the server returned no
		// options, the list holds only the placeholder, and i == 0 wins, so the lone text row gets
		// the top shape.
		for (int i = 0; i < list.size(); i++) {
			View convertView;
			selectMap1.put(i, false);
			FeedBackItem model = list.get(i);
			if (i != list.size() - 1) {
				// 加载选项
				convertView = LayoutInflater.from(this).inflate(
						R.layout.feedback_item, null);
				TextView tv_feedbackcontent = (TextView) convertView
						.findViewById(R.id.tv_feedbackcontent);
				TextView tv_label = (TextView) convertView
						.findViewById(R.id.tv_label);
				tv_label.setVisibility(View.GONE);

				CheckBox img_check = (CheckBox) convertView
						.findViewById(R.id.img_check);
				// The row index set as a tag here and on the row view is what the listeners read
				// to index selectMap1 and imageViews1.
				img_check.setTag(i);
				img_check.setOnCheckedChangeListener(checkBoxChangeList1);
				imageViews1.add(img_check);
				tv_feedbackcontent.setText(model.getItem_desc());
			} else {
				// 添加其他建议
				convertView = LayoutInflater.from(this).inflate(
						R.layout.et_feedback, null);
				et_curother = (EditText) convertView
						.findViewById(R.id.et_feedback);
				et_curother.setHint("您的其他建议...");
			}

			if (i == 0)
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_top));
			else if (i == list.size() - 1)
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_bottom));
			else
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_middle));

			convertView.setTag(i);
			// The text-field row gets no click listener, so tapping it cannot toggle a checkbox
			// that does not exist.
			if (i != list.size() - 1) {
				convertView.setOnClickListener(convertViveClickListener1);
			}
			scroollRootLayout1.addView(convertView);
		}
	}

	/**
	 * 
	 * @Description: 将选项添加到列表滚动条中
	 * @param @param list
	 * @param @param scroollRootLayout2
	 */
	private void addSectionToScrollview2(List<FeedBackItem> list,
			LinearLayout scroollRootLayout2) {
		// Mirrors addSectionToScrollview1 for the next-version section, writing selectMap2,
		// imageViews2 and et_nextother instead.
		for (int i = 0; i < list.size(); i++) {
			View convertView;
			selectMap2.put(i, false);
			FeedBackItem model = list.get(i);
			if (i != list.size() - 1) {
				// 加载选项
				convertView = LayoutInflater.from(this).inflate(
						R.layout.feedback_item, null);
				TextView tv_feedbackcontent = (TextView) convertView
						.findViewById(R.id.tv_feedbackcontent);
				TextView tv_label = (TextView) convertView
						.findViewById(R.id.tv_label);
				tv_label.setVisibility(View.GONE);

				CheckBox img_check = (CheckBox) convertView
						.findViewById(R.id.img_check);
				img_check.setTag(i);
				img_check.setOnCheckedChangeListener(checkBoxChangeList2);
				imageViews2.add(img_check);

				tv_feedbackcontent.setText(model.getItem_desc());
			} else {
				// 添加其他建议
				convertView = LayoutInflater.from(this).inflate(
						R.layout.et_feedback, null);
				et_nextother = (EditText) convertView
						.findViewById(R.id.et_feedback);
				et_nextother.setHint("您的奇思妙想...");
			}

			if (i == 0)
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_top));
			else if (i == list.size() - 1)
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_bottom));
			else
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_middle));

			convertView.setTag(i);
			if (i != list.size() - 1) {
				convertView.setOnClickListener(convertViveClickListener2);
			}
			scroollRootLayout2.addView(convertView);
		}
	}

	/**
	 * 
	 * @ClassName: ConvertViveClickListener1
	 * @Description: 切换视图的点击事件
	 * 
	 */
	class ConvertViveClickListener1 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A row tap flips selectMap1 and then sets the checkbox; setChecked fires
			// CheckBoxChangeList1, which writes the same value again, so the map and the box agree
			// whichever one the user touches.
			Integer tag = (Integer) v.getTag();
			if (tag != feedBackItems1.size() - 1) {
				boolean isSelect = selectMap1.get(tag);
				if (isSelect) {
					selectMap1.put(tag, false);
					CheckBox checkBox = imageViews1.get(tag);
					checkBox.setChecked(false);

				} else {
					selectMap1.put(tag, true);
					CheckBox checkBox = imageViews1.get(tag);
					checkBox.setChecked(true);
				}
			}
		}
	}

	/**
	 * 
	 * @ClassName: ConvertViveClickListener2
	 * @Description: 切换视图的点击事件
	 * 
	 */
	class ConvertViveClickListener2 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Mirror of ConvertViveClickListener1 for the next-version section, using selectMap2
			// and imageViews2.
			Integer tag = (Integer) v.getTag();
			if (tag != feedBackItems2.size() - 1) {
				boolean isSelect = selectMap2.get(tag);
				if (isSelect) {
					selectMap2.put(tag, false);
					CheckBox checkBox = imageViews2.get(tag);
					checkBox.setChecked(false);

				} else {
					selectMap2.put(tag, true);
					CheckBox checkBox = imageViews2.get(tag);
					checkBox.setChecked(true);
				}
			}
		}
	}

	/**
	 * Records direct checkbox taps, and setChecked calls made by the row listener, into selectMap1
	 * under the checkbox's index tag.
	 */
	class CheckBoxChangeList1 implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int tag = (Integer) buttonView.getTag();
			selectMap1.put(tag, isChecked);
		}
	}

	/**
	 * Same as CheckBoxChangeList1, but writes into selectMap2 for the next-version section.
	 */
	class CheckBoxChangeList2 implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int tag = (Integer) buttonView.getTag();
			selectMap2.put(tag, isChecked);
		}
	}

	/*
	 * 处理手指的滑动事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch first, but its return value is ignored, so normal dispatch
		// to child views always proceeds.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
