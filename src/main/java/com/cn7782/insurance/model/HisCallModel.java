/*
 * Holds one past call record as four strings: a bank name, a phone number, a call duration and a
 * call date, with getters, setters and a toString. No value is parsed or checked, so duration and
 * date keep whatever format the caller supplies. The no-argument constructor leaves all four
 * fields null.
 */
package com.cn7782.insurance.model;

/**
* 历史通话记录实体
*/
public class HisCallModel {

	private String callBankName;
	private String callBankPhonNum;
	private String callDuration;
	private String callDate;

	public HisCallModel() {
		super();
	}

	/**
	 * Arguments are stored in the order name, phone number, duration, date; swapping duration and
	 * date compiles silently because all four are strings.
	 */
	public HisCallModel(String callBankName, String callBankPhonNum,
			String callDuration, String callDate) {
		super();
		this.callBankName = callBankName;
		this.callBankPhonNum = callBankPhonNum;
		this.callDuration = callDuration;
		this.callDate = callDate;
	}

	public String getCallBankName() {
		return callBankName;
	}

	public void setCallBankName(String callBankName) {
		this.callBankName = callBankName;
	}

	public String getCallBankPhonNum() {
		return callBankPhonNum;
	}

	public void setCallBankPhonNum(String callBankPhonNum) {
		this.callBankPhonNum = callBankPhonNum;
	}

	public String getCallDuration() {
		return callDuration;
	}

	public void setCallDuration(String callDuration) {
		this.callDuration = callDuration;
	}

	public String getCallDate() {
		return callDate;
	}

	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}

	@Override
	public String toString() {
		return "HisCallModel [callBankName=" + callBankName
				+ ", callBankPhonNum=" + callBankPhonNum + ", callDuration="
				+ callDuration + ", callDate=" + callDate + "]";
	}

}
