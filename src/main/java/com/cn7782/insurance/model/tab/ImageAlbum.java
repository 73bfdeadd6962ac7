/*
 * Response body that pairs an album name with its AlbumPhoto list on top of BaseMsg; both fields
 * start null until set.
 */
package com.cn7782.insurance.model.tab;

import com.cn7782.insurance.model.BaseMsg;
import java.util.List;

/**
 * get_album 的返回：相册名称及其照片
 */
public class ImageAlbum extends BaseMsg {

	private String album_name;
	/**
	 * The setter stores the caller's list without copying it, so later edits to that list show up
	 * here.
	 */
	private List<AlbumPhoto> list_phtos;

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public List<AlbumPhoto> getList_phtos() {
		return list_phtos;
	}

	public void setList_phtos(List<AlbumPhoto> list_phtos) {
		this.list_phtos = list_phtos;
	}

}
