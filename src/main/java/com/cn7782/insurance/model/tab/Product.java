/*
 * Serializable holder for one insurance product listing, covering ids, names, company, age limits,
 * sale window, term, payment, price, counts, discount, icon and tip URLs, guarantee details, a
 * collected flag and online support. Most values are Strings, even ones that look numeric such as
 * age, minage and maxage, so callers must parse them. All fields are public, but only some have
 * getters and setters. toString shows just a subset of the fields.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

public class Product implements Serializable{
	public String pro_id;
	public String pro_name;
	public String code;
	public String company;
	/**
	 * Sits next to minage and maxage; no code here ties the three together or checks that minage
	 * is at most maxage.
	 */
	public String age;
	public String minage;
	public String maxage;
	public String start_time;
	public String end_time;
	public String pro_deadline;
	public String pay_type;
	//最低保费
	public String lowest_price;
	public String num;
	public String copies_num;
	public String surplus_num;
	public String discount;
	public String iconUrl;
	public String tipUrl;
	public String guarantee_period;
	//保险公司名字
	public String comp_name;
	//保障内容
	public String guarantee_content;
	//适用人群
	public String suitable_Crowd;
	public String quota;
	//缴费方式
	public String pay_method;
	/**
	 * Integer wrappers start as null, unlike the boolean is_collect, and unboxing null into an int
	 * throws NullPointerException.
	 */
	public Integer day_num;
	public boolean is_collect;
	//是否支持在线投保
    public Integer support_online;
    
    
	public String getComp_name() {
		return comp_name;
	}
	public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public void setComp_name(String comp_name) {
		this.comp_name = comp_name;
	}
	/**
	 * c_name and spname are declared between the accessor methods but are still plain public
	 * fields with accessor pairs.
	 */
	public String c_name;
	public String getPro_id() {
		return pro_id;
	}
	public String getSpname() {
		return spname;
	}
	public void setSpname(String spname) {
		this.spname = spname;
	}
	public String spname;
	public String getGuarantee_content() {
		return guarantee_content;
	}
	public void setGuarantee_content(String guarantee_content) {
		this.guarantee_content = guarantee_content;
	}
	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}
	public String getPro_name() {
		return pro_name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getPro_deadline() {
		return pro_deadline;
	}
	public void setPro_deadline(String pro_deadline) {
		this.pro_deadline = pro_deadline;
	}
	public String getPay_type() {
		return pay_type;
	}
	
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public boolean isIs_collect() {
		return is_collect;
	}
	public void setIs_collect(boolean is_collect) {
		this.is_collect = is_collect;
	}
	
	/**
	 * Prints only seven fields and labels pro_deadline as pro_data, so log lines will not show
	 * that field by its name.
	 */
	@Override
	public String toString() {
		return "Product [pro_id=" + pro_id + ", pro_name=" + pro_name
				+ ", company=" + company + ", age=" + age + ", pro_data="
				+ pro_deadline + ", pay_type=" + pay_type + ", num=" + num
				+ "]";
	}
	
}
