/*
 * Gives access to invite messages and their unread counter by forwarding each call to the shared
 * IMDBManager, so every caller shares its locking.
 */
package com.cn7782.insurance.db.imdb;

import android.content.Context;

import com.cn7782.insurance.model.InviteMessage;

import java.util.List;

/**
 * 好友邀请消息表的操作
 */
public class InviteMessgeDao {

	private IMDBManager manager;

	public InviteMessgeDao(Context context) {
		// Every instance binds to the same singleton, whatever context is passed.
		manager = IMDBManager.getInstance(context);
	}

	/** 保存邀请消息，返回消息 id */
	public Integer saveMessage(InviteMessage message) {
		return manager.saveMessage(message);
	}

	public List<InviteMessage> getMessagesList() {
		return manager.getMessagesList();
	}

	/** 删除来自该用户的邀请消息 */
	public void deleteMessage(String from) {
		manager.deleteMessage(from);
	}

	public int getUnreadMessagesCount() {
		return manager.getUnreadNotifyCount();
	}

	public void saveUnreadMessageCount(int count) {
		manager.setUnreadNotifyCount(count);
	}
}
