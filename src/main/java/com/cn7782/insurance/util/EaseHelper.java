/*
 * Central wrapper around the Easemob chat SDK and EaseUI, kept as a lazily created singleton. init
 * must run first: when EaseUI accepts the context, it creates the DAOs, the preference and profile
 * managers, the contact listener and the local broadcast manager that the other methods depend on.
 * After login loads groups and conversations, MyContactListener keeps the contact map, the contact
 * table and the invite-message table in step with server events, and broadcasts
 * action_contact_changed so screens refresh. The chat-opening methods store the peer's name,
 * avatar and type as JSON in the conversation's ext field, and the profile provider set by
 * setProvider reads them back.
 */
package com.cn7782.insurance.util;

import com.cn7782.insurance.http.HttpClient;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cn7782.insurance.activity.tab.message.im.ChatActivity;
import com.cn7782.insurance.activity.tab.more.LoginActivity;
import com.cn7782.insurance.db.imdb.InviteMessgeDao;
import com.cn7782.insurance.db.imdb.UserDao;
import com.cn7782.insurance.model.InviteMessage;
import com.cn7782.insurance.util.immanage.DemoModel;
import com.cn7782.insurance.util.immanage.IMPreferenceManager;
import com.cn7782.insurance.util.immanage.UserProfileManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环信工具类
 * 
 */
public class EaseHelper {

	/**
	 * Created on the first call to getinstance and shared by every later caller.
	 */
	private static EaseHelper instance;

	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;
	/**
	 * EaseUI封装了大多数会话界面需要的相关逻辑
	 */
	private EaseUI easeUI;

	/**
	 * Prevents a second contact listener from being set; reset clears it, so the next
	 * registerGroupAndContactListener call installs a new listener.
	 */
	private boolean isGroupAndContactListenerRegisted;

	private LocalBroadcastManager broadcastManager;

	/**
	 * In-memory contact cache; when logged in, getContactList clears it and then points it at the
	 * map returned by DemoModel.
	 */
	private Map<String, EaseUser> contactList = new HashMap<String, EaseUser>();

	private Context appContext;

	private DemoModel demoModel = null;

	/**
	 * Both sync listener lists are created in setGlobalListeners, so they exist only after init
	 * has succeeded.
	 */
	private List<DataSyncListener> syncContactsListeners;

	private List<DataSyncListener> syncBlackListListeners;

	/**
	 * 用户档案管理逻辑
	 */
	private UserProfileManager userProManager;

	public static EaseHelper getinstance() {
		if (instance == null) {
			instance = new EaseHelper();
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		// Everything below runs only when EaseUI.init returns true; otherwise every field set here
		// stays null.
		if (EaseUI.getInstance().init(context)) {
			appContext = context;
			demoModel = new DemoModel(context);
			initDbDao();
			easeUI = EaseUI.getInstance();
			IMPreferenceManager.init(context);
			// 启动用户相关逻辑处理
			getUserProfileManager().init(context);
			// 设置全局监听
			setGlobalListeners();
			// Set last, yet every contact callback relies on it to send its refresh broadcast.
			broadcastManager = LocalBroadcastManager.getInstance(appContext);
		}
	}

	private void initDbDao() {
		inviteMessgeDao = new InviteMessgeDao(appContext);
		userDao = new UserDao(appContext);
	}

	protected void setGlobalListeners() {
		// Recreating the lists here drops any sync listeners that were added earlier.
		syncContactsListeners = new ArrayList<EaseHelper.DataSyncListener>();
		syncBlackListListeners = new ArrayList<EaseHelper.DataSyncListener>();

		// 通知sdk，app初始化完成
		EMChat.getInstance().setAppInited();
		registerGroupAndContactListener();
	}

	/**
	 * 登陆环信
	 * 
	 * @param username
	 * @param pwd
	 */
	public void login(String username, String pwd, final Activity activity) {
		// An empty name or password skips the login without any message.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			EMChatManager.getInstance().login(username, pwd, new EMCallBack() {
				@Override
				public void onSuccess() {
					// 在主线程加载
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// 加载所有群组到内存
							EMGroupManager.getInstance().loadAllGroups();
							// 加载所有会话到内存
							EMChatManager.getInstance().loadAllConversations();
							LogUtil.d("klo", "环信登录成功");
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					LogUtil.d("klo", "环信onErrorcode---" + code);
					LogUtil.d("klo", "环信onErrormessage---" + message);
				}
			});
		}
	}

	/**
	 * 设置头像昵称
	 */
	public void setProvider() {
		EaseUI easeUI = EaseUI.getInstance();
		easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

			@Override
			public EaseUser getUser(String username) {
				// Profiles come from three sources: the logged-in user's own name takes avatar and
				// nickname from shared preferences, the literal bxkefu gets a fixed expert-service
				// nickname and avatar, and anyone else reads nick_name and avatar from the
				// conversation ext field written by the openChatActivity methods.
				EaseUser user = new EaseUser(username);
				String im_user_name = SharepreferenceUtil.getPrefrerences("im_user_name");
				if (im_user_name.equals(username)) {
					String avatar = SharepreferenceUtil.getPrefrerences("headUrl");
					user.setAvatar(ImageUrlUtil.ImageUrlSplice(avatar));
					user.setNick(SharepreferenceUtil.getPrefrerences("nick_name"));
				} else {
					// 对于自定义的扩展属性，解析为json格式即可
					if (!"bxkefu".equals(username)) {
						EMConversation conversation = EMChatManager.getInstance().getConversation(username);
						String extInfo = conversation.getExtField();
						// With an empty ext field the user has only the username; if nick_name is
						// missing, the JSON error is printed and no nickname or avatar is set.
						if (!TextUtils.isEmpty(extInfo)) {
							JSONObject jo;
							try {
								jo = new JSONObject(extInfo);
								user.setNick(jo.getString("nick_name"));
								String avatar = jo.getString("avatar");
								if (!TextUtils.isEmpty(avatar)) {
									user.setAvatar(avatar);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						//专家客服
						user.setNick("保险专家客服");
						user.setAvatar(HttpClient.server("http://www.insurance-app.example/insu-web/upload/2015-10-9/1444351092909.jpg"));
					}

				}
				return user;
			}
		});
	}

	/**
	 * 退出环信
	 */
	public void logout() {
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// Sync state is reset only on a successful logout; progress and errors are
				// ignored.
				EaseHelper.this.reset();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});
	}

	/**
	 * 未登录的情况下跳转到客户聊天对话聊天页面
	 * 
	 * @param context
	 * @param imUserId
	 *            环信ID
	 * @param nickName
	 * @param headUrl
	 * @param authenType
	 *            用户身份
	 */
	public void openChatActivity_unlogin(Context context, String imUserId, String nickName, String headUrl,
			String authenType) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("nick_name", nickName);
			jo.put("avatar", headUrl);
			jo.put("user_type", authenType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The peer info is written to the conversation before the screen opens, so the profile
		// provider can already show the peer's nickname and avatar.
		EMChatManager.getInstance().getConversation(imUserId).setExtField(jo.toString());
		
		Intent intent_login=new Intent(context,LoginActivity.class);
		Intent intent_chat = new Intent(context, ChatActivity.class);
		intent_chat.putExtra("userId", imUserId);
		intent_chat.putExtra("nick_name", nickName);
		intent_chat.putExtra("user_type", authenType);
		intent_chat.putExtra("head_url", headUrl);
		intent_chat.putExtra("fristed", true);
		// startActivities places the last intent on top, so the login screen shows first and the
		// chat screen appears once login finishes.
		Intent[] intents={intent_chat,intent_login};
		context.startActivities(intents);
	}

	/**
	 * 客户聊天对话的聊天页面
	 * 
	 * @param context
	 * @param imUserId
	 *            环信ID
	 * @param nickName
	 * @param headUrl
	 * @param authenType
	 *            用户身份
	 */
	public void openChatActivity(Context context, String imUserId, String nickName, String headUrl, String authenType) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("nick_name", nickName);
			jo.put("avatar", headUrl);
			jo.put("user_type", authenType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EMChatManager.getInstance().getConversation(imUserId).setExtField(jo.toString());
		Intent intent_chat = new Intent(context, ChatActivity.class);
		intent_chat.putExtra("userId", imUserId);
		intent_chat.putExtra("nick_name", nickName);
		intent_chat.putExtra("user_type", authenType);
		intent_chat.putExtra("head_url", headUrl);
		intent_chat.putExtra("fristed", true);
		
		context.startActivity(intent_chat);
	}

	/**
	 * 群组和联系人监听
	 */
	public void registerGroupAndContactListener() {
		// Registration happens at most once until reset clears the flag.
		if (!isGroupAndContactListenerRegisted) {
			EMContactManager.getInstance().setContactListener(new MyContactListener());
			isGroupAndContactListenerRegisted = true;
		}
	}

	/**
	 * 获取联系人列表
	 * 
	 * @return
	 */
	public Map<String, EaseUser> getContactList() {
		// When logged out, the current cache is returned unchanged, even if it is empty.
		if (isLoggedIn()) {
			contactList.clear();
			contactList = demoModel.getContactList();
		}
		return contactList;
	}

	public void clearContactList() {
		contactList.clear();
	}

	/**
	 * 判断是否已经登陆环信
	 * 
	 * @return
	 */
	public boolean isLoggedIn() {
		return EMChat.getInstance().isLoggedIn();
	}

	private void notifyNewIviteMessage(InviteMessage msg) {
		if (inviteMessgeDao == null) {
			inviteMessgeDao = new InviteMessgeDao(appContext);
		}
		inviteMessgeDao.saveMessage(msg);
		//保存未读数，这里没有精确计算
		inviteMessgeDao.saveUnreadMessageCount(1);
		//提示有新消息
		getNotifier().viberateAndPlayTone(null);
	}
	/**
	 * Valid only after a successful init has set easeUI.
	 */
	public EaseNotifier getNotifier() {
		return easeUI.getNotifier();
	}

	/**
	 * 手动增加人员监听
	 * 
	 * @param listener
	 */
	public void addSyncContactListener(DataSyncListener listener) {
		if (listener == null) {
			return;
		}
		// Null and duplicate listeners are ignored.
		if (!syncContactsListeners.contains(listener)) {
			syncContactsListeners.add(listener);
		}
	}

	/**
	 * 移除人员监听
	 * 
	 * @param listener
	 */
	public void removeSyncContactListener(DataSyncListener listener) {
		if (listener == null) {
			return;
		}
		if (syncContactsListeners.contains(listener)) {
			syncContactsListeners.remove(listener);
		}
	}

	/**
	 * 联系人变化监听
	 */
	public class MyContactListener implements EMContactListener {

		@Override
		public void onContactAdded(List<String> usernameList) {
			// 保存增加的联系人
			Map<String, EaseUser> localUsers = getContactList();
			Map<String, EaseUser> toAddUsers = new HashMap<String, EaseUser>();
			for (String username : usernameList) {
				EaseUser user = new EaseUser(username);
				// 本地没有的联系人才保存
				if (!localUsers.containsKey(username)) {
					userDao.saveContact(user);
				}
				toAddUsers.put(username, user);
			}
			// localUsers is the same object as the contactList field, so putAll updates the cache
			// directly.
			localUsers.putAll(toAddUsers);
			
			//发送广播，刷新好友列表
			broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
		}

		@Override
		public void onContactDeleted(List<String> usernameList) {
			Map<String, EaseUser> localUsers = getContactList();
			for (String username : usernameList) {
				// Each deleted user is removed from the cache, from the user table and from the
				// stored invite messages.
				localUsers.remove(username);
				userDao.deleteContact(username);
				inviteMessgeDao.deleteMessage(username);
			}

			//发送广播，刷新好友列表
			broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
		}

		@Override
		public void onContactInvited(String username, String reason) {
			// 删除该用户之前的邀请记录
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();

			// Only friend invites, meaning those with no group id, from this user trigger the
			// delete, which removes that user's messages by name.
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(username)) {
					inviteMessgeDao.deleteMessage(username);
				}
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setReason(reason);
			// 设置相应status
			msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
			// The new invite is saved, counted as one unread message and announced by vibration
			// and tone before the refresh broadcast is sent.
			notifyNewIviteMessage(msg);
			broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
		}

		@Override
		public void onContactAgreed(String username) {
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
			// If any stored message is already from this user, the agreement is not recorded and
			// no broadcast is sent; onContactRefused follows the same rule.
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getFrom().equals(username)) {
					return;
				}
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
			notifyNewIviteMessage(msg);

			broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
		}

		@Override
		public void onContactRefused(String username) {
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getFrom().equals(username)) {
					return;
				}
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setStatus(InviteMessage.InviteMesageStatus.BEREFUSED);
			notifyNewIviteMessage(msg);
			broadcastManager.sendBroadcast(new Intent("action_contact_changed"));

		}
	}

	/**
	 * Callback for a finished sync, reporting success or failure; addSyncContactListener and
	 * removeSyncContactListener keep the contact-sync list of these.
	 */
	public interface DataSyncListener {
		/**
		 * 同步完成
		 * 
		 * @param success
		 *            true：成功。false，失败
		 */
		void onSyncComplete(boolean success);
	}

	/**
	 * 重置同步状态
	 */
	synchronized void reset() {
		// Clears the group, contact and blacklist sync flags, allows the contact listener to be
		// registered again and resets the profile manager; logout calls this after it succeeds.
		demoModel.setGroupsSynced(false);
		demoModel.setContactSynced(false);
		demoModel.setBlacklistSynced(false);

		isGroupAndContactListenerRegisted = false;

		getUserProfileManager().reset();
	}

	/**
	 * Created lazily on first use, which init triggers.
	 */
	public UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}

}
