/*
 * Gives the chat layer its local contacts from IMDBManager and records, through
 * IMPreferenceManager, whether groups, contacts and the blacklist have synced. The constructor
 * initializes IMPreferenceManager, which is what lets the sync setters below call getInstance
 * without it throwing.
 */
package com.cn7782.insurance.util.immanage;

import android.content.Context;

import com.cn7782.insurance.db.imdb.IMDBManager;
import com.easemob.easeui.domain.EaseUser;

import java.util.Map;

/**
 * 环信数据：本地好友和同步状态
 */
public class DemoModel {

	protected Context context;

	public DemoModel(Context context) {
		this.context = context;
		IMPreferenceManager.init(context);
	}

	/** 本地保存的好友，以用户名为键 */
	public Map<String, EaseUser> getContactList() {
		return IMDBManager.getInstance().getContactList();
	}

	public void setGroupsSynced(boolean synced) {
		IMPreferenceManager.getInstance().setGroupsSynced(synced);
	}

	public void setContactSynced(boolean synced) {
		IMPreferenceManager.getInstance().setContactSynced(synced);
	}

	public void setBlacklistSynced(boolean synced) {
		IMPreferenceManager.getInstance().setBlacklistSynced(synced);
	}
}
