/*
 * Holds one row of a mixed list, either a group header or a place. The constructor chosen decides
 * which fields are set, and isGroup tells readers which kind they have.
 */
package com.cn7782.insurance.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 附近网点列表的一行：分组标题，或一个搜索到的网点（distance 为到当前位置的距离，单位米）
 */
public class MyPoiInfo {

	/**
	 * Only the header constructor sets this; place rows keep the default false and a null
	 * groupTitle.
	 */
	private boolean isGroup;
	private String groupTitle;

	private String address;
	private String city;
	/**
	 * city, ePoiType, hasCaterDetails, postCode and uid are kept but have no getter here.
	 */
	private int ePoiType;
	private boolean hasCaterDetails;
	private String name;
	private String phoneNum;
	private String postCode;
	private GeoPoint pt;
	private String uid;
	/**
	 * Neither constructor sets this; it stays 0 until setDistance is called.
	 */
	private double distance;

	/** 分组标题行 */
	public MyPoiInfo(boolean isGroup, String groupTitle) {
		this.isGroup = isGroup;
		this.groupTitle = groupTitle;
	}

	/** 网点行 */
	public MyPoiInfo(String address, String city, int ePoiType, boolean hasCaterDetails,
			String name, String phoneNum, String postCode, GeoPoint pt, String uid) {
		this.address = address;
		this.city = city;
		this.ePoiType = ePoiType;
		this.hasCaterDetails = hasCaterDetails;
		this.name = name;
		this.phoneNum = phoneNum;
		this.postCode = postCode;
		this.pt = pt;
		this.uid = uid;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public GeoPoint getPt() {
		return pt;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
