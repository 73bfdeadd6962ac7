/*
 * Maps DialogDao entities onto the DialogDao SQLite table for greenDAO. Ten columns appear in the
 * same order in Properties, createTable, bindValues, readKey and both readEntity methods: property
 * ordinal n is cursor offset n and statement index n + 1. Null fields stay unbound on write and
 * read back as null, and booleans are stored as 1 or 0. The row id SQLite assigns on insert is
 * written back into the entity.
 */
package com.cn7782.insurance.dao.ChatDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/** 
 * DAO for table DialogDao.
*/
public class DialogDaoDao extends AbstractDao<DialogDao, Long> {
    
    /**
     * greenDAO reads this constant for the statements it builds, so it has to match the literal
     * used in createTable and dropTable.
     */
    public static final String TABLENAME = "DialogDao";

    /**
     * Properties of entity DialogDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is the primary key, stored in the _id column. The ordinals 0 to 9 must stay in
         * step with the bind indexes and cursor offsets below, so adding a column means extending
         * every list in the same order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Dialog_id = new Property(1, String.class, "dialog_id", false, "DIALOG_ID");
        public final static Property Other_user_id = new Property(2, String.class, "other_user_id", false, "OTHER_USER_ID");
        public final static Property User_name = new Property(3, String.class, "user_name", false, "USER_NAME");
        public final static Property Head_image = new Property(4, String.class, "head_image", false, "HEAD_IMAGE");
        public final static Property User_id = new Property(5, String.class, "user_id", false, "USER_ID");
        public final static Property Msg_content = new Property(6, String.class, "msg_content", false, "MSG_CONTENT");
        public final static Property Msg_time = new Property(7, String.class, "msg_time", false, "MSG_TIME");
        public final static Property Is_delete = new Property(8, Boolean.class, "is_delete", false, "IS_DELETE");
        public final static Property Is_read = new Property(9, Boolean.class, "is_read", false, "IS_READ");
    };


    public DialogDaoDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public DialogDaoDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS 'DialogDao', so
        // repeated calls leave an existing table alone. With false, a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DialogDao' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DIALOG_ID' TEXT," + // 1: dialog_id
                "'OTHER_USER_ID' TEXT," + // 2: other_user_id
                "'USER_NAME' TEXT," + // 3: user_name
                "'HEAD_IMAGE' TEXT," + // 4: head_image
                "'USER_ID' TEXT," + // 5: user_id
                "'MSG_CONTENT' TEXT," + // 6: msg_content
                "'MSG_TIME' TEXT," + // 7: msg_time
                "'IS_DELETE' INTEGER," + // 8: is_delete
                "'IS_READ' INTEGER);"); // 9: is_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For ifExists true this yields DROP TABLE IF EXISTS 'DialogDao'.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DialogDao'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DialogDao entity) {
        // greenDAO reuses compiled statements, so old values are cleared first. Otherwise a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id as NULL, which lets SQLite assign the next autoincrement key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String dialog_id = entity.getDialog_id();
        if (dialog_id != null) {
            stmt.bindString(2, dialog_id);
        }
 
        String other_user_id = entity.getOther_user_id();
        if (other_user_id != null) {
            stmt.bindString(3, other_user_id);
        }
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(4, user_name);
        }
 
        String head_image = entity.getHead_image();
        if (head_image != null) {
            stmt.bindString(5, head_image);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(6, user_id);
        }
 
        String msg_content = entity.getMsg_content();
        if (msg_content != null) {
            stmt.bindString(7, msg_content);
        }
 
        String msg_time = entity.getMsg_time();
        if (msg_time != null) {
            stmt.bindString(8, msg_time);
        }
 
        Boolean is_delete = entity.getIs_delete();
        if (is_delete != null) {
            // Booleans go into the INTEGER column as 1 for true and 0 for false.
            stmt.bindLong(9, is_delete ? 1L: 0L);
        }
 
        Boolean is_read = entity.getIs_read();
        if (is_read != null) {
            stmt.bindLong(10, is_read ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, at offset + 0; a NULL _id gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DialogDao readEntity(Cursor cursor, int offset) {
        // Offsets are relative to offset, so the entity's columns can start after other columns in
        // a wider cursor. Each NULL column yields null, and a boolean column is true for any
        // nonzero value, so a stored 1 gives true and 0 gives false.
        DialogDao entity = new DialogDao( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dialog_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // other_user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // head_image
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msg_content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msg_time
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // is_delete
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // is_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DialogDao entity, int offset) {
        // Overwrites every field of an existing instance, id included, from the same ten columns,
        // with the same null and boolean rules as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDialog_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOther_user_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHead_image(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUser_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsg_content(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsg_time(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_delete(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIs_read(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DialogDao entity, long rowId) {
        // Copies the row id from the insert into the entity, so an insert that returns 7 leaves
        // getId() at 7 and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DialogDao entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh DialogDao rows by their key.
        return true;
    }
    
}
