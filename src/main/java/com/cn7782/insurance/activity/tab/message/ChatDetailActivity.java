/*
 * Shows one chat conversation. It starts from messages stored locally for the dialog, then 200 ms
 * later checks login and requests page 1 from chat/queryMessages. Page 1 replaces the list; a
 * pull-down increments index and prepends the older page. Each server page is reversed, stripped
 * of ids the user deleted locally, and written to the local message table, where a long-press
 * delete later flags rows. Sending posts chat/sendMessage and appends the text on success. The
 * server's dialog id is kept in quer_diaId for sending, deleting and the result returned on Back.
 */
package com.cn7782.insurance.activity.tab.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.adapter.tab.ChatListAdapter;
import com.cn7782.insurance.dao.ChatDao.DaoSession;
import com.cn7782.insurance.dao.ChatDao.MessageDao;
import com.cn7782.insurance.dao.ChatDao.MessageDaoDao;
import com.cn7782.insurance.db.GreenDaoUtil;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.ChatDetail;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.GreenDaoControlUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseMessage;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.Delete_Dialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatDetailActivity extends Activity implements View.OnClickListener {

	PullToRefreshListView chatList;
	private EditText ed_send;
	private Button send_btn;
	private RelativeLayout rel_hideinput;

	/**
	 * Shown messages in display order, top first. The adapter holds this same list, so each change
	 * is followed by notifyDataSetChanged.
	 */
	List<ChatDetail> mdata;
	private ChatListAdapter chatAdapter;

	/**
	 * Page number sent as page_index. QueryCallback treats 1 as "replace the list" and any larger
	 * value as "prepend an older page".
	 */
	int index = 1;

	private String dia_id = "";
	private MessageDaoDao messageDaoDao;

	private DaoSession daoSession;

	Delete_Dialog dialog;

	String title = "";

	private String head_url = "";

	private String other_user_id = "";

	private GreenDaoControlUtil daoControlUtil;

	/**
	 * Msg ids of stored rows for this conversation flagged as deleted, filled by FindData and
	 * filtered out of server pages.
	 */
	private List<String> de_list;

	/**
	 * Dialog id taken from server responses; it stays empty until a response carries one.
	 */
	String quer_diaId = "";

	private TextView tv_zhuye;

	private String type = "";

	private String zy_id = "";

	/**
	 * Points at the running instance. onDestroy clears it only if it still refers to that
	 * instance, so a newer screen is not unset by an older one finishing.
	 */
	public static ChatDetailActivity chatDetailActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		init();
		initListeners();
		// Loads stored rows into mdata before any network call.
		FindData();
        chatDetailActivity = this;
		// The delayed task checks login, sets index to 1 and queries the first page.
		new Handler().postDelayed(new ChatDetailDelayedTask(this), 200);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads page 1 when "formJpush" is true. Other extras of the new intent are not read, so
		// the conversation stays the same.
		if (intent.hasExtra("formJpush")) {
			if (intent.getBooleanExtra("formJpush", false)) {
				index = 1;
				queryChatList(true);
			}
		}
	}



	public void init() {
		Intent intent = getIntent();
		dia_id = intent.getStringExtra("dialog_id");
		title = intent.getStringExtra("title");
		head_url = intent.getStringExtra("head_url");
		other_user_id = intent.getStringExtra("other_user_id");
		type = intent.getStringExtra("type");
		zy_id = intent.getStringExtra("zy_id");

		LogUtil.i("cat", "dialog_id>>>" + dia_id + "     other_user_id>>>>>"
				+ other_user_id);
		dialog = new Delete_Dialog(this);
		chatList = (PullToRefreshListView) findViewById(R.id.chatdetail_pull_refresh_list);
		ed_send = (EditText) findViewById(R.id.ed_send);
		send_btn = (Button) findViewById(R.id.send_button);
		tv_zhuye = (TextView) findViewById(R.id.tv_zhuye);
		rel_hideinput = (RelativeLayout) findViewById(R.id.rel_chat_putofre);
		mdata = new ArrayList<ChatDetail>();
		de_list = new ArrayList<String>();
		chatAdapter = new ChatListAdapter(mdata, head_url, this);
		chatList.setAdapter(chatAdapter);
		chatList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		daoControlUtil = new GreenDaoControlUtil(this);
		daoSession = GreenDaoUtil.getDaoSession(this);
		messageDaoDao = daoSession.getMessageDaoDao();
		SetTitle();

		// Only type "1" shows the link that opens the other user's profile with zy_id.
		if (type.equals("1")) {
			tv_zhuye.setVisibility(View.VISIBLE);
		} else {
			tv_zhuye.setVisibility(View.GONE);
		}
		ed_send.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		rel_hideinput.setOnClickListener(this);
		tv_zhuye.setOnClickListener(this);
		// Reset here; Back sets it to "from_chat".
		BaseApplication.baseApplication.jump_msg = "";

	}

	public void initListeners() {
		chatList.setOnRefreshListener(new RefreshListener(this));
		chatList.setOnItemClickListener(new ItemClickListener(this));
		chatList.getRefreshableView().setOnItemLongClickListener(
				new ItemLongClickListener(this));
		chatList.getRefreshableView().setOnTouchListener(
				new TouchListener(this));
		listenerSoftInput();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (chatDetailActivity == this) {
			chatDetailActivity = null;
		}

	}

	public void queryChatList(boolean iscarry) {
		if (CheckNetUtil.isNetworkAvailable(this)) {
			String user_id = "", token_id = "";
			// The id and token are sent only when a user id is stored; otherwise both go as empty
			// strings.
			if (!TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
				user_id = SharepreferenceUtil.getUserId();
				token_id = SharepreferenceUtil.getTokenId();
			}
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			params.put("token_id", token_id);
			params.put("dialog_id", dia_id);
			params.put("other_user_id", other_user_id);
			// Requests pages of 10; for example, index 3 asks for the third page.
			params.put("page_index", index + "");
			params.put("page_count", "10");
			HttpClient.postMessage("chat/queryMessages", params,
					new QueryCallback(this, this, null));
		} else {
			netdisable();
		}

	}

	final void freshListView(List<ChatDetail> list) {
		// Reverses in place, so the filtered list saved by SaveData has the same order and
		// omissions as the one shown.
		Collections.reverse(list);
		mdata.clear();
		mdata.addAll(RejectDeleteData(list));
		chatAdapter.notifyDataSetChanged();
		// The list has one header row, so position mdata.size() is the last message, which scrolls
		// to the bottom.
		chatList.getRefreshableView().setSelection(mdata.size());

		SaveData(list);
	}

	/**
	 * Prepends an older page; an empty page changes nothing.
	 */
	final void refreshLoadMoreListView(List<ChatDetail> list) {
		if (!list.isEmpty()) {
			Collections.reverse(list);
			int size = list.size();
			mdata.addAll(0, RejectDeleteData(list));
			chatAdapter.notifyDataSetChanged();
			// size is counted before filtering. With 10 new rows, position 10 is the last new row,
			// so it sits at the top with the previously first message just below.
			chatList.getRefreshableView().setSelection(size);

			SaveData(list);
		}
	}

	private void SetTitle() {
		TextView tv = (TextView) findViewById(R.id.tv_chatTitle);
		tv.setText(title);

	}

	private void SendMessage(final View v) {
		if (CheckNetUtil.isNetworkAvailable(this)) {
			String user_id = "";
			if (!TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
				user_id = SharepreferenceUtil.getUserId();
			}
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			params.put("content", ed_send.getText().toString());
			params.put("app_version", getVersion(this));
			params.put("other_user_id", other_user_id);
			// Uses the server-returned dialog id, not the one from the intent, and sends it empty
			// before any response arrives.
			params.put("dialog_id", quer_diaId);
			HttpClient.postMessage("chat/sendMessage", params,
					new SendMessageCallback(this, this, "正在发送消息", v));
		} else {
			ToastUtil.showMessage(this, "网络不通");
		}
	}

	final void DeleteMsg(int postion, String msg_id) {
		// mark the stored message of this dialog as deleted
		de.greenrobot.dao.query.QueryBuilder<MessageDao> qb = messageDaoDao.queryBuilder();
		// Matches the intent's dialog id, or quer_diaId when that is empty, together with the
		// row's msg id. postion counts the header row, so the data index is postion-1.
		qb.where(MessageDaoDao.Properties.Dialog_id.eq(TextUtils.isEmpty(dia_id) ? quer_diaId : dia_id),
				MessageDaoDao.Properties.Msg_id.eq(mdata.get(postion - 1)
						.getMsg_id()));
		// A row without a msg id, such as a locally appended sent message, skips the database and
		// is only removed from view.
		List<MessageDao> list = mdata.get(postion - 1).getMsg_id() == null ? new ArrayList<MessageDao>() : qb.list();
		for (MessageDao messageDao : list) {
			messageDao.setIs_delete(true);
			messageDaoDao.insertOrReplace(messageDao);
		}
		// Flagged rows stay stored, so the next FindData puts their ids into de_list and server
		// pages drop them.
		mdata.remove(postion - 1);
		chatAdapter.notifyDataSetChanged();
	}

	private void netdisable() {
		// The background step does nothing; finishing the refresh and the toast run on the main
		// thread once the task completes.
		new NetDisableTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_chat_putofre:
			HideInput(v);
			break;
		case R.id.tv_zhuye:
			Intent it = new Intent(this, InsuManagerPersonalDataActivity.class);
			it.putExtra("user_id", zy_id);
			startActivity(it);
			break;
		case R.id.send_button:
			// Empty input is rejected before any request.
			if (TextUtils.isEmpty(ed_send.getText().toString())) {
				ToastUtil.showMessage(this, "请输入内容");
			} else {
				SendMessage(v);
			}
			break;

		default:
			break;
		}
	}

	public void listenerSoftInput() {
		final View contentView = findViewById(R.id.lin_chat);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this, contentView));
	}

	public void Web_Medie() {
		View view = LayoutInflater.from(this).inflate(R.layout.left_chat, null);
		RelativeLayout rel_web = (RelativeLayout) view
				.findViewById(R.id.rel_web);
		ToastUtil.showMessage(this, "come");
	}

	/**
	 * The local copy has no msg id or dialog id, and its time is the current epoch milliseconds as
	 * a string. The input is cleared and the keyboard hidden.
	 */
	final void sendmsg(final View v) {
		ChatDetail detail = new ChatDetail();
		detail.setIs_left(false);
		detail.setMsg_content(ed_send.getText().toString());
		detail.setMsg_time(System.currentTimeMillis() + "");
		mdata.add(detail);
		chatAdapter.notifyDataSetChanged();
		chatList.getRefreshableView().setSelection(mdata.size());
		ed_send.setText("");
		HideInput(v);
	}

	final void HideInput(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public String getVersion(Context context) { // 获取版本号
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty version string is sent when the lookup fails.
		return "";
	}

	public void SaveData(List<ChatDetail> list) {
		// Loads every stored row from all dialogs to check msg ids against.
		List<MessageDao> list2 = messageDaoDao.loadAll();
		boolean ischeck = false;
		for (int i = 0; i < list.size(); i++) {
			ChatDetail de = list.get(i);
			if (!list2.isEmpty()) {
				boolean isshave = false;
				for (MessageDao messageDao : list2) {
					// A row is inserted only when its msg id matches no stored row's msg id; with
					// an empty table every row is inserted.
					if (de.getMsg_id().equals(messageDao.getMsg_id())) {
						isshave = false;
						break;
					} else {
						isshave = true;
					}
				}
				ischeck = isshave;
			} else {
				ischeck = true;
			}
			if (ischeck) {
				MessageDao mDao = new MessageDao();
				mDao.setDialog_id(de.getDialog_id());
				mDao.setMsg_content(de.getMsg_content());
				mDao.setIs_left(de.isIs_left());
				mDao.setMsg_id(de.getMsg_id());
				mDao.setHead_image(head_url);
				mDao.setMsg_type(de.getMsg_type());
				mDao.setMsg_abstr(de.getMsg_abstr());
				mDao.setMsg_title(de.getMsg_title());
				mDao.setMsg_image(de.getMsg_image());
				mDao.setMsg_url(de.getMsg_url());
				mDao.setIs_delete(false);
				mDao.setChat_name(title);
				mDao.setMsg_time(de.getMsg_time());
				// Stored as the message's user id followed by the current user id, the key
				// FindData compares with other_user_id plus the current user id.
				mDao.setSend_user_id(de.getUser_id()
						+ SharepreferenceUtil.getUserId());
				daoSession.insert(mDao);
			}
		}
	}

	public void FindData() {
		// With a null dialog id, nothing is loaded from storage.
		if (dia_id != null) {
			List<MessageDao> list2 = messageDaoDao.loadAll();
			for (MessageDao dao : list2) {
				// Keeps undeleted rows of this dialog, or, when the dialog id is "", undeleted
				// rows whose send_user_id equals other_user_id+userId (e.g. "42"+"7" → "427").
				// Deleted rows matching the same tests only add their id to de_list.
				if (dia_id.equals(dao.getDialog_id()) && !dao.getIs_delete()) {
					mdata.add(Add_mData(dao));
				} else if ((other_user_id + SharepreferenceUtil.getUserId())
						.equals(dao.getSend_user_id())
						&& !dao.getIs_delete() && dia_id.equals("")) {
					mdata.add(Add_mData(dao));
				} else if (dia_id.equals(dao.getDialog_id())
						&& dao.getIs_delete()) {
					de_list.add(dao.getMsg_id());
				} else if ((other_user_id + SharepreferenceUtil.getUserId())
						.equals(dao.getSend_user_id())
						&& dao.getIs_delete() && dia_id.equals("")) {
					de_list.add(dao.getMsg_id());
				}
			}
		}

	}

	/**
	 * Removes matching entries from the given list in place and returns that same list.
	 */
	public List<ChatDetail> RejectDeleteData(List<ChatDetail> list) {
		for (int i = 0; i < de_list.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if (de_list.get(i).equals(list.get(j).getMsg_id())) {
					list.remove(j);
				}
			}
		}
		return list;

	}

	/**
	 * Copies the display fields; dialog id and user id are left unset.
	 */
	public ChatDetail Add_mData(MessageDao dao) {
		ChatDetail detail = new ChatDetail();
		detail.setMsg_content(dao.getMsg_content());
		detail.setMsg_type(dao.getMsg_type());
		detail.setIs_left(dao.getIs_left());
		detail.setMsg_id(dao.getMsg_id());
		detail.setMsg_time(dao.getMsg_time());
		detail.setMsg_abstr(dao.getMsg_abstr());
		detail.setMsg_title(dao.getMsg_title());
		detail.setMsg_image(dao.getMsg_image());
		detail.setMsg_url(dao.getMsg_url());
		return detail;
	}

	private void judgeLogin() {
		LinearLayout lin_input = (LinearLayout) findViewById(R.id.lin_input);
		// Hides the input row when no user is stored, except for the conversation titled "保险专家团队".
		if (TextUtils.isEmpty(SharepreferenceUtil.getUserId())
				&& !title.equals("保险专家团队")) {
			ToastUtil.showMessage(this, "登陆才能发送消息");
			lin_input.setVisibility(View.GONE);
		} else {
			lin_input.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With messages shown, Back returns result 100 carrying quer_diaId and the last
			// message's text as "lastsendmsg".
			if (!mdata.isEmpty()) {
				ChatDetail cd = mdata.get(mdata.size() - 1);
				String send_msg = cd.getMsg_content();
				Intent intent = new Intent();
				intent.putExtra("dialog_id", quer_diaId);
				intent.putExtra("lastsendmsg", send_msg);
				setResult(100, intent);
				// The stored conversation summary is updated when there is more than one message,
				// or when the single message belongs to the "保险专家助手" conversation.
				if (mdata.size() != 1) {
					daoControlUtil
							.changSqlitbehavier(quer_diaId, send_msg, title,
									mdata.get(0).getUser_id(), cd.getMsg_time(),
									head_url);
				} else {
					if (title.equals("保险专家助手")) {
						daoControlUtil.changSqlitbehavier(quer_diaId, send_msg,
								title, mdata.get(0).getUser_id(),
								cd.getMsg_time(), head_url);
					}
				}
			}
			// Marks the return path before closing.
			BaseApplication.baseApplication.jump_msg = "from_chat";
			finish();
		}

		return false;
	}

	/**
	 * 创建 200 毫秒后：未登录时隐藏输入框，然后加载第一页消息
	 */
	static class ChatDetailDelayedTask implements Runnable {
		private final ChatDetailActivity activity;

		ChatDetailDelayedTask(ChatDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.judgeLogin();
			// Set to 1 so the response replaces the list rather than prepending.
			activity.index = 1;
			activity.queryChatList(false);
		}
	}

	/**
	 * 下拉加载更早的一页
	 */
	static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final ChatDetailActivity activity;

		RefreshListener(ChatDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Incremented before the request. QueryCallback reads index when the response arrives,
			// so that value chooses replace or prepend.
			activity.index++;
			activity.queryChatList(true);
		}
	}

	/**
	 * 点击消息：收起键盘
	 */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final ChatDetailActivity activity;

		ItemClickListener(ChatDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.HideInput(view);
		}
	}

	/**
	 * 长按消息：确认后删除（列表有一行头部，数据下标为 position - 1）
	 */
	static class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final ChatDetailActivity activity;

		ItemLongClickListener(ChatDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
				long id) {
			// Rejects the header row (position 0) and positions beyond the data.
			if (position < 1 || position > activity.mdata.size()) {
				return false;
			}
			activity.dialog.setOnDeleteListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// DeleteMsg runs only when the dialog's delete action is clicked, using the
					// position captured at the long press.
					activity.DeleteMsg(position, activity.mdata.get(position - 1).getMsg_id());
				}
			});
			activity.dialog.show();
			return true;
		}
	}

	/**
	 * 触摸消息列表时收起键盘
	 */
	static class TouchListener implements View.OnTouchListener {
		private final ChatDetailActivity activity;

		TouchListener(ChatDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			activity.HideInput(v);
			return false;
		}
	}

	/**
	 * 软键盘弹出时（内容区明显变矮）滚动到最后一条消息
	 */
	static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final ChatDetailActivity activity;
		private final View contentView;
		private boolean keyboardShown = false;

		GlobalLayoutListener(ChatDetailActivity activity, View contentView) {
			this.activity = activity;
			this.contentView = contentView;
		}

		@Override
		public void onGlobalLayout() {
			Rect visible = new Rect();
			contentView.getWindowVisibleDisplayFrame(visible);
			// Height of the root view that lies below the visible window frame.
			int hidden = contentView.getRootView().getHeight() - visible.bottom;
			// Counts the keyboard as shown when more than a quarter is covered. Example: root
			// 1920, visible bottom 1100 → 820 hidden > 480. The list scrolls only when the state
			// changes from hidden to shown.
			boolean shown = hidden > contentView.getRootView().getHeight() / 4;
			if (shown && !keyboardShown) {
				activity.chatList.getRefreshableView().setSelection(activity.mdata.size());
			}
			keyboardShown = shown;
		}
	}

	/**
	 * 没有网络：结束刷新状态并提示
	 */
	static class NetDisableTask extends AsyncTask<Void, Void, Void> {
		private final ChatDetailActivity activity;

		NetDisableTask(ChatDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			activity.chatList.onRefreshComplete();
			ToastUtil.showMessage(activity, "网络不通");
		}
	}

	/**
	 * chat/queryMessages 的回应：记下会话 id；第一页替换列表，之后的页加在前面
	 */
	static class QueryCallback extends MyAsyncHttpResponseHandler {
		private final ChatDetailActivity activity;

		QueryCallback(ChatDetailActivity activity, Context context, String tip) {
			super(context, tip);
			this.activity = activity;
		}

		@Override
		public void onSuccess(String json) {
			super.onSuccess(json);
			// A failed response shows the server's failure text and leaves the list unchanged.
			if (!JsonUtil.isReturnSuccess(json)) {
				ToastUtil.showMessage(activity, JsonUtil.getFailureInfo(json));
				return;
			}
			// The dialog id is recorded even when the message list fails to parse.
			String dialogId = ParseMessage.getdialogId(json);
			if (!TextUtils.isEmpty(dialogId)) {
				activity.quer_diaId = dialogId;
			}
			List<ChatDetail> list = ParseMessage.parse_chat(json);
			if (list == null) {
				return;
			}
			// index is read when the response arrives, not when the request was sent.
			if (activity.index == 1) {
				activity.freshListView(list);
			} else {
				activity.refreshLoadMoreListView(list);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Resets the pull-to-refresh header once the request finishes, after the success
			// handling.
			activity.chatList.onRefreshComplete();
		}
	}

	/**
	 * chat/sendMessage 的回应：成功后把消息显示在列表末尾
	 */
	static class SendMessageCallback extends MyAsyncHttpResponseHandler {
		private final ChatDetailActivity activity;
		private final View v;

		SendMessageCallback(ChatDetailActivity activity, Context context, String tip, View v) {
			super(context, tip);
			this.activity = activity;
			this.v = v;
		}

		@Override
		public void onSuccess(String json) {
			super.onSuccess(json);
			if (JsonUtil.isReturnSuccess(json)) {
				// The send response can supply the dialog id the first time a conversation is
				// opened without one.
				String dialogId = ParseMessage.getdialogId(json);
				if (!TextUtils.isEmpty(dialogId)) {
					activity.quer_diaId = dialogId;
				}
				// Appends the text still in the input box; sendmsg then clears it and hides the
				// keyboard.
				activity.sendmsg(v);
			} else {
				ToastUtil.showMessage(activity, JsonUtil.getFailureInfo(json));
			}
		}
	}

}
