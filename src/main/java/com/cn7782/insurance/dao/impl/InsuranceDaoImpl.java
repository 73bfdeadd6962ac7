/*
 * Reads and writes the insurance table through reflection. The constructor takes the table name
 * and annotated column fields from Insurance. toContentValues turns an entity into column values,
 * and readEntity fills an entity from a cursor row; the find, insert and update methods all build
 * on these two.
 */
package com.cn7782.insurance.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn7782.insurance.db.DBHelper;
import com.cn7782.insurance.db.MyDBHelper;
import com.cn7782.insurance.db.anotation.Column;
import com.cn7782.insurance.db.anotation.Id;
import com.cn7782.insurance.model.Insurance;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 保险公司表（insurance_db 的 insurance 表）的增、改、查；列名取自 Insurance 上的注解。
 */
public class InsuranceDaoImpl {

	private MyDBHelper dbHelper;
	private String tableName;
	/**
	 * The column fields are read once here and reused on every call in the same order.
	 */
	private List<Field> columnFields;

	public InsuranceDaoImpl(Context context) {
		dbHelper = new MyDBHelper(context);
		tableName = DBHelper.getTableName(Insurance.class);
		columnFields = DBHelper.getColumnFields(Insurance.class);
	}

	/** 查询全部 */
	public List<Insurance> find() {
		// Passing nulls selects every column of every row, with no grouping, ordering or limit.
		return find(null, null, null, null, null, null, null);
	}

	public List<Insurance> find(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<Insurance> list = new ArrayList<Insurance>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit);
		// The cursor is closed in finally even if reading a row throws.
		try {
			while (cursor.moveToNext()) {
				list.add(readEntity(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 插入一条记录，主键 _id 由数据库生成；返回新行的 _id */
	public long insert(Insurance entity) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The Id field is skipped in the values, so the database supplies the key.
		// SQLiteDatabase.insert returns -1 on failure.
		return db.insert(tableName, null, toContentValues(entity));
	}

	/** 按主键 _id 更新一条记录 */
	public int update(Insurance entity) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The row is matched on the id column with a bound argument, and the number of rows
		// changed is returned (0 when no row matches).
		return db.update(tableName, toContentValues(entity), getIdColumn() + "=?",
				new String[] { String.valueOf(entity.get_ID()) });
	}

	private String getIdColumn() {
		for (Field field : columnFields) {
			// The first field marked Id gives the key column name; "_id" is used when no field
			// carries Id.
			if (field.isAnnotationPresent(Id.class)) {
				return field.getAnnotation(Column.class).name();
			}
		}
		return "_id";
	}

	private ContentValues toContentValues(Insurance entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columnFields) {
				if (field.isAnnotationPresent(Id.class)) {
					continue;
				}
				String name = field.getAnnotation(Column.class).name();
				// A null field is written as SQL NULL. Integer and Long stay numeric, and any
				// other value, such as a Boolean true, is stored as the text "true".
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			// Reflection access errors are rethrown unchecked, so callers do not declare them.
			throw new IllegalStateException(e);
		}
		return values;
	}

	private Insurance readEntity(Cursor cursor) {
		Insurance entity = new Insurance();
		try {
			for (Field field : columnFields) {
				int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
				// Columns missing from the cursor, as when find is given a narrower column list,
				// and NULL cells are skipped, so those fields keep their defaults.
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				// int and long columns are read as numbers and fill both primitive and boxed
				// fields. Every other field is set from the text value.
				if (type == Integer.class || type == int.class) {
					field.set(entity, cursor.getInt(index));
				} else if (type == Long.class || type == long.class) {
					field.set(entity, cursor.getLong(index));
				} else {
					field.set(entity, cursor.getString(index));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return entity;
	}
}
