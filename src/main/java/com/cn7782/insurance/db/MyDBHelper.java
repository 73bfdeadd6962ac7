/*
 * Builds the app's local database helper: it passes DBHelper a fixed database name, version 5 and
 * Insurance as the only model class.
 */
package com.cn7782.insurance.db;

import android.content.Context;

import com.cn7782.insurance.model.Insurance;

public class MyDBHelper extends DBHelper {
	private static final String DBNAME = "insurance_db";
	private static final int DBVERSION = 5;
	private static final Class<?>[] clazz = { Insurance.class };

	public MyDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}
}
