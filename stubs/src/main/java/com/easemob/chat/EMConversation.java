// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The logged-in user's conversation with one other user: its messages in the order they were
 * stored, their read state and a free ext field (the app keeps the peer's nick, avatar and type
 * there as JSON). Kept in memory by EMChatManager.
 */
public class EMConversation {

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private String extField = "";

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** The other user of the conversation. */
	public String getUserName() {
		return userName;
	}

	/** Conversations here are one-to-one only. */
	public boolean isGroup() {
		return false;
	}

	public synchronized void setExtField(String extField) {
		this.extField = extField == null ? "" : extField;
	}

	/** The ext field, "" when never set. */
	public synchronized String getExtField() {
		return extField;
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** The newest message, or null when the conversation has none. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Removes the message with this id. */
	public synchronized void removeMessage(String msgId) {
		Iterator<EMMessage> it = messages.iterator();
		while (it.hasNext()) {
			EMMessage message = it.next();
			if (message.getMsgId() != null && message.getMsgId().equals(msgId)) {
				it.remove();
			}
		}
	}

	/** Number of received messages not read yet. */
	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}

	synchronized void clear() {
		messages.clear();
	}
}
