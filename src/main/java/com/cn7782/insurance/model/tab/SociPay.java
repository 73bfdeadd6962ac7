/*
 * Serializable bean of five plain strings with no validation; links and the phone number stay as
 * text, so callers must build any URI or dial action themselves.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

/**
 * 社保代缴机构（social/queryProxyPayment）
 */
public class SociPay implements Serializable {

	private String name;
	private String info;
	private String imageurl;
	private String findurl;
	/**
	 * Kept as text, so leading zeros and separators survive unchanged.
	 */
	private String phonenumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getFindurl() {
		return findurl;
	}

	public void setFindurl(String findurl) {
		this.findurl = findurl;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

}
