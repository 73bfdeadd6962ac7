/*
 * Serializable holder for six private strings: a head image, a name, a company short name, a
 * company id, a product type and an id. There is no declared constructor, so every field starts as
 * null until its setter runs. The sp_comp_name field has the same name as the column in the
 * Insurance entity, but nothing here connects the two.
 */
package com.cn7782.insurance.model;

import java.io.Serializable;

public class ManagerImageBean implements Serializable{

	private String head_img;
	private String i_name;

	private String sp_comp_name;
	
	private String comp_id;
	private String product_type;
	private String id;
	
	public String getHead_img() {
		return head_img;
	}
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	public String getI_name() {
		return i_name;
	}
	public void setI_name(String i_name) {
		this.i_name = i_name;
	}
	public String getSp_comp_name() {
		return sp_comp_name;
	}
	public void setSp_comp_name(String sp_comp_name) {
		this.sp_comp_name = sp_comp_name;
	}
	public String getComp_id() {
		return comp_id;
	}
	public void setComp_id(String comp_id) {
		this.comp_id = comp_id;
	}
	public String getProduct_type() {
		return product_type;
	}
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

}
