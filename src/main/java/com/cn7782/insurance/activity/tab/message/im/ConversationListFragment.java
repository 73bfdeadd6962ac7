/*
 * Shows the chat conversation list on top of the EaseUI list fragment, opening ChatActivity for a
 * tapped conversation and a nearby-people search from the list's search action. It publishes
 * itself through the static imMainFragment when its view is built. It clears the inherited
 * conversationList before the superclass sets up the view, and adds a long-press menu that deletes
 * a conversation. On each resume it works out whether anything is unread, checking conversations
 * first and then pending invite messages, stores that flag in preferences and then asks
 * MainTabActivity to change its tab.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.home.search.SearchResultActivity;
import com.cn7782.insurance.db.imdb.InviteMessgeDao;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseConversationListFragment;

import java.util.HashMap;
import java.util.Map;

public class ConversationListFragment extends EaseConversationListFragment {
	
	/**
	 * Set to the newest instance in onCreateView, so other screens can reach the fragment whose
	 * view was built last.
	 */
	public static ConversationListFragment imMainFragment;
	
	private String userid = "";
	
	private BaseApplication application;
	
	private InviteMessgeDao inviteMessgeDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private Activity pActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.pActivity = activity;
	}
	
	@Override
	protected void initView() {
		super.initView();
		// The stored user id is read each time the view is initialised.
		userid = SharepreferenceUtil.getUserId();
		setConversationListItemClickListener(new EaseConversationListItemClickListener() {
					
			@Override
			public void onListItemClicked(EMConversation conversation) {
				// The conversation's user name is passed as the "userId" extra, which selects the
				// peer ChatActivity opens.
				startActivity(new Intent(getActivity(),ChatActivity.class)
				.putExtra("userId", conversation.getUserName()));
			}
		});
		setSearchNearbyClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 jumpToTargetClass();
			};
		});
		
	}

	@Override
	protected EMConversation getKeFuConversation() {
		EMConversation conversation = null;
		try {
			conversation = EMChatManager.getInstance().getConversation(
					"bxkefu");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conversation;
	}
	
	View parent = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		parent =  super.onCreateView(inflater, container, savedInstanceState);
		imMainFragment = this;
		// The list is emptied here and again in setUpView, so it starts empty before the
		// superclass sets up the view.
		conversationList.clear();
		return parent;
	}
	
	@Override
	protected void setUpView() {
		// Long presses on list rows open the menu inflated in onCreateContextMenu.
		registerForContextMenu(conversationListView);
		conversationList.clear();
		
		// 设置头标题
		titleBar.setTitle("消息");
		super.setUpView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// For example, with unread counts 0, 2 and 0 the loop stops at the second conversation and
		// stores true; with all zeros it stores false, and refreshcontact may then overwrite that
		// with true when invites are unread.
		boolean unread = false;
		for (int i = 0; i < conversationList.size(); i++) {
			if(conversationList.get(i).getUnreadMsgCount() > 0)
			{
				unread = true;
				break;
			}
		}
		SharepreferenceUtil.setUnReadMsg(unread);
		if(!unread)
		{
			refreshcontact();
		}

		// Runs only after the unread flag has been written to preferences.
		MainTabActivity.maintabActivity.changeTab();

	}
	
	/**
	 * Sets the preference flag from the invite-message table alone: true when it holds unread
	 * entries, false otherwise; the DAO is created on first use and reused afterwards.
	 */
	private void refreshcontact(){
		if(inviteMessgeDao == null){
			inviteMessgeDao = new InviteMessgeDao(getActivity());
		}
		if(inviteMessgeDao.getUnreadMessagesCount() > 0){
			SharepreferenceUtil.setUnReadMsg(true);
		}else{
			SharepreferenceUtil.setUnReadMsg(false);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only the delete item is handled here; every other item returns straight from the
		// superclass, so the final return always yields true.
		boolean handled = false;
		boolean deleteMessage = false;
		if (item.getItemId() == R.id.delete_conversation){
		    handled = true;
		    deleteMessage = true;
		} else {
		    return super.onContextItemSelected(item);
		}
		// The menu's adapter position picks the conversation, which is deleted together with its
		// messages because deleteMessage is true; the list is refreshed even when no conversation
		// was found.
		EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		if (tobeDeleteCons != null) {
		    EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
		}
		refresh();
		return handled ? true : super.onContextItemSelected(item);
	}
	
	/**
	 * 跳转到指定的页面
	 */
	private void jumpToTargetClass() {
			// The search opens only when both stored coordinates are present: "lng" is sent as
			// addr_jd and "lat" as addr_wd; if either is empty a toast is shown and nothing
			// starts.
			Intent intent = new Intent(getActivity(),SearchResultActivity.class);
			intent.putExtra("iname", "刘");
			intent.putExtra("nearBy", true);
			intent.putExtra("title", "附近的人");
			intent.putExtra("is_msg", false);
		
			String addr_jd = SharepreferenceUtil.getPrefrerences("lng");
			String addr_wd = SharepreferenceUtil.getPrefrerences("lat");
			if (TextUtils.isEmpty(addr_wd) || TextUtils.isEmpty(addr_jd)) {
				ToastUtil.showMessage(getActivity(), "没有定位到您当前的位置");
			} else {
				intent.putExtra("addr_jd", addr_jd);
				intent.putExtra("addr_wd",addr_wd );
				startActivity(intent);
			}
	}
	
	private Map<String, EaseUser> getContacts() {
		Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();

		// 设置某个联系人的基本属性
		for (int i = 1; i <= 10; i++) {
			EaseUser user = new EaseUser("easeuitest" + i);
			contacts.put("easeuitest" + i, user);
		}
		return contacts;
	}
}
