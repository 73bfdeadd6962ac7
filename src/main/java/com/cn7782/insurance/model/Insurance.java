/*
 * Entity for a row of the "insurance" table, mapped through the project's Table, Column and Id
 * annotations. Each field names its column explicitly, and the column names match the field names
 * except _ID, which maps to "_id". Only _ID sets a column type ("Integer"); the other columns rely
 * on the annotation's default. Accessors only get and set values, with no checks or conversion.
 */
package com.cn7782.insurance.model;

import com.cn7782.insurance.db.anotation.Column;
import com.cn7782.insurance.db.anotation.Id;
import com.cn7782.insurance.db.anotation.Table;

import java.io.Serializable;

/**
* 保险公司实体类
*/
@Table(name="insurance")
public class Insurance implements Serializable{

	/**
	 * Boxed Integer key, null until a value is assigned, unlike a primitive int, which would start
	 * at 0.
	 */
	@Id
	@Column(name = "_id", type = "Integer")
	private Integer _ID;

	/**
	 * A separate text column from the _id key above; this class does not link the two values.
	 */
	@Column(name = "id")
	private String id;
	@Column(name = "comp_name")
	private String comp_name;
	@Column(name = "c_date")
	private String c_date;
	@Column(name = "comp_detail")
	private String comp_detail;
	@Column(name = "sp_comp_name")
	private String sp_comp_name;
	@Column(name = "c_name")
	private String c_name;
	@Column(name = "seo_key")
	private String seo_key;
	@Column(name = "img_url")
	private String img_url;
	@Column(name = "mobile")
	private String mobile;
	@Column(name = "addr")
	private String addr;
	@Column(name = "web_addr")
	private String web_addr;
	/**
	 * sort, state, comp_type and isdefault are stored as strings, so any ordering or flag test
	 * done elsewhere compares text, not numbers or booleans.
	 */
	@Column(name = "sort")
	private String sort;
	@Column(name = "state")
	private String state;
	@Column(name = "comp_type")
	private String comp_type;
	@Column(name = "isdefault")
	private String isdefault;
	@Column(name = "com_developer_version")
	private String com_developer_version;
	/**
	 * The accessor names keep the underscore (get_ID, set_ID) rather than following usual bean
	 * naming.
	 */
	public Integer get_ID() {
		return _ID;
	}
	public void set_ID(Integer _ID) {
		this._ID = _ID;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getComp_name() {
		return comp_name;
	}
	public void setComp_name(String comp_name) {
		this.comp_name = comp_name;
	}
	public String getC_date() {
		return c_date;
	}
	public void setC_date(String c_date) {
		this.c_date = c_date;
	}
	public String getComp_detail() {
		return comp_detail;
	}
	public void setComp_detail(String comp_detail) {
		this.comp_detail = comp_detail;
	}
	public String getSp_comp_name() {
		return sp_comp_name;
	}
	public void setSp_comp_name(String sp_comp_name) {
		this.sp_comp_name = sp_comp_name;
	}
	public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public String getSeo_key() {
		return seo_key;
	}
	public void setSeo_key(String seo_key) {
		this.seo_key = seo_key;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getWeb_addr() {
		return web_addr;
	}
	public void setWeb_addr(String web_addr) {
		this.web_addr = web_addr;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getComp_type() {
		return comp_type;
	}
	public void setComp_type(String comp_type) {
		this.comp_type = comp_type;
	}
	public String getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
	public String getCom_developer_version() {
		return com_developer_version;
	}
	public void setCom_developer_version(String com_developer_version) {
		this.com_developer_version = com_developer_version;
	}
}
