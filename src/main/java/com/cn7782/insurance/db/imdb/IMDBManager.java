/*
 * Keeps chat contacts, friend-invite messages and an unread-invite counter in one SQLite file for
 * the whole process. A single instance, created on the first getInstance call from the application
 * context, owns the open helper. Every data method is synchronized on that instance, so reads and
 * writes run one at a time. The package-private methods are reached through InviteMessgeDao and
 * UserDao; only the two contact-list methods are public. Invite statuses are stored as enum
 * ordinals and read back by index.
 */
package com.cn7782.insurance.db.imdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.model.InviteMessage;
import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 环信相关的本地数据库：好友列表、好友邀请消息及其未读数。
 */
public class IMDBManager {

	private static final String DB_NAME = "insurance_im.db";
	private static final int DB_VERSION = 1;

	static final String CONTACT_TABLE = "im_contacts";
	static final String CONTACT_USERNAME = "username";
	static final String CONTACT_NICK = "nick";
	static final String CONTACT_AVATAR = "avatar";

	static final String INVITE_TABLE = "im_invite_messages";
	static final String INVITE_ID = "id";
	static final String INVITE_FROM = "username";
	static final String INVITE_GROUP_ID = "groupid";
	static final String INVITE_REASON = "reason";
	static final String INVITE_STATUS = "status";
	static final String INVITE_TIME = "time";

	static final String UNREAD_TABLE = "im_invite_unread";
	static final String UNREAD_COUNT = "unread_count";

	/**
	 * Set once and never cleared; the Context passed on any later call is ignored.
	 */
	private static IMDBManager instance;

	private IMDbOpenHelper dbHelper;

	private IMDBManager(Context context) {
		dbHelper = new IMDbOpenHelper(context.getApplicationContext());
	}

	public static IMDBManager getInstance() {
		return getInstance(BaseApplication.getInstance());
	}

	static synchronized IMDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new IMDBManager(context);
		}
		return instance;
	}

	/** 用新的好友列表替换本地保存的好友 */
	public synchronized void saveContactList(List<EaseUser> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		// The delete and all the inserts share one transaction: if anything throws before
		// setTransactionSuccessful, endTransaction rolls back and the previous list survives.
		try {
			db.delete(CONTACT_TABLE, null, null);
			for (EaseUser user : contactList) {
				// replace keys on the username primary key, so a username repeated in the list
				// keeps only its last entry.
				db.replace(CONTACT_TABLE, null, toValues(user));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 本地保存的好友，以用户名为键 */
	public synchronized Map<String, EaseUser> getContactList() {
		// Keyed by username, which is the table's primary key, so each stored row gives exactly
		// one entry.
		Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(CONTACT_TABLE, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex(CONTACT_USERNAME));
				EaseUser user = new EaseUser(username);
				user.setNick(cursor.getString(cursor.getColumnIndex(CONTACT_NICK)));
				user.setAvatar(cursor.getString(cursor.getColumnIndex(CONTACT_AVATAR)));
				users.put(username, user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	synchronized void saveContact(EaseUser user) {
		dbHelper.getWritableDatabase().replace(CONTACT_TABLE, null, toValues(user));
	}

	synchronized void deleteContact(String username) {
		dbHelper.getWritableDatabase().delete(CONTACT_TABLE, CONTACT_USERNAME + "=?",
				new String[] { username });
	}

	/** 保存一条邀请消息，返回它的 id */
	synchronized Integer saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put(INVITE_FROM, message.getFrom());
		values.put(INVITE_GROUP_ID, message.getGroupId());
		values.put(INVITE_REASON, message.getReason());
		values.put(INVITE_TIME, message.getTime());
		// Stores the enum ordinal, e.g. BEAGREED as 1, so reordering InviteMesageStatus changes
		// the meaning of rows already saved; a null status stays NULL.
		values.put(INVITE_STATUS, message.getStatus() == null ? null : message.getStatus().ordinal());
		// insert returns -1 on failure, and that value is then written back as the message id and
		// returned.
		long id = dbHelper.getWritableDatabase().insert(INVITE_TABLE, null, values);
		message.setId((int) id);
		return (int) id;
	}

	synchronized List<InviteMessage> getMessagesList() {
		List<InviteMessage> messages = new ArrayList<InviteMessage>();
		Cursor cursor = dbHelper.getReadableDatabase().query(INVITE_TABLE, null, null, null, null,
				null, INVITE_ID + " desc");
		try {
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				msg.setId(cursor.getInt(cursor.getColumnIndex(INVITE_ID)));
				msg.setFrom(cursor.getString(cursor.getColumnIndex(INVITE_FROM)));
				msg.setGroupId(cursor.getString(cursor.getColumnIndex(INVITE_GROUP_ID)));
				msg.setReason(cursor.getString(cursor.getColumnIndex(INVITE_REASON)));
				msg.setTime(cursor.getLong(cursor.getColumnIndex(INVITE_TIME)));
				int statusIndex = cursor.getColumnIndex(INVITE_STATUS);
				// A NULL status column leaves the message status null instead of mapping it to the
				// first constant.
				if (!cursor.isNull(statusIndex)) {
					msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(statusIndex)]);
				}
				messages.add(msg);
			}
		} finally {
			cursor.close();
		}
		return messages;
	}

	synchronized void deleteMessage(String from) {
		// Removes every invite from that user, not a single message.
		dbHelper.getWritableDatabase().delete(INVITE_TABLE, INVITE_FROM + "=?",
				new String[] { from });
	}

	synchronized int getUnreadNotifyCount() {
		Cursor cursor = dbHelper.getReadableDatabase().query(UNREAD_TABLE,
				new String[] { UNREAD_COUNT }, null, null, null, null, null);
		try {
			// An empty table reads as 0 unread.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	synchronized void setUnreadNotifyCount(int count) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(UNREAD_COUNT, count);
		// Keeps the table at one row: update touches every row, and an insert happens only when
		// nothing was updated. The first call writes the row and later calls overwrite it.
		if (db.update(UNREAD_TABLE, values, null, null) == 0) {
			db.insert(UNREAD_TABLE, null, values);
		}
	}

	private static ContentValues toValues(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put(CONTACT_USERNAME, user.getUsername());
		values.put(CONTACT_NICK, user.getNick());
		values.put(CONTACT_AVATAR, user.getAvatar());
		return values;
	}

	/**
	 * Creates all three tables at version 1; onUpgrade does nothing, so raising DB_VERSION would
	 * leave the existing schema unchanged.
	 */
	private static class IMDbOpenHelper extends SQLiteOpenHelper {

		IMDbOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + CONTACT_TABLE + " (" + CONTACT_USERNAME
					+ " TEXT PRIMARY KEY, " + CONTACT_NICK + " TEXT, " + CONTACT_AVATAR + " TEXT)");
			db.execSQL("create table " + INVITE_TABLE + " (" + INVITE_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + INVITE_FROM + " TEXT, "
					+ INVITE_GROUP_ID + " TEXT, " + INVITE_REASON + " TEXT, " + INVITE_STATUS
					+ " INTEGER, " + INVITE_TIME + " INTEGER)");
			db.execSQL("create table " + UNREAD_TABLE + " (" + UNREAD_COUNT + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
