/*
 * Lazily opens the greenDAO chat database once and hands the same DaoSession to every caller; the
 * method is synchronized so concurrent first calls still build only one session.
 */
package com.cn7782.insurance.db;

import android.content.Context;

import com.cn7782.insurance.dao.ChatDao.DaoMaster;
import com.cn7782.insurance.dao.ChatDao.DaoSession;

/**
 * 聊天记录数据库（greenDAO）的会话，整个进程共用一个。
 */
public class GreenDaoUtil {

	private static final String DB_NAME = "insurance_chat_db";

	private static DaoSession daoSession;

	public static synchronized DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			// The application context is used so the cached helper does not hold on to the
			// caller's Activity.
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
					context.getApplicationContext(), DB_NAME, null);
			DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}
}
