/*
 * Serializable id and name pair with plain getters and setters; both fields start null.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

/**
 * 资讯标签
 */
public class Label implements Serializable {

	private String id;
	private String name;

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

}
