/*
 * Holds one banner entry with a numeric id and six text fields. The text fields start as "" rather
 * than null, so toString and readers see empty text when nothing is set, and id starts at 0.
 */
package com.cn7782.insurance.model;

import java.io.Serializable;

public class BannerPicture implements Serializable{

	public int id;
	public String type ="";
	public String headline ="";
	public String digest_des = "";
	public String publicity_img = "";
	public String skip_url ="";
	public String correspondence_type_id="";

	public BannerPicture() {

	}

	@Override
	public String toString() {
		return "BannerPicture [id=" + id + ", type=" + type + ", headline="
				+ headline + ", digest_des=" + digest_des + ", publicity_img="
				+ publicity_img + ", skip_url=" + skip_url
				+ ", correspondence_type_id=" + correspondence_type_id + "]";
	}

}
