/*
 * Holds app-wide constants: user-type values, keys for points and coins, the offer-wall start
 * date, the image folder, action-type codes for points operations, and screen metrics stored in
 * mutable static fields.
 */
package com.cn7782.insurance.constant;

/**
 * 全局常量
 */
public class GlobalConstant {

	/** 用户类型（intent extra user_type 的值；"0" 为游客） */
	public static final String AGENT = "1";
	/**
	 * User types are compared as strings, so callers must use these exact values.
	 */
	public static final String NORMAL_USER = "2";
	/**
	 * The third user-type value.
	 */
	public static final String BECOME_AGENT = "3";

	/** 积分、保币：intent extra 名，也是偏好设置的key */
	public static final String INTEGRAL_NUMBER = "integral";
	/**
	 * The same string names both the intent extra and the preference key, so renaming it changes
	 * both.
	 */
	public static final String COIN_NUMBER = "coin";

	/** 有米积分墙开放日期（yyyyMMdd），当天起显示 */
	public static final String YOUMI_DATA = "20151101";

	/** 外部存储下保存图片的目录 */
	public static final String SAVE_FILE_NAME = "/insurance";

	/** 屏幕信息，由MainTabActivity赋值 */
	public static float density = 1.0f;
	/**
	 * Until the main tab screen assigns them, the screen fields hold 0.
	 */
	public static int screenWidth;
	/**
	 * Defaults to 0 like the width.
	 */
	public static int screenHeight;
	/**
	 * Defaults to 0 until assigned.
	 */
	public static int screenWidthPixels;
	/**
	 * Defaults to 0 until assigned.
	 */
	public static int screenHeightPixels;
	/**
	 * Defaults to 0 until assigned.
	 */
	public static int statusBarHeight;

	/*
	 * 积分/保币操作类型（score/operationScore 的 action_type）。
	 * 提示文字按代码所含的数字串决定：含"11"扣积分，含"10"加积分，含"50"加保币，含"51"扣保币。
	 */
	/** 互动（评论） */
	public static final String INTEGRAL_HD = "1001";
	/** 发帖 */
	public static final String INTEGRAL_FT = "1002";
	/** 分享测评 */
	public static final String INTEGRAL_FXCP = "1003";
	/** 分享保险 */
	public static final String INTEGRAL_FXBX = "1004";
	/** 注册 */
	public static final String INTEGRAL_ZC = "1005";
	/** 分享应用 */
	public static final String INTEGRAL_FXYY = "1006";
	/** 签到 */
	public static final String INTEGRAL_QD = "1007";
	/** 分享话费 */
	public static final String INTEGRAL_FXHF = "1008";
	/** 分享流量 */
	public static final String INTEGRAL_FXLL = "1009";
	/** 分享经理人 */
	public static final String INTEGRAL_FXJL = "1010";
	/** 分享文章 */
	public static final String INTEGRAL_FXWZ = "1012";
	/** 下载应用（积分墙） */
	public static final String INTEGRAL_XZYY = "1013";
	/** 积分兑换扣积分 */
	public static final String INTEGRAL_CUT = "1101";
	/** 积分兑换加保币 */
	public static final String INTEGRAL_ADD = "5001";
	/** 被打赏加保币 */
	public static final String INTEGRAL_ADD_DS = "5002";
	/** 收红包加保币 */
	public static final String RECIVER_REDPACKGE = "5003";
	/** 打赏扣保币 */
	public static final String INTEGRAL_CUT_DS = "5120";
	/** 流量充值扣保币 */
	public static final String INTEGRAL_RECHARGE_LL = "5121";
	/** 发红包扣保币 */
	public static final String SENT_REDPACKGE = "5122";
}
