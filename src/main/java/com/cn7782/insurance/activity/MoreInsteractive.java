/*
 * Shows a paged list of comments for one insurance person and lets the user post a top-level
 * comment or a reply. onCreate reads the initial comment list, the isSelf flag, the
 * InsurancePerson, the page number and a head URL from BaseApplication, so the launching screen
 * must store them first. Pull gestures call queryComment, which fetches a page from "review_find"
 * and passes it to refreshCommentData to replace or extend commentList, the list the adapter
 * shows. The send button and the adapter's click callback set dataId and itemPosition, which
 * submitComment reads when posting to "review_add". On back, the page index is written back to
 * BaseApplication.
 */
package com.cn7782.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.adapter.tab.InsuranceCommentAdapter;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsuranceComment;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.SysUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**用户保险信息详情页评论页<br>
 * */
public class MoreInsteractive extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * Keys into BaseApplication's value store; onCreate reads all of them and onBackPressed writes
	 * PAGE_INDEX_KEY back.
	 */
	final String INSTERACTIVE_DATAS_KEY="insteractive_datas_key";
	final String IS_SELF_KEY="is_self";
	final String IP_KEY="ip_obj_key";
	final String PAGE_INDEX_KEY="page_index_key";
	final String HEAD_URL_KEY = "headUrl";
	final int PAGE_SIZE = 10;
	/**
	 * Values for state. They tell the query callbacks whether pageIndex was raised before the
	 * request, and tell refreshCommentData whether to replace the list or append to it.
	 */
	final int PULL_UP_STATE = 0x122;
	final int PULL_DOWN_STATE = 0x123;
	private Button commitBtn;
	private EditText editComment;
	private RelativeLayout insteractiveLayout;
	private List<InsuranceComment> commentList;
	private int pageIndex;//页码
	private TextView leftBtn;//保险公司
	private TextView rightBtn;//回复
	private InsuranceCommentAdapter adapter;
	/**
	 * Read only in queryComment, where the value 2 together with isSelf makes the query use the
	 * stored user id.
	 */
	public int Jpushtype;
	private boolean isLoadComment;//评论数据已加载
	private InsurancePerson ip;
	private int state ;//PULL_UP_STATE表示上拉刷新，PULL_DOWN_STATE表示下拉刷新
	/**
	 * Index of the comment last picked through the adapter callback. submitComment uses it to send
	 * that comment's first child id.
	 */
	private int itemPosition;
	private PullToRefreshListView listview;
	private TextView nameTextView;
	/**
	 * Parent id sent with a post. "0" means a top-level comment; any other value is the id handed
	 * over by the adapter click, which makes the post a reply. It also selects the progress text
	 * and how the response is handled.
	 */
	private String dataId="0";
	private boolean isSelf= false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_insteractive);
		listview = (PullToRefreshListView) findViewById(R.id.comment_list);
		listview.setEmptyView(findViewById(R.id.empty_view));
		
		insteractiveLayout = (RelativeLayout)findViewById(R.id.comment_edit_layout);
		editComment = (EditText)findViewById(R.id.comment_edit);
		commitBtn = (Button)findViewById(R.id.comment_cancel_btn);
		leftBtn = (TextView)findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		rightBtn =(TextView)findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		

		editComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button label doubles as its mode, and the click listener below compares
				// against the same "取消" literal, so both must change together.
				if (TextUtils.isEmpty(s)) {
					commitBtn.setText("取消");
				} else {
					commitBtn.setText("发送");
				}
			}

		});

		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btn = (Button)v;
				if(btn.getText().toString().equals("取消")){
					hideCommentEdit();
				}else{
					if(!TextUtils.isEmpty(editComment.getText())){
						hideCommentEdit();
						comment(editComment.getText().toString());
					}else{
						ToastUtil.showMessage(getApplicationContext(),"评论内容不能为空");
					}
				}
			}
		});
		
		getIntent();
		BaseApplication app =(BaseApplication) getApplication();
		Object obj = app.getValue(INSTERACTIVE_DATAS_KEY);
		// The boxed values are cast and unboxed directly, so a missing IS_SELF_KEY or
		// PAGE_INDEX_KEY entry throws a NullPointerException here.
		commentList = (List<InsuranceComment>) obj;
		isSelf = (Boolean)app.getValue(IS_SELF_KEY);
		ip = (InsurancePerson)app.getValue(IP_KEY);
		leftBtn.setText(ip.getI_name());
		
		pageIndex = (Integer)app.getValue(PAGE_INDEX_KEY);
		// The adapter is built over commentList, so later clears and adds on that list need
		// notifyDataSetChanged to show.
		adapter = new InsuranceCommentAdapter(this, commentList, "", "", "",clikClickListener);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
				// Pull-down always reloads from page 1, and PULL_DOWN_STATE makes
				// refreshCommentData replace the list.
				pageIndex = 1;
				state = PULL_DOWN_STATE;
				queryComment(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
				// The page is raised before the request. Every failure path and an empty result
				// lower it again. For example, at page 3 a pull-up asks for page 4; if that
				// returns nothing, pageIndex drops back to 3 and the next pull-up asks for page 4
				// again.
				pageIndex++;
				state = PULL_UP_STATE;
				queryComment(false);
			}
		});
		
		// The reply button is offered only when the entry is not the user's own.
		if(isSelf){
			rightBtn.setVisibility(View.GONE);
		}else{
			rightBtn.setVisibility(View.VISIBLE);
		}
		adapter.setInsuranceId(ip.getId());
		adapter.setInsuranceName(ip.getI_name());
		// HEAD_URL_KEY must be stored, since toString is called on the value directly.
		adapter.setInsuranceHeadPath(app.getValue(HEAD_URL_KEY).toString());
	}
	
	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		BaseApplication app =(BaseApplication) getApplication();
		try {
			// Stores the current page under the same key that onCreate read, so it is available
			// after this activity closes.
			app.putKeyValue(PAGE_INDEX_KEY, pageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setResult(-100, data);
		super.onBackPressed();
	}
	private void showCommentEdit(String content) {
		insteractiveLayout.setVisibility(View.VISIBLE);
		editComment.setText(content);
		editComment.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		imm.showSoftInput(editComment,InputMethodManager.SHOW_FORCED);
	}

	private void hideCommentEdit() {
		editComment.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(
            INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(editComment.getApplicationWindowToken(), 0);
		}
		insteractiveLayout.setVisibility(View.GONE);
	}

	/**
	 * Checks for empty text before any request is built, so submitComment always receives
	 * non-empty content.
	 */
	private void comment(String commentTxt) {
		if (TextUtils.isEmpty(commentTxt)) {
			ToastUtil.showMessage(getApplicationContext(),"评论内容不能为空");
		} else {
			submitComment(commentTxt);
		}
	}

	private void submitComment(final String commentTxt) {
		hideCommentEdit();
		RequestParams param = new RequestParams();
		param.put("source", "Android");//来源
		param.put("dev_id", SysUtil.getUniqueId(this));//设备ID 
		param.put("registration_id", JPushInterface.getRegistrationID(this));//极光推送ID 
		param.put("insu_id", ip.getId()+"");//保险公司ID 
		param.put("parent_id", dataId);//回复
		// r_from is "1" when viewing one's own entry or when the person's id equals the stored
		// user id, otherwise "2". The locally inserted comment in onSuccess repeats this rule.
		if(isSelf||TextUtils.equals(ip.getId(), SharepreferenceUtil.getUserId())){
			param.put("r_from", "1");
		}else{
			param.put("r_from", "2");
		}
		// Sends the first child's id only when itemPosition is inside the list and that comment
		// has children. itemPosition stays 0 until an adapter click sets it.
		if(itemPosition<commentList.size()&&commentList.get(itemPosition).getChild().size()>0){
			String id = commentList.get(itemPosition).getChild().get(0).getId();
			param.put("id", id);
		}
	
		param.put("mobile_type", Build.MODEL);//设备型号 
		param.put("city", SharepreferenceUtil.getCity());//城市 
		param.put("content", commentTxt);//内容
		// Only top-level comments (dataId "0") show a progress message; replies are posted without
		// one.
		HttpClient.post("review_add",param, new MyAsyncHttpResponseHandler(
			this,"0".equals(dataId)?"正在提交留言...":null) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				String tipInfo = JsonUtil.getFailureInfo(response);
				// For a top-level comment, a copy is inserted at index 0 without a refetch, but
				// only when the request succeeded and the server message is exactly "评论成功". The
				// copy gets no id.
				if("0".equals(dataId)){
					ToastUtil.showMessage(MoreInsteractive.this, tipInfo);
					if(JsonUtil.isReturnSuccess(response)){
						if("评论成功".equals(tipInfo)){
							//往adapter里面添加数据
							InsuranceComment ic = new InsuranceComment();
							ic.setC_date(new Date().getTime()+"");//评论时间 
							ic.setContent(commentTxt);//评论或回复的内容 
							ic.setInsu_id(ip.getId());//保险公司ID 
							ic.setR_from(isSelf||TextUtils.equals(ip.getId(), SharepreferenceUtil.getUserId())?1:2);//用户类型
							ic.setDev_id(SharepreferenceUtil.
									getPrefrerences("phone_imme"));//用户的设备ID ，唯一
							ic.setSource("Android");//数据来源
							ic.setMobile_type(Build.MODEL);//设备型号 
							ic.setCity(SharepreferenceUtil.getCity());//城市 
							commentList.add(0,ic);
							adapter.notifyDataSetChanged();
						}
					}
				}else if(JsonUtil.isReturnSuccess(response)){
					ToastUtil.showMessage(MoreInsteractive.this, "回复成功");
					// A reply is not inserted locally; instead the list's refresh is started.
					listview.setRefreshing();
				}else{
					ToastUtil.showMessage(MoreInsteractive.this, tipInfo);
				}
			}
		});
	}

	/**
	 * 查询评论
	 * 
	 * @param showLoading
	 */
	public void queryComment(boolean showLoading) {
		if (isSelf) {
			listview.setRefreshing();
		}
		RequestParams param = new RequestParams();
		String iddex = SharepreferenceUtil.getUserId();
		// 来自于推送过来的通知，且是业务员才能看到
		if(Jpushtype == 2&&isSelf){
			param.put("insu_id", iddex+"");
		}else{
			if(ip.getId()==null){
				param.put("insu_id", iddex+"");
			}else{
				param.put("insu_id", ip.getId()+"");//保险公司ID 
			}
		}
		param.put("pageIndex", pageIndex+"");//页数 
		param.put("pageCount", PAGE_SIZE+"");//每页数数 
		param.put("time", new Date().getTime()+"");//时间戳 
		
		HttpClient.get("review_find",param, new MyAsyncHttpResponseHandler(
			this,showLoading?"查询中...":null) {

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the pull indicator always stops.
				listview.onRefreshComplete();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!JsonUtil.isReturnSuccess(response)) {
					String tipInfo = JsonUtil.getFailureInfo(response);
					ToastUtil.showMessage(MoreInsteractive.this, tipInfo);
					// Server-side error: undo the increment made by a pull-up.
					if (state == PULL_UP_STATE) {
						pageIndex--;
					}
				} else {
					isLoadComment = true;
					ToastUtil.showMessage(MoreInsteractive.this, "操作成功");
					try {
						// Children are compared with this text as whole serialized objects, so
						// only an exact match is skipped.
						String refJson = "{\"$ref\":\"..\"}";
						JSONObject jsonObject = new JSONObject(response);
						JSONArray infoArray = jsonObject.getJSONArray("info");
						List<InsuranceComment> result = new ArrayList<InsuranceComment>();
						result.clear();
						for (int i = 0; i < infoArray.length(); i++) {
							InsuranceComment insuranceComment  = new InsuranceComment();
							JSONObject infoObject = infoArray.getJSONObject(i);
							// getString and getInt throw on a missing key. The catch below then
							// drops the whole page and, for a pull-up, rolls pageIndex back.
							insuranceComment.setC_date(infoObject.getString("c_date"));
							insuranceComment.setCity(infoObject.getString("city"));
							insuranceComment.setContent(infoObject.getString("content"));
							insuranceComment.setDev_id(infoObject.getString("dev_id"));
							insuranceComment.setId(infoObject.getString("id"));
							insuranceComment.setInsu_id(infoObject.getString("insu_id"));
							insuranceComment.setMobile_type(infoObject.getString("mobile_type"));
							insuranceComment.setSource(infoObject.getString("source"));
							insuranceComment.setR_from(infoObject.getInt("r_from"));
							insuranceComment.setStatus(infoObject.getInt("status"));
							
							// Child entries need the same fields as the top-level ones. A missing
							// "child" array or field throws, and the catch below discards the
							// whole page.
							JSONArray childArray = infoObject.getJSONArray("child");
							List<InsuranceComment> childList = new ArrayList<InsuranceComment>();
							childList.clear();
							for(int j = 0;j<childArray.length();j++){
								JSONObject childObject = childArray.getJSONObject(j);
								// 跳过循环引用占位对象
								if(refJson.equals(childObject.toString()))
									continue;
								InsuranceComment childComment = new InsuranceComment();
								childComment.setC_date( childObject.getString("c_date"));
								childComment.setCity( childObject.getString("city"));
								childComment.setContent( childObject.getString("content"));
								childComment.setDev_id( childObject.getString("dev_id"));
								childComment.setId( childObject.getString("id"));
								childComment.setInsu_id( childObject.getString("insu_id"));
								childComment.setMobile_type( childObject.getString("mobile_type"));
								childComment.setSource( childObject.getString("source"));
								childComment.setR_from( childObject.getInt("r_from"));
								childComment.setStatus( childObject.getInt("status"));
								childList.add(childComment);
							}
							insuranceComment.setChild(childList);
							result.add(insuranceComment);
						}
						// The early return keeps the parse-error rollback and toast below from
						// running after a good page.
						refreshCommentData(result);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						if (state == PULL_UP_STATE) {
							pageIndex--;
						}
						ToastUtil.showMessage(MoreInsteractive.this, "数据解析失败");
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String tipInfo) {
				super.onFailure(error, tipInfo);
				// Runs on every failure. Only a pull-up raised pageIndex, so only it lowers it.
				if (state == PULL_UP_STATE) {
					pageIndex--;
				}
			}
		});
	}
	
	private void refreshCommentData(List<InsuranceComment> result) {
		// Only a pull-down replaces the list. Any other state, including the initial 0 before any
		// pull, appends.
		if (state == PULL_DOWN_STATE) {
			commentList.clear();
			commentList.addAll(result);
		} else {// 分页新增数据
			// An empty appended page undoes the pull-up increment, so the same page is requested
			// next time.
			if(result.size()==0){
				pageIndex --;
			}
			commentList.addAll(result);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.right_btn:
			// Opening the editor from this button always starts a top-level comment.
			dataId = "0";
			showCommentEdit(null);
			break;
		case R.id.left_btn:
			onBackPressed();
		break;
		}
	}
	/**
	 * item_id is the list index and id becomes dataId, so the next send is a reply. The editor is
	 * prefilled with the first child's content, or empty text when there is no child or its
	 * content is null.
	 */
	private InsuManagerPersonalDataActivity.OnMyClickListener  clikClickListener = new InsuManagerPersonalDataActivity.OnMyClickListener(){
		@Override
		public void click(int item_id, String id) {
			dataId = id;
			if(commentList.get(item_id).getChild().size()==0){
				showCommentEdit("");
			}else{
				String content = commentList.get(item_id).getChild().get(0).getContent();
				if(content!=null){
					showCommentEdit(content);
				}else{
					showCommentEdit("");
				}
				
			}
			itemPosition = item_id;
		}
	};
}
