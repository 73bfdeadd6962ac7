/*
 * Serializable record of one Integral entry with four String fields: type, time, value and
 * content. Every value is kept as text, so nothing is parsed or checked here. The fields are
 * public and also have getter and setter pairs, so callers may use either route. toString prints
 * all four fields.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

public class Integral implements Serializable{
	
	public String integralType;
	public String integralTime;
	public String integralValue;
	public String integralContent;
	public String getIntegralType() {
		return integralType;
	}
	public void setIntegralType(String integralType) {
		this.integralType = integralType;
	}
	public String getIntegralTime() {
		return integralTime;
	}
	public void setIntegralTime(String integralTime) {
		this.integralTime = integralTime;
	}
	public String getIntegralValue() {
		return integralValue;
	}
	public void setIntegralValue(String integralValue) {
		this.integralValue = integralValue;
	}
	public String getIntegralContent() {
		return integralContent;
	}
	public void setIntegralContent(String integralContent) {
		this.integralContent = integralContent;
	}
	@Override
	public String toString() {
		return "Integral [integralType=" + integralType + ", integralTime="
				+ integralTime + ", integralValue=" + integralValue
				+ ", integralContent=" + integralContent + "]";
	}
	
	 
}
