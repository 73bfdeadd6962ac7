/*
 * Parcelable holder for one photo's owner id and two image paths, so a photo can be passed between
 * Android components; writeToParcel and CREATOR must stay in step.
 */
package com.cn7782.insurance.model.tab;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 代理人相册中的一张照片（get_photo、upload 的 info，gson 按字段名解析）。
 * img_url、img_url_small 为相对服务器根目录的路径，本地尚未上传的照片为 file:// 地址。
 */
public class InsurancePhoto implements Parcelable {

	private String insu_id;
	private String img_url;
	private String img_url_small;

	public String getInsu_id() {
		return insu_id;
	}

	public void setInsu_id(String insu_id) {
		this.insu_id = insu_id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImg_url_small() {
		return img_url_small;
	}

	public void setImg_url_small(String img_url_small) {
		this.img_url_small = img_url_small;
	}

	/**
	 * Returns 0 because the parcel carries only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order insu_id, img_url, img_url_small, and createFromParcel
		// reads them in the same order; reordering only one side swaps the values.
		dest.writeString(insu_id);
		dest.writeString(img_url);
		dest.writeString(img_url_small);
	}

	/**
	 * The Parcelable contract requires a public static field with exactly the name CREATOR, which
	 * the framework uses to rebuild instances.
	 */
	public static final Parcelable.Creator<InsurancePhoto> CREATOR = new Parcelable.Creator<InsurancePhoto>() {
		@Override
		public InsurancePhoto createFromParcel(Parcel source) {
			InsurancePhoto photo = new InsurancePhoto();
			photo.insu_id = source.readString();
			photo.img_url = source.readString();
			photo.img_url_small = source.readString();
			return photo;
		}

		@Override
		public InsurancePhoto[] newArray(int size) {
			return new InsurancePhoto[size];
		}
	};
}
