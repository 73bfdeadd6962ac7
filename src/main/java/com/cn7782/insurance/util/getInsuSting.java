/*
 * Maps the gender codes M and F and the ID types CARDID, PASSPORT and OTHERS to Chinese labels,
 * and maps ID labels back to codes; unknown or null input gives an empty string.
 */
package com.cn7782.insurance.util;

/**
 * 投保信息代码与文字互转：性别 M/F，证件类型 CARDID/PASSPORT/OTHERS
 */
public class getInsuSting {

	public static String getsex(String code) {
		if ("M".equals(code)) {
			return "男";
		} else if ("F".equals(code)) {
			return "女";
		}
		return "";
	}

	public static String gettype(String code) {
		if ("CARDID".equals(code)) {
			return "居民身份证";
		} else if ("PASSPORT".equals(code)) {
			return "护照";
		} else if ("OTHERS".equals(code)) {
			return "其它";
		}
		return "";
	}

	/**
	 * This is the inverse of gettype, so the labels must stay identical in both methods.
	 */
	public static String gettypeCode(String text) {
		if ("居民身份证".equals(text)) {
			return "CARDID";
		} else if ("护照".equals(text)) {
			return "PASSPORT";
		} else if ("其它".equals(text)) {
			return "OTHERS";
		}
		return "";
	}
}
