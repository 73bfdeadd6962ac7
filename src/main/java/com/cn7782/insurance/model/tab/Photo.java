/*
 * Serializable pair of an image name and an image URI string; nothing here validates or parses the
 * URI, so any text is accepted.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

/**
 * 照片：名称与地址
 */
public class Photo implements Serializable {

	private String img_name;
	private String img_uri;

	public String getImg_name() {
		return img_name;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public String getImg_uri() {
		return img_uri;
	}

	public void setImg_uri(String img_uri) {
		this.img_uri = img_uri;
	}

}
