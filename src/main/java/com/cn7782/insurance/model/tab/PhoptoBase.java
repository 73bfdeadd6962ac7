/*
 * Response body that adds a list of Photo entries to BaseMsg; the list is stored as given and is
 * null until set.
 */
package com.cn7782.insurance.model.tab;

import com.cn7782.insurance.model.BaseMsg;
import java.util.List;

/**
 * get_photo 的返回：照片列表
 */
public class PhoptoBase extends BaseMsg {

	private List<Photo> photos;

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

}
