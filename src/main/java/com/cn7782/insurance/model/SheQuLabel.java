/*
 * Id and name of one community label; Serializable so the cache can store it.
 */
package com.cn7782.insurance.model;

import java.io.Serializable;

/**
 * 社区标签（bbs/get_community_labels），缓存在 ACache 中
 */
public class SheQuLabel implements Serializable {

	private String labelId;
	private String name;

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
