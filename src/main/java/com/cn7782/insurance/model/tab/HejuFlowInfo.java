/*
 * Mutable record with public fields and no accessors; type starts empty and the numbers start at
 * zero, so only name prints as null when unset.
 */
package com.cn7782.insurance.model.tab;

public class HejuFlowInfo {
	public int id;
	public String name;
	public String type="";
	public int value=0;
	public double price=0.00;
	public int baobi=0;
	public boolean is_hf;
	@Override
	public String toString() {
		return "HejuFlowInfo [id=" + id + ", name=" + name + ", type=" + type
				+ ", value=" + value + ", price=" + price + ", baobi=" + baobi
				+ ", is_hf=" + is_hf + "]";
	}
	
	
	
}
