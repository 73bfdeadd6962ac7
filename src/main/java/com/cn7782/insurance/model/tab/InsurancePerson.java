/*
 * Serializable profile bean that mixes public fields with private ones behind accessors. The
 * public fields can be read and written directly, bypassing the setters, which only assign.
 * Several values are kept in two separately stored fields, and writing one never updates the
 * other. Because values are matched to keys by field name, renaming a field changes which key
 * fills it.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

/**
 * 保险代理人（或登录用户）的资料。gson 解析时 JSON 键即字段名；JSONParamUtil 另从 prof_star_v3、service_star_v3、nickname、is_new 等键填入。
 * addr_jd 为经度，addr_wd 为纬度
 */
public class InsurancePerson implements Serializable {

	private String id;
	private String account;
	public String user_type;
	private String token_id;
	public int is_auth;
	public String is_first;
	/**
	 * nick_name and nickName are distinct fields: setNickName fills only nickName, while
	 * getNick_name returns nick_name, so a value written one way is not seen the other way.
	 */
	public String nick_name;
	private String nickName;
	public String i_name;
	private int sex;
	private int age;
	private String birthday;
	private String id_card;
	private String mobile;
	public String email;
	/**
	 * head_img and headUrl are likewise separate, so setHeadUrl does not change what getHead_img
	 * returns.
	 */
	public String head_img;
	public String headUrl;
	/**
	 * comp_id is a String and com_id is an int; they are stored independently, with no conversion
	 * between them.
	 */
	private String comp_id;
	private int com_id;
	private String com_name;
	private String com_name_detail;
	private String itype;
	private String ranges;
	private String signature;
	private String brief;
	private String addr;
	/**
	 * Coordinates are kept as strings, so any distance calculation must parse them to double
	 * first, and a malformed value fails at that point, not here.
	 */
	public String addr_jd;
	public String addr_wd;
	/**
	 * A long that defaults to 0; nothing in this class computes it from addr_jd and addr_wd.
	 */
	private long distance;
	private int praise;
	/**
	 * Star ratings are strings, not numbers, so they must be parsed before they can be compared or
	 * averaged.
	 */
	private String prof_star;
	private String service_star;
	private String cert_num;
	private String cert_end_date;
	private String zhanye_num;
	private String zhanye_end_date;
	private int status;
	/**
	 * Dates in this class are plain strings, with no parsing or format check.
	 */
	private String c_date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getToken_id() {
		return token_id;
	}

	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}

	public int getIs_auth() {
		return is_auth;
	}

	public void setIs_auth(int is_auth) {
		this.is_auth = is_auth;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getI_name() {
		return i_name;
	}

	public void setI_name(String i_name) {
		this.i_name = i_name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getComp_id() {
		return comp_id;
	}

	public void setComp_id(String comp_id) {
		this.comp_id = comp_id;
	}

	public void setCom_id(int com_id) {
		this.com_id = com_id;
	}

	public String getCom_name() {
		return com_name;
	}

	public void setCom_name(String com_name) {
		this.com_name = com_name;
	}

	public String getCom_name_detail() {
		return com_name_detail;
	}

	public void setCom_name_detail(String com_name_detail) {
		this.com_name_detail = com_name_detail;
	}

	public String getItype() {
		return itype;
	}

	public void setItype(String itype) {
		this.itype = itype;
	}

	public String getRanges() {
		return ranges;
	}

	public void setRanges(String ranges) {
		this.ranges = ranges;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddr_jd() {
		return addr_jd;
	}

	public void setAddr_jd(String addr_jd) {
		this.addr_jd = addr_jd;
	}

	public String getAddr_wd() {
		return addr_wd;
	}

	public void setAddr_wd(String addr_wd) {
		this.addr_wd = addr_wd;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public String getProf_star() {
		return prof_star;
	}

	public void setProf_star(String prof_star) {
		this.prof_star = prof_star;
	}

	public String getService_star() {
		return service_star;
	}

	public void setService_star(String service_star) {
		this.service_star = service_star;
	}

	public String getCert_num() {
		return cert_num;
	}

	public void setCert_num(String cert_num) {
		this.cert_num = cert_num;
	}

	public String getCert_end_date() {
		return cert_end_date;
	}

	public void setCert_end_date(String cert_end_date) {
		this.cert_end_date = cert_end_date;
	}

	public String getZhanye_num() {
		return zhanye_num;
	}

	public void setZhanye_num(String zhanye_num) {
		this.zhanye_num = zhanye_num;
	}

	public String getZhanye_end_date() {
		return zhanye_end_date;
	}

	public void setZhanye_end_date(String zhanye_end_date) {
		this.zhanye_end_date = zhanye_end_date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getC_date() {
		return c_date;
	}

	public void setC_date(String c_date) {
		this.c_date = c_date;
	}

}
