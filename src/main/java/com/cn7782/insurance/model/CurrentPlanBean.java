/*
 * Holds one recommendation application, read-mostly: only city can be changed after it is filled,
 * and every other field has a getter alone.
 */
package com.cn7782.insurance.model;

import java.io.Serializable;

/**
 * 推荐申请（recommendManager/getMyRecommendInfo 的 info，gson 按字段名解析）。
 * recommend_status：1 审核中，2 已通过，3 未通过，4 已过期
 */
public class CurrentPlanBean implements Serializable {

	private String city;
	private String createtime;
	/**
	 * Times and status are strings, so the caller must parse them before comparing dates or status
	 * codes.
	 */
	private String start_time;
	private String end_time;
	private String recommend_status;
	private String status_remark;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getRecommend_status() {
		return recommend_status;
	}

	public String getStatus_remark() {
		return status_remark;
	}

}
