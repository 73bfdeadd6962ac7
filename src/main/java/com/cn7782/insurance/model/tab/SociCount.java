/*
 * Mutable holder for one SociCount record: an id and a type, paired bottom and top int values for
 * sb and gjj, and a hint string for each of the two. Every field is public and also has a getter
 * and setter. The int fields start at 0 when unset.
 */
package com.cn7782.insurance.model.tab;

public class SociCount {
	public String id;
	public String type;
	/**
	 * No code here checks that a bottom value is at most its top value.
	 */
	public int sb_bottom;
	public int sb_top;
	public int gjj_bottom;
	public int gjj_top;
	public String sb_hint; //社保计算结果
	public String gjj_hint; //公积金计算结果
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSb_hint() {
		return sb_hint;
	}
	public void setSb_hint(String sb_hint) {
		this.sb_hint = sb_hint;
	}
	public String getGjj_hint() {
		return gjj_hint;
	}
	public void setGjj_hint(String gjj_hint) {
		this.gjj_hint = gjj_hint;
	}
	public int getSb_bottom() {
		return sb_bottom;
	}
	public void setSb_bottom(int sb_bottom) {
		this.sb_bottom = sb_bottom;
	}
	public int getSb_top() {
		return sb_top;
	}
	public void setSb_top(int sb_top) {
		this.sb_top = sb_top;
	}
	public int getGjj_bottom() {
		return gjj_bottom;
	}
	public void setGjj_bottom(int gjj_bottom) {
		this.gjj_bottom = gjj_bottom;
	}
	public int getGjj_top() {
		return gjj_top;
	}
	public void setGjj_top(int gjj_top) {
		this.gjj_top = gjj_top;
	}
	/**
	 * Prints only id, type and the two hints, so the four int values do not appear in log output.
	 */
	@Override
	public String toString() {
		return "SociCount [id=" + id + ", type=" + type + ", sb_hint="
				+ sb_hint + ", gjj_hint=" + gjj_hint + "]";
	}
	
}
