/*
 * Serializable record of one comment that holds its replies as further InsuranceComment objects,
 * so a thread forms a tree rooted at the top-level entry. The string and int fields are stored and
 * returned unchanged; only the child list is copied when it is set.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 代理人主页的一条留言，child 为它的回复（review_find）。
 * r_from：1 代理人本人，2 用户
 */
public class InsuranceComment implements Serializable {

	private String id;
	private String insu_id;
	private String c_date;
	private String city;
	private String content;
	private String dev_id;
	private String mobile_type;
	private String source;
	/**
	 * r_from and status are ints, so a value that was never set reads as 0, which is neither of
	 * the r_from codes listed above.
	 */
	private int r_from;
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInsu_id() {
		return insu_id;
	}

	public void setInsu_id(String insu_id) {
		this.insu_id = insu_id;
	}

	public String getC_date() {
		return c_date;
	}

	public void setC_date(String c_date) {
		this.c_date = c_date;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getMobile_type() {
		return mobile_type;
	}

	public void setMobile_type(String mobile_type) {
		this.mobile_type = mobile_type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getR_from() {
		return r_from;
	}

	public void setR_from(int r_from) {
		this.r_from = r_from;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** 回复列表，没有回复时为空列表 */
	private ArrayList<InsuranceComment> child = new ArrayList<InsuranceComment>();

	/**
	 * Returns the live internal list, not a copy, so adding to the result changes this comment's
	 * replies.
	 */
	public ArrayList<InsuranceComment> getChild() {
		return child;
	}

	/**
	 * Copies the given list into a fresh ArrayList, so later changes to the caller's list do not
	 * reach this object; a null argument throws NullPointerException from the ArrayList
	 * constructor.
	 */
	public void setChild(List<InsuranceComment> child) {
		this.child = new ArrayList<InsuranceComment>(child);
	}

}
