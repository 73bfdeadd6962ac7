/*
 * Mutable, Serializable record of one insurance order, with every field a public String that
 * defaults to null. It groups order-level data (dates, order and policy numbers, state, fee,
 * quantity, relation), two parallel person groups with the prefixes insu_ and insued_, and user,
 * product and trip fields. Because the fields are public, callers can use either the accessors or
 * direct field access. Only some fields have accessors, and toString covers only some of them.
 */
package com.cn7782.insurance.model;

import java.io.Serializable;

public class InsuOrder implements Serializable{

	/**
	 * Order-level fields; no value is parsed, so dates and fee are kept as the text that was
	 * supplied.
	 */
	public String orderName;
	public String startdata;
	public String finaldata;
	public String orderdata;
	public String buy_number;
	public String order_id;
	public String policy_no;
	public String AGA_policy_no;
	public String state;
	public String fee;
	public String relation;
	
	/**
	 * The insu_ group has the same seven suffixes as the insued_ group below (name, sex, birdata,
	 * email, type, cardnumner, phone), so changes to one usually belong in both.
	 */
	public String insu_name;
	public String insu_sex;
	public String insu_birdata;
	public String insu_email;
	public String insu_type;
	public String insu_cardnumner;
	public String insu_phone;
	
	//被保人的信息
	public String insued_name;
	public String insued_sex;
	public String insued_birdata;
	public String insued_email;
	public String insued_type;
	public String insued_cardnumner;
	public String insued_phone;
	
	/**
	 * None of these seven fields has a getter, a setter or a place in toString, so they are read
	 * and written only through direct field access.
	 */
	public String user_id;
	public String productName;
	public String discount;
	public String deparcountry;
	public String sponsor;
	public String arrivalcountry;
	public String city;
	
	public String getOrderName() {
		return orderName;
	}
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
	public String getStartdata() {
		return startdata;
	}
	public void setStartdata(String startdata) {
		this.startdata = startdata;
	}
	public String getFinaldata() {
		return finaldata;
	}
	public void setFinaldata(String finaldata) {
		this.finaldata = finaldata;
	}
	public String getOrderdata() {
		return orderdata;
	}
	public void setOrderdata(String orderdata) {
		this.orderdata = orderdata;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getPolicy_no() {
		return policy_no;
	}
	public void setPolicy_no(String policy_no) {
		this.policy_no = policy_no;
	}
	public String getAGA_policy_no() {
		return AGA_policy_no;
	}
	/**
	 * The parameter name differs from the field only in case, so the assignment reaches the field
	 * without this.
	 */
	public void setAGA_policy_no(String aGA_policy_no) {
		AGA_policy_no = aGA_policy_no;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getInsu_name() {
		return insu_name;
	}
	public void setInsu_name(String insu_name) {
		this.insu_name = insu_name;
	}
	public String getInsu_sex() {
		return insu_sex;
	}
	public void setInsu_sex(String insu_sex) {
		this.insu_sex = insu_sex;
	}
	public String getInsu_birdata() {
		return insu_birdata;
	}
	public void setInsu_birdata(String insu_birdata) {
		this.insu_birdata = insu_birdata;
	}
	public String getInsu_email() {
		return insu_email;
	}
	public void setInsu_email(String insu_email) {
		this.insu_email = insu_email;
	}
	public String getInsu_type() {
		return insu_type;
	}
	public void setInsu_type(String insu_type) {
		this.insu_type = insu_type;
	}
	public String getInsu_cardnumner() {
		return insu_cardnumner;
	}
	public void setInsu_cardnumner(String insu_cardnumner) {
		this.insu_cardnumner = insu_cardnumner;
	}
	public String getInsu_phone() {
		return insu_phone;
	}
	public void setInsu_phone(String insu_phone) {
		this.insu_phone = insu_phone;
	}
	public String getInsued_name() {
		return insued_name;
	}
	public void setInsued_name(String insued_name) {
		this.insued_name = insued_name;
	}
	public String getInsued_sex() {
		return insued_sex;
	}
	public void setInsued_sex(String insued_sex) {
		this.insued_sex = insued_sex;
	}
	public String getInsued_birdata() {
		return insued_birdata;
	}
	public void setInsued_birdata(String insued_birdata) {
		this.insued_birdata = insued_birdata;
	}
	public String getInsued_email() {
		return insued_email;
	}
	public void setInsued_email(String insued_email) {
		this.insued_email = insued_email;
	}
	public String getInsued_type() {
		return insued_type;
	}
	public void setInsued_type(String insued_type) {
		this.insued_type = insued_type;
	}
	public String getInsued_cardnumner() {
		return insued_cardnumner;
	}
	public void setInsued_cardnumner(String insued_cardnumner) {
		this.insued_cardnumner = insued_cardnumner;
	}
	public String getInsued_phone() {
		return insued_phone;
	}
	public void setInsued_phone(String insued_phone) {
		this.insued_phone = insued_phone;
	}
	/**
	 * Accessors for buy_number and relation sit after the person groups; neither field appears in
	 * toString.
	 */
	public String getBuy_number() {
		return buy_number;
	}
	public void setBuy_number(String buy_number) {
		this.buy_number = buy_number;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}

	/**
	 * Output lists the order fields and both person groups, but leaves out buy_number, relation
	 * and the seven fields that have no accessors.
	 */
	@Override
	public String toString() {
		return "InsuOrder [orderName=" + orderName + ", startdata="
				+ startdata + ", finaldata=" + finaldata + ", orderdata="
				+ orderdata + ", order_id=" + order_id + ", policy_no="
				+ policy_no + ", AGA_policy_no=" + AGA_policy_no + ", state="
				+ state + ", fee=" + fee + ", insu_name=" + insu_name
				+ ", insu_sex=" + insu_sex + ", insu_birdata=" + insu_birdata
				+ ", insu_email=" + insu_email + ", insu_type=" + insu_type
				+ ", insu_cardnumner=" + insu_cardnumner + ", insu_phone="
				+ insu_phone + ", insued_name=" + insued_name
				+ ", insued_sex=" + insued_sex + ", insued_birdata="
				+ insued_birdata + ", insued_email=" + insued_email
				+ ", insued_type=" + insued_type + ", insued_cardnumner="
				+ insued_cardnumner + ", insued_phone=" + insued_phone + "]";
	}
	
}
