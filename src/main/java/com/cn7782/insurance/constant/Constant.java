/*
 * Maps server return codes to user-facing messages. A static block fills a fixed table, and
 * lookups fall back to a caller-supplied default.
 */
package com.cn7782.insurance.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器返回码（common_return）对应的提示文字
 */
public class Constant {

	private static final Map<String, String> ERROR_TIPS = new HashMap<String, String>();

	static {
		ERROR_TIPS.put("TOKEN_TIMEOUT", "登录已过期，请重新登录");
		ERROR_TIPS.put("noknow", "数据异常，请稍后再试");
		ERROR_TIPS.put("10064", "请您先注册");
	}

	/** 已知返回码给出对应提示，否则给出 defaultTip */
	public static String getErrorCodeTip(String code, String defaultTip) {
		String tip = ERROR_TIPS.get(code);
		// Unknown codes and a null code both return defaultTip. For example, "10064" gives
		// "请您先注册".
		return tip != null ? tip : defaultTip;
	}
}
