/*
 * Serializable record of five public String fields with no accessors; toString prints all of them,
 * including nulls.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

public class insuerdetaill implements Serializable{
	public String name;
	public String sex;
	public String birdata;
	public String type;
	public String number;
	@Override
	public String toString() {
		return "insuerdetaill [name=" + name + ", sex=" + sex + ", birdata="
				+ birdata + ", type=" + type + ", number=" + number + "]";
	}
	

}
