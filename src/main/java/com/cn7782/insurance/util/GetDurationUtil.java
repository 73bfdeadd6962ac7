/*
 * Fills a call-record model with the date and duration of the most recent outgoing call to the
 * model's stored number, as read from the system call log.
 */
package com.cn7782.insurance.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

import com.cn7782.insurance.model.HisCallModel;

/**
 * 
 * 拨打电话记录时长
 */
public class GetDurationUtil {
	/**
	 * 通过电话号码获取电话时长
	 * @param context
	 * @param hisCallModel
	 * @return
	 */
	public static HisCallModel getDurationByPhoneNum(Context context,HisCallModel hisCallModel){
		// A null or empty number skips the query and returns the model unchanged.
		if (hisCallModel.getCallBankPhonNum()!=null&&hisCallModel.getCallBankPhonNum().length() != 0) {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] {
					// 日期
					CallLog.Calls.DATE,
					// 通话时长
					CallLog.Calls.DURATION,
					// 号码
					CallLog.Calls.NUMBER };
			String selection = CallLog.Calls.NUMBER + "=? and " + CallLog.Calls.TYPE + "=?";
			// Only outgoing calls match, and the stored number is trimmed before it is compared
			// exactly with the NUMBER column.
			String[] selectionArgs = {hisCallModel.getCallBankPhonNum().trim(), String.valueOf(CallLog.Calls.OUTGOING_TYPE) };
			String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;// "date DESC"
			Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
			if (cursor != null && cursor.getCount() > 0) {
				// The loop runs once, so with newest-first ordering only the first row, the latest
				// call, is read; the date is in epoch milliseconds and the duration in seconds,
				// and both are stored as strings.
				for (int i = 0; i<1; i++) {
					cursor.moveToPosition(i);
					// 通话日期
					Long date = cursor.getLong(0);
					// 通话时长
					Long duration = cursor.getLong(1);
					// 手机号
					String number = cursor.getString(2);
					Log.d("coder", "date:" + date + "duration:" + duration + "number:" + number);
					hisCallModel.setCallDate(String.valueOf(date));
					hisCallModel.setCallDuration(String.valueOf(duration));
				}
			}
			// The cursor is closed whether or not it had rows.
			if (cursor != null) {
				cursor.close();
			}
		} 
		return hisCallModel;
	}
	
}
