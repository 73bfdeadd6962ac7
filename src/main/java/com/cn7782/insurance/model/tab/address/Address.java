/*
 * Serializable bean of public string fields with no accessors; code reads and writes the fields
 * directly, and all start null.
 */
package com.cn7782.insurance.model.tab.address;

import java.io.Serializable;

/**
 * 收件地址（productPaper/getAddress）
 */
public class Address implements Serializable {

	public String id;
	public String province;
	public String city;
	public String zone;
	public String detail;
	public String zipcode;
	public String name;
	public String mobile;

}
