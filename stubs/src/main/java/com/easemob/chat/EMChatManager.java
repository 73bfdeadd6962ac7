// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat manager. In place of the chat server it keeps, in memory, every user's conversations
 * by peer name. Sending stores the message in the sender's conversation with the receiver and a
 * received, unread copy in the receiver's conversation with the sender; the receiver gets it as an
 * offline message at its next login (only one user is logged in at a time in the app). Login takes
 * any non-empty user name and password. Callbacks and events run on the main thread.
 */
public class EMChatManager {

	/** Error code of a login without user name or password. */
	public static final int ERROR_INVALID_USER_NAME_OR_PASSWORD = 202;

	private static EMChatManager instance;

	/** The logged-in user, null when logged out. */
	private String currentUser;

	/** Owner name ("" while logged out) to that owner's conversations by peer name. */
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();

	/** Messages received while their receiver was logged out, by receiver name. */
	private final Map<String, List<EMMessage>> offlineMessages = new HashMap<String, List<EMMessage>>();

	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/** The logged-in user name, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/**
	 * Logs the user in when user name and password are not empty (onSuccess), else onError. At
	 * login the messages that arrived meanwhile are handed to the listeners as EventOfflineMessage
	 * and the contact invitations to the contact listener.
	 */
	public void login(final String username, final String password, final EMCallBack callback) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			postToMain(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(ERROR_INVALID_USER_NAME_OR_PASSWORD, "用户名或密码为空");
					}
				}
			});
			return;
		}
		final List<EMMessage> offline;
		synchronized (this) {
			currentUser = username;
			offline = offlineMessages.remove(username);
		}
		postToMain(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
		if (offline != null && !offline.isEmpty()) {
			fireEvent(EMNotifierEvent.Event.EventOfflineMessage, offline);
		}
		EMContactManager.getInstance().deliverInvitations(username);
	}

	/** Logs the user out; the conversations stay stored for the next login. */
	public void logout(final EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		postToMain(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	/** Connected means logged in here: the in-memory store is always reachable. */
	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	private Map<String, EMConversation> store(String owner) {
		String key = owner == null ? "" : owner;
		Map<String, EMConversation> store = stores.get(key);
		if (store == null) {
			store = new LinkedHashMap<String, EMConversation>();
			stores.put(key, store);
		}
		return store;
	}

	private static EMConversation conversationIn(Map<String, EMConversation> store, String username) {
		String key = username == null ? "" : username;
		EMConversation conversation = store.get(key);
		if (conversation == null) {
			conversation = new EMConversation(key);
			store.put(key, conversation);
		}
		return conversation;
	}

	/** The logged-in user's conversation with username, created when there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		return conversationIn(store(currentUser), username);
	}

	/** All conversations of the logged-in user by peer name (a copy). */
	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(store(currentUser));
	}

	/**
	 * Sends the message to its receiver (setReceipt): stores it in the sender's conversation and
	 * delivers an unread copy to the receiver. Throws when logged out or without receiver.
	 */
	public void sendMessage(EMMessage message) throws EaseMobException {
		String to = message.getTo();
		synchronized (this) {
			if (currentUser == null) {
				throw new EaseMobException("未登录，消息发送失败");
			}
			if (TextUtils.isEmpty(to)) {
				throw new EaseMobException("没有接收人，消息发送失败");
			}
			message.setFrom(currentUser);
			message.direct = EMMessage.Direct.SEND;
			message.setUnread(false);
			if (message.getMsgTime() == 0) {
				message.setMsgTime(System.currentTimeMillis());
			}
			conversationIn(store(currentUser), to).addMessage(message);
			if (!to.equals(currentUser)) {
				EMMessage received = message.copyForReceiver();
				conversationIn(store(to), currentUser).addMessage(received);
				List<EMMessage> pending = offlineMessages.get(to);
				if (pending == null) {
					pending = new ArrayList<EMMessage>();
					offlineMessages.put(to, pending);
				}
				pending.add(received);
			}
		}
		fireEvent(EMNotifierEvent.Event.EventDeliveryAck, message);
	}

	/** Removes the logged-in user's conversation with username; true when there was one. */
	public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		EMConversation removed = store(currentUser).remove(username);
		if (removed != null && deleteMessages) {
			removed.clear();
		}
		return removed != null;
	}

	/** The conversations already live in memory: nothing to load. */
	public void loadAllConversations() {
	}

	public void registerEventListener(EMEventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** Unread messages over all conversations of the logged-in user. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : store(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	private void fireEvent(EMNotifierEvent.Event event, Object data) {
		final EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
		for (final EMEventListener listener : listeners) {
			postToMain(new Runnable() {
				@Override
				public void run() {
					listener.onEvent(notifierEvent);
				}
			});
		}
	}

	static void postToMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
