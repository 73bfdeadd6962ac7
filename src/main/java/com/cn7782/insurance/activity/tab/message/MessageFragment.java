/*
 * Shows the signed-in user's chat dialogs in a pull-to-refresh list, fetching pages of ten from
 * chat/queryDialogs and mirroring them into the local greenDAO DialogDao table. initView creates
 * the shared list, adapter, cache and DAO objects that every later step uses, so it must run
 * before any query, cache read or listener. Each server page passes through RejectDeleteData,
 * which drops dialogs the user deleted and takes read flags from the database, before it reaches
 * the adapter; SaveData then stores rows for new other users. Without a network the list is built
 * from the table by FindData, and the first page is also kept in an ACache entry.
 */
package com.cn7782.insurance.activity.tab.message;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.cn7782.insurance.BaseFragment;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.search.SearchResultActivity;
import com.cn7782.insurance.adapter.tab.MsgListAdapter;
import com.cn7782.insurance.dao.ChatDao.DaoSession;
import com.cn7782.insurance.dao.ChatDao.DialogDao;
import com.cn7782.insurance.dao.ChatDao.DialogDaoDao;
import com.cn7782.insurance.db.GreenDaoUtil;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.Message;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.GreenDaoControlUtil;
import com.cn7782.insurance.util.JsonUtil;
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

public class MessageFragment extends BaseFragment {

	PullToRefreshListView Msg_listview;
	private RelativeLayout searchNearby;
	private MsgListAdapter msgListAdapter;
	/**
	 * Points at the fragment whose view was created most recently; set in onCreateView.
	 */
	public static MessageFragment messageFragment;

	/**
	 * The same list object is handed to MsgListAdapter, so it is changed in place (clear, addAll,
	 * remove) and followed by notifyDataSetChanged rather than replaced.
	 */
	List<Message> data;
	
	 Delete_Dialog dialog ;
	
	private GreenDaoControlUtil daoControlUtil;
	private DialogDaoDao dialogdao;
	private DaoSession daoSession;// 数据流
	private List<String> de_list; // 已删除的对话id列表
	/**
	 * Page number sent as page_index: reset to 1 by onResume and pull-down, raised by pull-up;
	 * DialogsResponseHandler reads it to choose replace or append.
	 */
	int index = 1;
	/**
	 * Dialog ids whose stored row is marked read, filled by FindData.
	 */
	private List<String> read;
	public static int i = 1;
	/**
	 * Set by RejectDeleteData from the read flag of the last message it checks.
	 */
	private boolean table_msg = true;
	ACache aCache ;
	/**
	 * ACache key under which the filtered first page is stored.
	 */
	String cache_name="MESSAFEGFRG";
	/**
	 * Parallel to de_list: entry k is the last message text of the dialog deleted as de_list entry
	 * k, so a deleted dialog shows again once its content changes.
	 */
	private List<String> Lastmsg_content;
	private View contaview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contaview = inflater.inflate(R.layout.msg_frag, container,
				false);
		initUI(contaview);
		initView();
		initListeners();
		// Online, the cached first page is shown at once while onResume fetches fresh data;
		// offline, the list is built from the database rows.
		if (CheckNetUtil.isNetworkAvailable(getActivity())) {
			initializeCom();
		}else{
			FindData();
		}
		
		messageFragment = this;
		// Login prompt runs 200 ms after the view is created.
		new Handler().postDelayed(new ShowPromptRunnable(this), 200);
		return contaview;
	}

	/**
	 * 初始化界面
	 */
	public void initUI(View view) {
		
		Msg_listview = (PullToRefreshListView) view
				.findViewById(R.id.message_pull_refresh_list);
		// BOTH enables pull-down and pull-up, which RefreshListener maps to first page and next
		// page.
		Msg_listview.setMode(PullToRefreshBase.Mode.BOTH);
		searchNearby = (RelativeLayout) view.findViewById(R.id.msg_searchNearby);

	}
	private void initializeCom() {
		// The cache holds the ArrayList<Message> put by DialogsResponseHandler; freshListView also
		// filters it and writes new rows to the database.
		List<Message> local_msg = (List<Message>) aCache.getAsObject(cache_name);
		if (local_msg!=null) {
			freshListView(local_msg);
		}
	}

	/**
	 * 初始化信息
	 */
	public void initView() {
		// Must run before initializeCom or FindData, since aCache, dialogdao and the lists are
		// created here.
		dialog = new Delete_Dialog(getActivity());
		daoSession = GreenDaoUtil.getDaoSession(getActivity());
		dialogdao = daoSession.getDialogDaoDao();
		daoControlUtil = new GreenDaoControlUtil(getActivity());
		de_list=new ArrayList<String>();
		aCache = ACache.get(getActivity());
		read = new ArrayList<String>();
		data = new ArrayList<Message>();
		Lastmsg_content = new ArrayList<String>();
		msgListAdapter = new MsgListAdapter(getActivity(), data);
		Msg_listview.setAdapter(msgListAdapter);
	}

	/**
	 * 初始化滑动的监听
	 */
	private void initListeners() {
		Msg_listview.setOnRefreshListener(new RefreshListener(this));
		// 给item设置点击的监听
		Msg_listview.setOnItemClickListener(new ItemClickListener(this));
		// 给长按消息会话 设置删除功能
		Msg_listview.getRefreshableView().setOnItemLongClickListener(new ItemLongClickListener(this));
		//附近的人的监听
		searchNearby.setOnClickListener(new NearbyClickListener(this));

	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView as well, so the first network fetch of page one happens here.
		index = 1;
		queryMsgList(false);
	}
	/**
	 * 删除item
	 * @param position
	 * @param dialog_id
	 */
	final void DeleteItem(int position,String dialog_id){
		//把已删除的保存起来
		de.greenrobot.dao.query.QueryBuilder<DialogDao> queryBuilder = dialogdao.queryBuilder();
		// position counts the list's header row, so position 3 maps to data index 2; every stored
		// row for that other user is marked deleted.
		queryBuilder.where(DialogDaoDao.Properties.Other_user_id.eq(data.get(position-1).getOther_user_id()));
		List<DialogDao> list = queryBuilder.list();
		//设置数据已经被删除
		for (DialogDao dialogDao2 : list) {
			dialogDao2.setIs_delete(true);
			dialogdao.insertOrReplace(dialogDao2);
		}
		// Dialog id and last content are recorded before the remove below, because removal shifts
		// later items; RejectDeleteData uses them to hide this dialog on later pages.
		de_list.add(dialog_id);
		Lastmsg_content.add(data.get(position -1).getMsg_content());
		data.remove(position -1);
		msgListAdapter.table_msg=false;
		//列表刷新
		msgListAdapter.notifyDataSetChanged();
		//删除数据
		daoControlUtil.DeleteData(dialog_id);
	}

	
	
	/**
	 * 查询已聊天的会话列表
	 */
	public void queryMsgList(boolean is_more) {
		if (CheckNetUtil.isNetworkAvailable(getActivity())) {
			// 获取用户id和token_id
			String user_id = "";
			String token_id = "";
			if (!TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
				user_id = SharepreferenceUtil.getUserId();
				token_id = SharepreferenceUtil.getTokenId();
			}
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			params.put("token_id", token_id);
			// With index 3 the request carries page_index "3" and page_count "10".
			params.put("page_index", index + "");
			params.put("page_count", "10");
			// The handler reads index when the response arrives to decide between replacing and
			// appending.
			HttpClient.postMessage("chat/queryDialogs", params, new DialogsResponseHandler(this, getActivity(), null));
		}else{
			// Offline, only the refresh state is ended and a toast shown; data is left as is.
			netdisable();
		}

	}
	
	

	/**
	 * 刷新界面
	 * 
	 * @param msg
	 */
	final void freshListView(List<Message> msg) {
		data.clear();
		// RejectDeleteData removes entries from msg itself and returns it, so SaveData below
		// receives the filtered list.
		data .addAll(RejectDeleteData(msg));
		msgListAdapter.table_msg=false;
		msgListAdapter.notifyDataSetChanged();
		SaveData(msg);
		
	}
	/**
	 * 上拉加载刷新
	 * @param msg
	 */
	final void refreshLoadMoreListView(List<Message> msg){
		data.addAll(RejectDeleteData(msg));
		msgListAdapter.table_msg=false;
		msgListAdapter.notifyDataSetChanged();
		SaveData(msg);
	}
	
	
	final void Msg_jumpToTargetClass(Class target, boolean is_nearby) {
		Intent jumpToLookForOtherActivity = new Intent(getActivity(), target);
		jumpToLookForOtherActivity.putExtra("iname", "刘");
		jumpToLookForOtherActivity.putExtra("nearBy", is_nearby);
		jumpToLookForOtherActivity.putExtra("title", "附近的人");
		jumpToLookForOtherActivity.putExtra("is_msg", false);
		if (is_nearby) {
			// jd comes from "lng" and wd from "lat"; if either is empty the toast shows and no
			// screen opens.
			String jd = SharepreferenceUtil.getPrefrerences("lng");
			String wd = SharepreferenceUtil.getPrefrerences("lat");
			if (TextUtils.isEmpty(wd) || TextUtils.isEmpty(jd)) {
				ToastUtil
						.showMessage(getActivity(), "没有定位到您当前的位置");
				return;
			}
			jumpToLookForOtherActivity.putExtra("addr_jd", jd);
			jumpToLookForOtherActivity.putExtra("addr_wd", wd);
		}
		startActivity(jumpToLookForOtherActivity);
	}
	
	/**
	 * 保存会话列表数据到数据库Sqlite 中
	 * @param messages
	 */
	
	public void SaveData(List<Message> messages) {
		//查询已经有的数据列表的内容
		List<DialogDao> list = dialogdao.loadAll();
		// A row is inserted only for messages whose other_user_id matches no row loaded above;
		// matching rows are not updated, and since the table is loaded once, two messages for one
		// new user in a batch both insert.
		for (int i = 0; i < messages.size(); i++) {
			// 取出消息列表
			Message message= messages.get(i);
			//先判断表内是否已经存在相同的数据对象
			boolean isInsertion = true;
			// With an empty table every message is inserted.
			if (!list.isEmpty()) {
				for (DialogDao dialogDao : list) {
					if (message.getOther_user_id().equals(dialogDao.getOther_user_id())) {
						isInsertion=false;
						break;
					}else{
						isInsertion=true;
					}
				}
			}
			//插入表中
			if (isInsertion) {
				// 给事务的实体类 赋值
				DialogDao dialogDao = new DialogDao();
				dialogDao.setDialog_id(message.getDialog_id());
				dialogDao.setOther_user_id(message.getOther_user_id());//同一个用户id
				dialogDao.setUser_name(message.getUser_name());
				dialogDao.setMsg_content(message.getMsg_content());
				dialogDao.setMsg_time(message.getMsg_time());
				dialogDao.setHead_image(message.getUser_image());
				dialogDao.setIs_delete(false);
				dialogDao.setIs_read(message.isIs_read());
				// The owning user id is stored only when signed in; otherwise the field is left
				// unset.
				if (!TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
					dialogDao.setUser_id(SharepreferenceUtil.getUserId());
				}
				// 把对象存到表中去
				daoSession.insert(dialogDao);
			}
			
		}
	}
	/**
	 * 查询数据库 Sqlite 中的数据列表
	 */
	public void FindData() {
		//数据流查询对话 表里的所有数据
		List<DialogDao> list = dialogdao.loadAll();
		String userId = SharepreferenceUtil.getUserId(); 
		//遍历出来的数据存放到 Message 的集合里面，一遍在界面显示
		for (DialogDao dialogDao : list) {
			String user_id = dialogDao.getUser_id();
			// Rows are read for the current user when either the saved user id or the row's user
			// id is non-empty.
			if(!TextUtils.isEmpty(userId) ||!TextUtils.isEmpty(user_id)){
				// Accepts rows owned by the current user or rows with no owner.
				if (userId.equals(user_id)||TextUtils.isEmpty(user_id)) {
					// Deleted rows are not shown but feed de_list and Lastmsg_content so the same
					// dialog is filtered from later server pages.
					if (dialogDao.getIs_delete()==false) {
						Message message = new Message();
						//给消息对象 赋值
						message.setMsg_content(dialogDao.getMsg_content());
						message.setDialog_id(dialogDao.getDialog_id());
						message.setOther_user_id(dialogDao.getOther_user_id());
						message.setMsg_time(dialogDao.getMsg_time());
						message.setUser_image(dialogDao.getHead_image());
						message.setUser_name(dialogDao.getUser_name());
						message.setIs_read(dialogDao.getIs_read());
						data.add(message);
					}else{
						de_list.add(dialogDao.getDialog_id());
						Lastmsg_content.add(dialogDao.getMsg_content());
					}
					 if (dialogDao.getIs_read()) {
						 read.add(dialogDao.getDialog_id());
					}
				}
			}else{
				Message message = new Message();
				//给消息对象 赋值
				message.setMsg_content(dialogDao.getMsg_content());
				message.setDialog_id(dialogDao.getDialog_id());
				message.setOther_user_id(dialogDao.getOther_user_id());
				message.setMsg_time(dialogDao.getMsg_time());
				message.setUser_image(dialogDao.getHead_image());
				message.setUser_name(dialogDao.getUser_name());
				message.setIs_read(dialogDao.getIs_read());
				data.add(message);
				break;
			}
		}
		// Reversal puts the row read last at the top of the list.
		Collections.reverse(data);//反转

	}
	/**
	 * 对已读未读 和删除过的数据进行比对，以数据库为标准
	 */
	public List<Message> RejectDeleteData(List<Message> messages){
		// de_list and Lastmsg_content are parallel lists filled by FindData and DeleteItem; when
		// both are empty nothing is filtered.
		for (int i = 0; i < de_list.size(); i++) {
			for (int j = 0; j < messages.size(); j++) {
				Message message = messages.get(j);
				// Both id and content must match, so a deleted dialog with a newer message
				// (content "new" versus stored "hi") is kept.
				if (de_list.get(i).equals(message.getDialog_id())  
						&& Lastmsg_content.get(i).equals(message.getMsg_content())) {//如果消息的id 相同 并且 相同的内容的（用于验证同一条消息）就从list里面移除掉，不显示给用户
						messages.remove(j);
				}
				
			}
		}
		// 检查Sqlit里面读取的 is_read标签是否是全部设置读了
				for (int i = 0; i < messages.size(); i++) {
					Message message = messages.get(i);
					
					//创建数据库流
					de.greenrobot.dao.query.QueryBuilder<DialogDao> queryBuilder = dialogdao.queryBuilder();
					//WHERE 后面的条件
					queryBuilder.where(DialogDaoDao.Properties.Other_user_id.eq(message.getOther_user_id()));
					//得到的数据存放到表的列表里面
					List<DialogDao> list = queryBuilder.list();
					for (DialogDao dialogDao : list) {
						
						// Read only if the row is read and holds the same text: row read with "hi"
						// and message "hi" gives read, message "new" gives unread.
						if (dialogDao.getIs_read() && dialogDao.getMsg_content().equals(message.getMsg_content())) {
							message.setIs_read(true);
						}else{
							message.setIs_read(false);
						}
					}
					
					// table_msg is overwritten each pass, so it ends reflecting only the last
					// message.
					if (message.isIs_read()) {
						table_msg=false;
					}else{
						table_msg=true;
					}
					
				}
				return messages;
	}
	
	/**
	 * 改变对话的状态
	 */
	public void changSqlitbehavier(String dialog_id,String content){
		//在这里改变对话的信息。//创建数据流
				de.greenrobot.dao.query.QueryBuilder<DialogDao> querybulider = dialogdao.queryBuilder();
				// Matching rows are marked read, undeleted and given the current content, so
				// RejectDeleteData later treats that same content as read.
				querybulider.where(DialogDaoDao.Properties.Dialog_id.eq(dialog_id));
				//把查询出来的数据存放到容器里面
				List<DialogDao> list = querybulider.list();
			//遍历 修改数据流数据
				for (DialogDao dialogDao : list) {
					dialogDao.setIs_read(true);
					dialogDao.setMsg_content(content);
					dialogDao.setIs_delete(false);
					dialogdao.insertOrReplace(dialogDao);
				}
				
				// The caller has already set the item read in memory; this only redraws the list.
				msgListAdapter.table_msg=false;
				msgListAdapter.notifyDataSetChanged();
	}
	/**
	 * 网络断开
	 */
	private void netdisable(){
		// onRefreshComplete and the toast run in onPostExecute, a later main-thread callback,
		// instead of inside the refresh call.
		new NetDisableTask(this).execute();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建 200 毫秒后：未登录时提示登录
	 */
	static class ShowPromptRunnable implements Runnable {
		private final MessageFragment fragment;

		ShowPromptRunnable(MessageFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// The fragment may have been detached during the 200 ms delay, so the activity is
			// checked first.
			if (fragment.getActivity() != null
					&& TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
				ToastUtil.showMessage(fragment.getActivity(), "登陆才能发送消息");
			}
		}
	}

	/**
	 * 下拉刷新第一页，上拉加载下一页
	 */
	static class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private final MessageFragment fragment;

		RefreshListener(MessageFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			fragment.index = 1;
			fragment.queryMsgList(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Index goes up before the request, e.g. from 1 to 2, so the handler appends.
			fragment.index++;
			fragment.queryMsgList(true);
		}
	}

	/**
	 * 点击会话：标为已读，进入聊天（列表有一行头部，数据下标为 position - 1）
	 */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final MessageFragment fragment;

		ItemClickListener(MessageFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the header row; positions past data.size() have no item.
			if (position < 1 || position > fragment.data.size()) {
				return;
			}
			Message message = fragment.data.get(position - 1);
			// The in-memory item is marked read first, then the database rows are updated.
			message.setIs_read(true);
			fragment.changSqlitbehavier(message.getDialog_id(), message.getMsg_content());
			Intent intent = new Intent(fragment.getActivity(), ChatDetailActivity.class);
			intent.putExtra("dialog_id", message.getDialog_id());
			intent.putExtra("other_user_id", message.getOther_user_id());
			intent.putExtra("title", message.getUser_name());
			intent.putExtra("head_url", message.getUser_image());
			// A null type is sent as an empty string.
			intent.putExtra("type", message.getType() == null ? "" : message.getType());
			intent.putExtra("zy_id", message.getZy_id());
			fragment.startActivity(intent);
		}
	}

	/**
	 * 长按会话：确认后删除
	 */
	static class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final MessageFragment fragment;

		ItemLongClickListener(MessageFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
				long id) {
			if (position < 1 || position > fragment.data.size()) {
				return false;
			}
			// The shared dialog's delete listener is replaced on each long press, so it acts on
			// the row pressed last.
			fragment.dialog.setOnDeleteListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.DeleteItem(position, fragment.data.get(position - 1).getDialog_id());
				}
			});
			fragment.dialog.show();
			// Returning true consumes the long press so no item click follows.
			return true;
		}
	}

	/**
	 * 附近的人
	 */
	static class NearbyClickListener implements View.OnClickListener {
		private final MessageFragment fragment;

		NearbyClickListener(MessageFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.Msg_jumpToTargetClass(SearchResultActivity.class, true);
		}
	}

	/**
	 * chat/queryDialogs 的回应：第一页替换列表并缓存，之后的页追加
	 */
	static class DialogsResponseHandler extends MyAsyncHttpResponseHandler {
		private final MessageFragment fragment;

		DialogsResponseHandler(MessageFragment fragment, Context context, String tip) {
			super(context, tip);
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(String json) {
			super.onSuccess(json);
			// A reply that JsonUtil does not report as success, or that parses to null, leaves the
			// list unchanged.
			if (!JsonUtil.isReturnSuccess(json)) {
				return;
			}
			List<Message> list = ParseMessage.parse_msg(json);
			if (list == null) {
				return;
			}
			if (fragment.index == 1) {
				fragment.freshListView(list);
				// A copy of data after filtering is cached, so the cache holds the filtered first
				// page.
				fragment.aCache.put(fragment.cache_name, new ArrayList<Message>(fragment.data));
			} else {
				fragment.refreshLoadMoreListView(list);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// The list leaves its refreshing state when the request finishes.
			fragment.Msg_listview.onRefreshComplete();
		}
	}

	/**
	 * 没有网络：结束刷新状态并提示
	 */
	static class NetDisableTask extends AsyncTask<Void, Void, Void> {
		private final MessageFragment fragment;

		NetDisableTask(MessageFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Nothing runs in the background; the task only defers onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			fragment.Msg_listview.onRefreshComplete();
			if (fragment.getActivity() != null) {
				ToastUtil.showMessage(fragment.getActivity(), "网络不通");
			}
		}
	}

}
