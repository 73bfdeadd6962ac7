/*
 * Wraps one photo path; a full address is built by putting the server root in front of it.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

/**
 * 相册中的一张照片，img_uri 为相对服务器根目录的路径
 */
public class AlbumPhoto implements Serializable {

	private String img_uri;

	public String getImg_uri() {
		return img_uri;
	}

	public void setImg_uri(String img_uri) {
		this.img_uri = img_uri;
	}

}
