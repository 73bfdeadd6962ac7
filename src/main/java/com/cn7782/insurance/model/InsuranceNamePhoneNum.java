/*
 * Pairs a phone number with its label; both are free text and neither is checked or formatted
 * here.
 */
package com.cn7782.insurance.model;

/**
 * 保险公司的一个电话号码及其说明
 */
public class InsuranceNamePhoneNum {

	private String label;
	private String phoneNum;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

}
