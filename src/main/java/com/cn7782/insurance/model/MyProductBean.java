/*
 * Plain record of one product linked to an agent, Serializable so it can be stored or passed
 * whole, with no logic beyond accessors.
 */
package com.cn7782.insurance.model;

import java.io.Serializable;

/**
 * 代理人关联的产品（myProduct/getMyProduct 的 productList，gson 按字段名解析）
 */
public class MyProductBean implements Serializable {

	private String id;
	private String name;
	private String code;
	/**
	 * Ages, discount and periods are strings, so a range check such as an age between min_age and
	 * max_age needs parsing first. max_age, min_age, discount, suitable_Crowd, buy_age and
	 * guarantee_period have getters only.
	 */
	private String max_age;
	private String min_age;
	private String discount;
	private String spname;
	/**
	 * The field name is the JSON key it maps to, capital C included, so renaming it changes which
	 * value fills it.
	 */
	private String suitable_Crowd;
	private String buy_age;
	private String guarantee_period;
	private String c_name;
	private String guarantee_content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMax_age() {
		return max_age;
	}

	public String getMin_age() {
		return min_age;
	}

	public String getDiscount() {
		return discount;
	}

	public String getSpname() {
		return spname;
	}

	public void setSpname(String spname) {
		this.spname = spname;
	}

	public String getSuitable_Crowd() {
		return suitable_Crowd;
	}

	public String getBuy_age() {
		return buy_age;
	}

	public String getGuarantee_period() {
		return guarantee_period;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getGuarantee_content() {
		return guarantee_content;
	}

	public void setGuarantee_content(String guarantee_content) {
		this.guarantee_content = guarantee_content;
	}

}
