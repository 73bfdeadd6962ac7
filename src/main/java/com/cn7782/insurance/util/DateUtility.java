/*
 * Date helpers over millisecond timestamps and "yyyy-MM-dd" strings; each call creates its own
 * SimpleDateFormat in the default time zone. Day gaps come from strict parsing plus a rounded
 * millisecond difference, and the period and payability checks build on that gap.
 */
package com.cn7782.insurance.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtility {

	private static final String DAY_PATTERN = "yyyy-MM-dd";

	/** 毫秒时间转为 "yyyy-MM-dd HH:mm" */
	public static String TimeTransform(long time) {
		return getDateToString(new Date(time), "yyyy-MM-dd HH:mm");
	}

	/**
	 * 毫秒时间按模式转为文字：2 为消息时间（今天只显示时分，否则月日时分），10 为日期 "yyyy-MM-dd"
	 */
	public static String TimeTransform(long time, int mode) {
		Date date = new Date(time);
		switch (mode) {
		case 2:
			if (getDateToString(date, DAY_PATTERN).equals(getCurrentDateToString())) {
				return getDateToString(date, "HH:mm");
			}
			return getDateToString(date, "MM-dd HH:mm");
		case 10:
			return getDateToString(date, DAY_PATTERN);
		default:
			return TimeTransform(time);
		}
	}

	public static String getDateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 毫秒时间转为 "yyyy-MM-dd HH:mm:ss" */
	public static String timeFormat(long time) {
		return getDateToString(new Date(time), "yyyy-MM-dd HH:mm:ss");
	}

	/** 今天，"yyyy-MM-dd" */
	public static String getCurrentDateToString() {
		return getDateToString(new Date(), DAY_PATTERN);
	}

	/** 两个 "yyyy-MM-dd" 日期相差的天数 to - from */
	public static int getGapCount(String from, String to) {
		Date fromDate = parseDay(from);
		Date toDate = parseDay(to);
		if (fromDate == null || toDate == null) {
			return 0;
		}
		// Rounding absorbs the 23- or 25-hour days at daylight-saving changes: 23 hours is 0.958
		// days, which rounds to 1.
		return (int) Math.round((toDate.getTime() - fromDate.getTime()) / (24 * 60 * 60 * 1000.0));
	}

	/** 保险期间，如 "7天"：起保日 00时 到终保日 24时，两头都算 */
	public static String getDataCount(String start, String end) {
		// Equal start and end give a gap of 0 and so "1天"; an unparsable date also gives a gap of
		// 0 and "1天".
		return (getGapCount(start, end) + 1) + "天";
	}

	/** 起保日期是今天或以后时返回true，待提交订单仍可支付 */
	public static boolean judgeTime(String startDate) {
		// Today gives a gap of 0 and returns true; yesterday gives -1 and returns false; a null or
		// invalid date returns false.
		return parseDay(startDate) != null && getGapCount(getCurrentDateToString(), startDate) >= 0;
	}

	/** 15位或18位身份证号 */
	public static boolean idCardNumber(String idCard) {
		return RegexUtil.idCardNumber(idCard);
	}

	/** 身份证号中的出生日期，"yyyy-MM-dd" */
	public static String getBirth(String idCard) {
		String birth;
		// 18-character numbers keep year, month and day at indices 6 to 13; 15-character numbers
		// keep a two-digit year at 6 to 11, which gets the prefix 19.
		if (idCard.length() == 18) {
			birth = idCard.substring(6, 14);
		} else if (idCard.length() == 15) {
			birth = "19" + idCard.substring(6, 12);
		} else {
			return "";
		}
		return birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
	}

	/** 身份证号中的性别：奇数 "M"，偶数 "F" */
	public static String getSex(String idCard) {
		char c;
		if (idCard.length() == 18) {
			c = idCard.charAt(16);
		} else if (idCard.length() == 15) {
			c = idCard.charAt(14);
		} else {
			return "";
		}
		// Uses the parity of the digit at index 16 or 14, so '7' gives 7, which is odd, and
		// returns "M".
		return (c - '0') % 2 == 1 ? "M" : "F";
	}

	private static Date parseDay(String day) {
		if (day == null) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN);
			// Strict parsing rejects values such as month 13 instead of rolling them into the next
			// year.
			format.setLenient(false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(day.trim()));
			return calendar.getTime();
		} catch (ParseException e) {
			return null;
		}
	}
}
