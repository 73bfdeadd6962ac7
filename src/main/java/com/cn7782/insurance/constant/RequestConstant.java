package com.cn7782.insurance.constant;

/**
 * HttpRequest.request 的 request_key
 */
public class RequestConstant {

	/** 查询反馈内容 */
	public static final String QUERY_FEEDBACK_INFO = "query_feedback_info";
	/** 提交用户反馈 */
	public static final String USER_FEEDBACK_INFO = "user_feedback_info";
	/** 上报未收录的保险公司 */
	public static final String REPORT_UNKNOW_BRAND_INFO = "report_unknow_brand_info";
}
