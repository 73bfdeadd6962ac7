/*
 * Holds one entry of the city or country list: a display name, the pinyin string
 * ContactListAdapter groups and sorts by, a code and a short name. It is Serializable so a list of
 * these can travel as an Intent extra, as SelectCityActivity reads socialcity.
 */
package com.cn7782.insurance.activity.tab.home.city.model;

import com.cn7782.insurance.activity.tab.home.city.widget.ContactItemInterface;

import java.io.Serializable;

/**
 * 城市（或保险公司、国家）列表的一项：显示的名称、用于分组排序的拼音、代码和简称
 */
public class CityItem implements ContactItemInterface, Serializable {

	private static final long serialVersionUID = 1L;

	private String displayInfo;
	private String itemForIndex;
	private String comCode;
	private String shortName;

	public CityItem(String displayInfo, String itemForIndex) {
		// The two-argument form leaves the code empty and uses the display name as short name.
		this(displayInfo, itemForIndex, "", displayInfo);
	}

	public CityItem(String displayInfo, String itemForIndex, String comCode, String shortName) {
		this.displayInfo = displayInfo;
		this.itemForIndex = itemForIndex;
		this.comCode = comCode;
		this.shortName = shortName;
	}

	@Override
	public String getItemForIndex() {
		return itemForIndex;
	}

	@Override
	public String getDisplayInfo() {
		return displayInfo;
	}

	@Override
	public String getComCode() {
		return comCode;
	}

	@Override
	public String getShortName() {
		return shortName;
	}
}
