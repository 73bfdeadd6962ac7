/*
 * Maps MessageDao entities to and from the fifteen-column SQLite table MessageDao for greenDAO.
 * createTable and dropTable manage the schema, bindValues copies an entity's fields into a
 * prepared statement, and the two readEntity forms rebuild or refill an entity from a cursor row.
 * updateKeyAfterInsert writes the generated row id back into the entity. The Properties ordinals,
 * the column order in createTable, the bind positions and the cursor offsets all follow one order
 * and must be changed together.
 */
package com.cn7782.insurance.dao.ChatDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class MessageDaoDao extends AbstractDao<MessageDao, Long>{

	/**
	 * Table name used by greenDAO; the SQL in createTable and dropTable repeats it as a literal,
	 * so a rename must change both.
	 */
	public static final String TABLENAME = "MessageDao";
	/**
	 * Each Property gives the column ordinal, the Java type, the entity field name, whether it is
	 * the primary key, and the SQL column name.
	 */
	public static class Properties {
        /**
         * The only property flagged as primary key; it maps to the _id column, which SQLite fills
         * in on insert when no id is bound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Dialog_id = new Property(1, String.class, "dialog_id", false, "DIALOG_ID");
        public final static Property Msg_id = new Property(2, String.class, "msg_id", false, "MSG_ID");
        public final static Property Msg_type = new Property(3, String.class, "msg_type", false, "MSG_TYPE");
        public final static Property Msg_title = new Property(4, String.class, "msg_title", false, "MSG_TITLE");
        public final static Property Msg_abstr = new Property(5, String.class, "msg_abstr", false, "MSG_ABSTR");
        public final static Property Chat_name = new Property(6, String.class, "chat_name", false, "CHAT_NAME");
        public final static Property Msg_content = new Property(7, String.class, "msg_content", false, "MSG_CONTENT");
        public final static Property Msg_image = new Property(8, String.class, "msg_image", false, "MSG_IMAGE");
        public final static Property Msg_url = new Property(9, String.class, "msg_url", false, "MSG_URL");
        public final static Property Msg_time = new Property(10, String.class, "msg_time", false, "MSG_TIME");
        public final static Property Send_user_id = new Property(11, String.class, "send_user_id", false, "SEND_USER_ID");
        /**
         * Boolean fields are stored as INTEGER 0 or 1, and NULL when the value is unset.
         */
        public final static Property Is_left = new Property(12, Boolean.class, "is_left", false, "IS_LEFT");
        public final static Property Head_image = new Property(13, String.class, "head_image", false, "HEAD_IMAGE");
        public final static Property Is_delete = new Property(14, Boolean.class, "is_delete", false, "IS_DELETE");
    }
	
	/**
	 * Constructor used when the DAO belongs to a DaoSession; the DaoConfig passed in carries the
	 * database and table settings the base class needs.
	 */
	public MessageDaoDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
	public MessageDaoDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
	
	@Override
    protected boolean isEntityUpdateable() {
        return true;
    }

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the SQL well formed: with ifNotExists true the statement starts
        // "CREATE TABLE IF NOT EXISTS 'MessageDao' (", with false it starts "CREATE TABLE
        // 'MessageDao' (".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has NOT NULL, so every field except the auto-assigned id may be stored as
        // NULL, which matches the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'MessageDao' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DIALOG_ID' TEXT," + // 1: dialog_id
                "'MSG_ID' TEXT," + // 2: msg_id
                "'MSG_TYPE' TEXT," + // 3: msg_type
                "'MSG_TITLE' TEXT," + // 4: msg_title
                "'MSG_ABSTR' TEXT," + // 5: msg_abstr
                "'CHAT_NAME' TEXT," + // 6: chat_name
                "'MSG_CONTENT' TEXT," + // 7: msg_content
                "'MSG_IMAGE' TEXT," + // 8: msg_image
                "'MSG_URL' TEXT," + // 9: msg_url
                "'MSG_TIME' TEXT," + // 10: msg_time
                "'SEND_USER_ID' TEXT," + // 11: send_user_id
                "'IS_LEFT' INTEGER," + // 12: is_left
                "'HEAD_IMAGE' TEXT," + // 13: head_image
                "'IS_DELETE' INTEGER);"); // 14: is_delete
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement is "DROP TABLE 'MessageDao'", and SQLite raises an
        // error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MessageDao'";
        db.execSQL(sql);
    }
    
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageDao entity) {
        // The statement is reused across entities and null fields are skipped below, so without
        // clearing, a null field would keep the previous entity's value; cleared parameters bind
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, so each field goes to its Properties ordinal plus one; a
            // null id leaves parameter 1 NULL and SQLite assigns a new row id.
            stmt.bindLong(1, id);
        }
 
        String dialog_id = entity.getDialog_id();
        if (dialog_id != null) {
            stmt.bindString(2, dialog_id);
        }
 
        String msg_id = entity.getMsg_id();
        if (msg_id != null) {
            stmt.bindString(3, msg_id);
        }
 
        String msg_type = entity.getMsg_type();
        if (msg_type != null) {
            stmt.bindString(4, msg_type);
        }
 
        String msg_title = entity.getMsg_title();
        if (msg_title != null) {
            stmt.bindString(5, msg_title);
        }
 
        String msg_abstr = entity.getMsg_abstr();
        if (msg_abstr != null) {
            stmt.bindString(6, msg_abstr);
        }
 
        String chat_name = entity.getChat_name();
        if (chat_name != null) {
            stmt.bindString(7, chat_name);
        }
 
        String msg_content = entity.getMsg_content();
        if (msg_content != null) {
            stmt.bindString(8, msg_content);
        }
 
        String msg_image = entity.getMsg_image();
        if (msg_image != null) {
            stmt.bindString(9, msg_image);
        }
 
        String msg_url = entity.getMsg_url();
        if (msg_url != null) {
            stmt.bindString(10, msg_url);
        }
 
        String msg_time = entity.getMsg_time();
        if (msg_time != null) {
            stmt.bindString(11, msg_time);
        }
 
        String send_user_id = entity.getSend_user_id();
        if (send_user_id != null) {
            stmt.bindString(12, send_user_id);
        }
 
        Boolean is_left = entity.getIs_left();
        if (is_left != null) {
            // true is stored as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(13, is_left ? 1L: 0L);
        }
 
        String head_image = entity.getHead_image();
        if (head_image != null) {
            stmt.bindString(14, head_image);
        }
 
        Boolean is_delete = entity.getIs_delete();
        if (is_delete != null) {
            stmt.bindLong(15, is_delete ? 1L: 0L);
        }
    }

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is the first column of the entity's block in the cursor; a NULL there yields a
		// null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected Long updateKeyAfterInsert(MessageDao entity, long rowId) {
		// Puts the new row id into the entity so later updates and deletes address the same row;
		// the returned value is used by the base class as the entity's key.
		entity.setId(rowId);
        return rowId;
	}
	@Override
	public MessageDao readEntity(Cursor cursor, int offset) {
		// offset is the cursor index of this entity's first column, and each field is read from
		// offset plus its ordinal: with offset 0, msg_id comes from column 2; with offset 15 it
		// comes from column 17. Boolean columns read as true for any nonzero value, for example 2,
		// and stay null when the column is NULL.
		MessageDao entity = new MessageDao( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dialog_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msg_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msg_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msg_title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msg_abstr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chat_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msg_content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // msg_image
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // msg_url
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // msg_time
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // send_user_id
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // is_left
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // head_image
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // is_delete
		);
        return entity;
	}
	@Override
	public void readEntity(Cursor cursor, MessageDao entity, int offset) {
		// Refills an existing instance instead of allocating a new one, with the same column
		// positions and null handling as the constructor form above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDialog_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsg_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsg_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsg_title(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsg_abstr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChat_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsg_content(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsg_image(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsg_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsg_time(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSend_user_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIs_left(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setHead_image(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIs_delete(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
	}
	

	@Override
	public Long getKey(MessageDao entity) {
		// A null entity yields a null key rather than throwing.
		if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
	}
	
	
}
