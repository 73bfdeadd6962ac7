/*
 * Shows a paged, pull-to-refresh list of comments for one message and lets the user post a new
 * comment from a popup. onCreate binds the views, reads the message id from the intent, attaches
 * the refresh listeners and then loads page 1. queryAppDetail sends the page held in the shared
 * index field. Page 1 replaces the contents of nList and later pages are appended to it. When a
 * request fails or there is no network, index is moved back, so the next pull-up asks for the same
 * page again. A successful post resets index to 1 and reloads the list.
 */
package com.cn7782.insurance.activity.tab.information;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseInsurance;
import com.cn7782.insurance.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends Activity{
	private PullToRefreshListView mPullRefreshListView;
	public CursorAdapter comListAdapter;
	private TextView nothing_tip;
	private Button refreshBtn;
	private List<InsuranceInformation> nList;
	public String  com_id;
	private String id;
	private EditText commentimage;
	public String input = "";
	private int screenHeight;
	private int screenWidth;

	/**
	 * Page number sent with each request. Pull-down resets it to 1 and pull-up increments it
	 * before the request, for example from 3 to 4; if that request fails, it goes back to 3.
	 */
	public int index = 1; // 默认第一页
	public  static  Bitmap map;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// The width sizes the comment popup later, at four fifths of the screen.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Order matters: init creates the list view and adapter before listeners are attached to
		// them, and initialize sets id before queryAppDetail sends it.
		init();
		initialize();
		initializeListeners();
		queryAppDetail();
	}

	/**
	 * 监听器
	 */
	private void initializeListeners() {
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 刷新
						LogUtil.i("ck", "onPullDownToRefresh");
						// Mode BOTH keeps both pull-down refresh and pull-up load-more enabled
						// after each gesture.
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						index = 1;
						queryAppDetail();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 刷新
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						index++;
						queryAppDetail();
					}
				});
	}

	/**
	 * 变量初始化
	 */
	public void init() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		nothing_tip = (TextView) findViewById(R.id.nothing_tip);
		refreshBtn = (Button) findViewById(R.id.refresh);
		nList = new ArrayList<InsuranceInformation>();
		// The adapter keeps this same nList instance, so the refresh methods change nList directly
		// and then only need notifyDataSetChanged.
		comListAdapter = new CursorAdapter(CommentActivity.this,nList);
		mPullRefreshListView.getRefreshableView().setAdapter(comListAdapter);
		commentimage = (EditText) findViewById(R.id.commutin);
		commentimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog_Layout();
			}
		});
	}
	private void refresh(){
		this.getResources();
		map = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_launcher);
		
	}
	

	/**
	 * 获取评论所属的消息id
	 */
	public void initialize() {
		// Without this extra, id stays null for both loading and submitting.
		if (getIntent().hasExtra("message_intent_key")) {
			id = getIntent().getStringExtra("message_intent_key");

		}
	}

	/**
	 * 获取详细的列表数据
	 */
	public void queryAppDetail() {
		// 检查网络情况
		if (CheckNetUtil.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.put("message_id", id);
			// Pages are 1-based with 20 comments per page, so page 2 asks for comments 21 to 40.
			params.put("page", String.valueOf(index));
			params.put("comment_type", "3");
			params.put("count", "20");


			HttpClient.postInformation("get_comments_list.html", params,
					new MyAsyncHttpResponseHandler(this,
							getString(R.string.loading)) {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);

							// 判断是否请求成功
							if (JsonUtil.isReturnSuccess(content)) {
								List<InsuranceInformation> mlist = ParseInsurance.parsecom(content);
								// Page 1 replaces the whole list; any higher page is appended to
								// what is already shown.
								if (index == 1) {
									freshListView(mlist);
									refreshBtn.setVisibility(View.GONE);
									refreshBtn.setText("");
									mPullRefreshListView.onRefreshComplete();

									// An empty first page makes the refresh button visible as a
									// placeholder label and shows a toast inviting the user to
									// comment.
									if (mlist == null || mlist.size() == 0) {
										refreshBtn.setVisibility(View.VISIBLE);
										refreshBtn.setText("暂无评论");
										mPullRefreshListView
												.onRefreshComplete();
										ToastUtil
												.showMessage(
														CommentActivity.this,
														"亲!没有评论，快来发表吧");
									}
								} else if (index > 1) {
									// Appended pages always trigger this toast, whatever their
									// size.
									refreshLoadMoreListView(mlist);
									ToastUtil.showMessage(CommentActivity.this,
											"已加载所有");
									mPullRefreshListView.onRefreshComplete();

								}
							} else {
								ToastUtil.showMessage(CommentActivity.this,
										"亲!没有评论，快来发表吧");
								mPullRefreshListView.onRefreshComplete();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// Undoes the increment from onPullUpToRefresh so a retry requests the
							// same page; page 1 is never decremented.
							if (index > 1) {
								index--;
							}
							mPullRefreshListView.onRefreshComplete();
						}
					});

		} else {
			// Same rollback as in onFailure, because the page was already incremented before the
			// network check.
			if (index > 1) {
				index--;
			}
			netdisable();
		}
	}
	/**
	 * 弹出评论框的位置
	 */
	public void showDialog_Layout() {

		// 加载布局
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.community_comment_alertdialog, null);
		// Width is four fifths of the screen, for example 864 px on a 1080 px screen, and the
		// height wraps the content.
		final PopupWindow selectPopupWindow = new PopupWindow(textEntryView,
				screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		selectPopupWindow.setOutsideTouchable(true);
		// 点击其他弹出消失
		selectPopupWindow.setFocusable(true);
		// PopupWindow needs a background drawable so that a touch outside it, or the back key, can
		// dismiss it.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 初始化内容
		final EditText edtInput = (EditText) textEntryView
				.findViewById(R.id.aler_edittext);
		LinearLayout sure = (LinearLayout) textEntryView
				.findViewById(R.id.sure);
		LinearLayout Cancel = (LinearLayout) textEntryView
				.findViewById(R.id.cancel);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 获得文本的意见
				input = edtInput.getText().toString();
				// Empty input leaves the popup open. Whitespace-only input passes this check and
				// is rejected inside sumbitFeedback instead.
				if (!TextUtils.isEmpty(input)) {
					sumbitFeedback(input);
					selectPopupWindow.dismiss();
				}
			}
		});
		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectPopupWindow.dismiss();
			}
		});
		// 在父视图中间显示窗口
		View pageLayout = LayoutInflater.from(this)
				.inflate(R.layout.activity_infordetail, null);
		// commentimage only supplies the window token; Gravity.CENTER with zero offsets centers
		// the popup in the window.
		selectPopupWindow.showAtLocation(commentimage, Gravity.CENTER, 0, 0);
	}
	/**
	 * 提交评论
	 */
	public void sumbitFeedback(String content) {
		// 检验内容是否为空
		if (content.trim().length() == 0) {
			// Reached for input such as "   ", which trims to length 0.
			ToastUtil.showMessage(this, "反馈意见不能为空!");
		} else {
			// 提交到服务器端
			if (CheckNetUtil.isNetworkAvailable(this)) {
				// Without a network, nothing is sent and no message is shown.
				sumbitToServer(content);
			}
		}
	}

	/**
	 * 提交到服务器端
	 */
	private void sumbitToServer(String content) {
		RequestParams params = new RequestParams();
		params.put("message_id",id);
		params.put("comment_type", "3");
		params.put("comment_content", content);

		HttpClient.postInformation("bbs/submit_comment.html", params,
				new MyAsyncHttpResponseHandler(this,
						getString(R.string.loading)) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// 判断是否请求成功
						if (JsonUtil.isReturnSuccess(content)) {
							ToastUtil.showMessage(CommentActivity.this, "成功提交");
							// After a successful post the list restarts at page 1, so the new
							// comment appears in a fresh load.
							index = 1;
							queryAppDetail();
						} else {
							ToastUtil.showMessage(CommentActivity.this, "提交失败");
						}
					}
				});

	}

	/**
	 *刷新留言板
	 */
	private void refreshLoadMoreListView(List<InsuranceInformation> list) {
		// Adds the new page to the list the adapter shares, then hides the empty-state tip once at
		// least one row exists.
		nList.addAll(list);
		comListAdapter.notifyDataSetChanged();
		if (comListAdapter.getCount() != 0) {
			nothing_tip.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新评论列表
	 */
	private void freshListView(List<InsuranceInformation> result) {
		// Clearing before adding replaces the old rows instead of duplicating them.
		nList.clear();
		nList.addAll(result);
		comListAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示没有数据建议
	 */
	private void showNoDataView(int resid) {
		nothing_tip.setVisibility(View.VISIBLE);
		nothing_tip.setText(getResources().getString(resid));
	}

	/**
	 * 网络不可用
	 */
	private void netdisable() {
		// The background step does no work. onPostExecute runs on the UI thread after the calling
		// code returns, and there it shows the toast and ends the refresh animation.
		AsyncTask<Void, Void, Void> netDisableTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				 ToastUtil.showMessage(CommentActivity.this, "网络不通");
				 mPullRefreshListView.onRefreshComplete();
				super.onPostExecute(result);
			}
		};
		netDisableTask.execute();
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the menu has no entries.
		return true;
	}
	
	
	/**
	 * Adapter over the activity's comment list. For each row it shows the author name, the comment
	 * text and the author's avatar.
	 */
	class CursorAdapter extends BaseAdapter{
		private List<InsuranceInformation> mList;
		private Cursor cursor;
	
		private LayoutInflater inflater;
		private Context mcontext;
		private LinearLayout pageLayout;
		public DisplayImageOptions mOptions;
		private ImageLoadingListener mAnimateFirstListener;
				public CursorAdapter(Context context, List<InsuranceInformation> list) {
					mcontext = context;
					mList = list;
					inflater = LayoutInflater.from(context);
		}
				

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row layout is inflated on every call; convertView is not used.
			this.pageLayout = (LinearLayout) inflater.inflate(R.layout.information_com_list_item, null);
			TextView textuser = (TextView) pageLayout.findViewById(R.id.TextView01);
			TextView texttile = (TextView) pageLayout.findViewById(R.id.TextView02);
			TextView view = (TextView) pageLayout.findViewById(R.id.Texttimelist);
			ImageView userimage = (ImageView) pageLayout.findViewById(R.id.ImageView01);
			InsuranceInformation us = mList.get(position);
			textuser.setText(us.getAuthor_name());
			texttile.setText(us.getComment_content());
			// Avatar URL is the server base returned by HttpClient.server followed by the author's
			// image path.
			String url=HttpClient.server("http://www.comments.example")+us.getAuthor_image();
			// ImageLoader downloads the image asynchronously and fills the ImageView when it
			// arrives.
			ImageLoader.getInstance().displayImage(url, userimage, mOptions,mAnimateFirstListener);
			return pageLayout;
		}

	}
}
