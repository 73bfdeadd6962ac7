package com.cn7782.insurance.model;

import java.io.Serializable;

/**
 * 推荐申请（recommendManager/getMyRecommendInfo 的 info，gson 按字段名解析）。
 * recommend_status：1 审核中，2 已通过，3 未通过，4 已过期
 */
public class CurrentPlanBean implements Serializable {

	private String city;
	private String createtime;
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

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getRecommend_status() {
		return recommend_status;
	}

	public void setRecommend_status(String recommend_status) {
		this.recommend_status = recommend_status;
	}

	public String getStatus_remark() {
		return status_remark;
	}

	public void setStatus_remark(String status_remark) {
		this.status_remark = status_remark;
	}

}
