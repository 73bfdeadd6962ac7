package com.cn7782.insurance.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn7782.insurance.db.anotation.Column;
import com.cn7782.insurance.db.anotation.Id;
import com.cn7782.insurance.db.anotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据实体类上的注解建表的数据库帮助类：每个带 @Table 的类一张表，每个带 @Column 的字段一列。
 * 注解 type 为空时列类型为 TEXT；@Id 字段为自增主键。
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Lists the classes in the order their tables are created; both onCreate and onUpgrade walk
	 * this array, so a class left out of it gets no table.
	 */
	private Class<?>[] modelClasses;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL(getCreateTableSql(clazz));
		}
	}

	/**
	 * 升级：不存在的表新建；已存在的表补上标记为 isAddColumn 的新字段。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			String table = getTableName(clazz);
			List<String> existing = getTableColumns(db, table);
			if (existing.isEmpty()) {
				db.execSQL(getCreateTableSql(clazz));
				continue;
			}
			for (Field field : getColumnFields(clazz)) {
				Column column = field.getAnnotation(Column.class);
				// Only columns flagged isAddColumn are appended; a new field without that flag is
				// never added to an existing table, and removed or retyped fields are left as they
				// are.
				if (column.isAddColumn() && !existing.contains(column.name())) {
					db.execSQL("alter table " + table + " add column " + getColumnDefinition(field));
				}
			}
		}
	}

	/** 表名：@Table 的 name，没有注解时用类名 */
	public static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.name() : clazz.getSimpleName();
	}

	/** 所有带 @Column 注解的字段 */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// getDeclaredFields covers only this class, not inherited fields; setAccessible lets
		// callers read and write private fields by reflection.
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String getCreateTableSql(Class<?> clazz) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(getTableName(clazz)).append(" (");
		List<Field> fields = getColumnFields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(getColumnDefinition(fields.get(i)));
		}
		sb.append(")");
		return sb.toString();
	}

	private static String getColumnDefinition(Field field) {
		Column column = field.getAnnotation(Column.class);
		String type = column.type();
		// For example, type "long" becomes INTEGER, an empty type becomes TEXT, and any other text
		// such as "REAL" is used unchanged.
		if (type == null || type.length() == 0) {
			type = "TEXT";
		} else if ("Integer".equalsIgnoreCase(type) || "int".equalsIgnoreCase(type)
				|| "long".equalsIgnoreCase(type)) {
			type = "INTEGER";
		}
		String definition = column.name() + " " + type;
		// The @Id field drops whatever type was mapped above and always becomes an autoincrement
		// integer key.
		if (field.isAnnotationPresent(Id.class)) {
			definition = column.name() + " INTEGER PRIMARY KEY AUTOINCREMENT";
		}
		return definition;
	}

	private static List<String> getTableColumns(SQLiteDatabase db, String table) {
		List<String> columns = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(nameIndex));
			}
		} finally {
			cursor.close();
		}
		return columns;
	}
}
