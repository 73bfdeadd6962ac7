/*
 * Writes single contacts to the local friend table through the shared IMDBManager singleton;
 * saving an existing username replaces its row.
 */
package com.cn7782.insurance.db.imdb;

import android.content.Context;

import com.easemob.easeui.domain.EaseUser;

/**
 * 本地好友表的操作
 */
public class UserDao {

	private IMDBManager manager;

	public UserDao(Context context) {
		manager = IMDBManager.getInstance(context);
	}

	public void saveContact(EaseUser user) {
		manager.saveContact(user);
	}

	public void deleteContact(String username) {
		manager.deleteContact(username);
	}
}
