/*
 * Turns the find-manager filter labels into query codes. It matches a label against a fixed array
 * and returns the code at the same index. An unmatched label falls back to the first code.
 */
package com.cn7782.insurance.constant;

/**
 * 找经理人的筛选条件：险种、排序的文字转为查询代码（insuranceType、sortType）
 */
public class HomeQueryConstants {

	/**
	 * This array and the code array are parallel; the two must keep the same length and order.
	 */
	private static final String[] INSURANCE_TYPES = { "不限险种", "人身保险", "财产保险", "汽车保险", "健康保险", "意外伤害险" };
	private static final String[] INSURANCE_TYPE_CODES = { "1000", "1001", "1002", "1003", "1004", "1005" };

	private static final String[] SORTS = { "人气", "专业星级", "服务星级", "最新加入", "加入最久", "附近" };
	private static final String[] SORT_CODES = { "1", "2", "3", "4", "5", "6" };

	/** 险种代码，未知时为不限险种 "1000" */
	public static String getInsuranceTypeIndex(String label) {
		for (int i = 0; i < INSURANCE_TYPES.length; i++) {
			// Comparing from the array side means a null label simply never matches. For example,
			// "财产保险" is at index 2, giving "1002".
			if (INSURANCE_TYPES[i].equals(label)) {
				return INSURANCE_TYPE_CODES[i];
			}
		}
		// A null or unknown label yields "1000".
		return INSURANCE_TYPE_CODES[0];
	}

	/** 排序代码，"附近" 为 "6"，未知时为人气 "1" */
	public static String getInsuranceSortIndex(String label) {
		for (int i = 0; i < SORTS.length; i++) {
			if (SORTS[i].equals(label)) {
				return SORT_CODES[i];
			}
		}
		// A null or unknown label yields "1".
		return SORT_CODES[0];
	}
}
