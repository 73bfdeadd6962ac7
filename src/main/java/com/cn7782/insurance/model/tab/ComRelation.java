/*
 * Record of one saved contact with value equality. equals and hashCode use the same eight personal
 * fields and ignore relation_id. Two records of the same person with different relation ids
 * therefore compare equal and collapse to one in hash-based collections.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

/**
 * 常用联系人（投保人/被保险人）。idcardtype：CARDID、PASSPORT、OTHERS；sex：M、F；birdata：yyyy-MM-dd。
 * 两个联系人除 relation_id 外各项都相同即视为同一人（ParseJson.getNewList 据此去重）
 */
public class ComRelation implements Serializable {

	private String name;
	private String egname;
	private String idcardtype;
	private String idcardnumber;
	private String birdata;
	private String sex;
	private String phone;
	private String email;
	private String relation_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEgname() {
		return egname;
	}

	public void setEgname(String egname) {
		this.egname = egname;
	}

	public String getIdcardtype() {
		return idcardtype;
	}

	public void setIdcardtype(String idcardtype) {
		this.idcardtype = idcardtype;
	}

	public String getIdcardnumber() {
		return idcardnumber;
	}

	public void setIdcardnumber(String idcardnumber) {
		this.idcardnumber = idcardnumber;
	}

	public String getBirdata() {
		return birdata;
	}

	public void setBirdata(String birdata) {
		this.birdata = birdata;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRelation_id() {
		return relation_id;
	}

	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}

	/**
	 * Null-safe string comparison: two nulls match, while a null and a non-null never do.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also accepts subclasses, and it rejects null.
		if (!(o instanceof ComRelation)) {
			return false;
		}
		ComRelation other = (ComRelation) o;
		return same(name, other.name) && same(egname, other.egname)
				&& same(idcardtype, other.idcardtype) && same(idcardnumber, other.idcardnumber)
				&& same(birdata, other.birdata) && same(sex, other.sex)
				&& same(phone, other.phone) && same(email, other.email);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal objects always get equal hashes. With all eight
		// fields null, each step is just 31 times the result, giving 31 to the eighth power
		// wrapped around to int.
		String[] values = { name, egname, idcardtype, idcardnumber, birdata, sex, phone, email };
		int result = 1;
		for (String value : values) {
			result = 31 * result + (value == null ? 0 : value.hashCode());
		}
		return result;
	}

}
