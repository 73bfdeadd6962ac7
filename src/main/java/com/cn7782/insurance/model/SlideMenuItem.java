/*
 * Holds one side-menu row, built either as a menu entry or as an app entry. Each constructor fills
 * only its own group of fields and leaves the others at their defaults.
 */
package com.cn7782.insurance.model;

/**
 * 侧滑菜单的一行：菜单项（图标、标题、说明）或推荐应用
 */
public class SlideMenuItem {

	private String tag;
	private int imageId;
	private String itemTitle;
	/**
	 * Starts empty, and the menu constructor turns null into empty, so getItemRemark never returns
	 * null.
	 */
	private String itemRemark = "";
	private boolean showImageNav;

	/** 是否为推荐应用行 */
	private boolean appItem;
	private String app_name;
	private String app_version;
	private String app_icon;
	private String app_desc;
	private String app_url;

	/** 菜单项 */
	public SlideMenuItem(String tag, int imageId, String itemTitle, String itemRemark,
			boolean showImageNav) {
		this.tag = tag;
		this.imageId = imageId;
		this.itemTitle = itemTitle;
		this.itemRemark = itemRemark == null ? "" : itemRemark;
		this.showImageNav = showImageNav;
	}

	/** 推荐应用 */
	public SlideMenuItem(boolean appItem, String app_name, String app_version, String app_icon,
			String app_desc, String app_url) {
		// The menu fields keep their defaults here: imageId 0, itemTitle null, showImageNav false.
		this.appItem = appItem;
		this.app_name = app_name;
		this.app_version = app_version;
		this.app_icon = app_icon;
		this.app_desc = app_desc;
		this.app_url = app_url;
	}

	public int getImageId() {
		return imageId;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public String getItemRemark() {
		return itemRemark;
	}

	public boolean isShowImageNav() {
		return showImageNav;
	}

	public String getApp_name() {
		return app_name;
	}

	public String getApp_version() {
		return app_version;
	}

	public String getApp_icon() {
		return app_icon;
	}

	public String getApp_desc() {
		return app_desc;
	}

	public String getApp_url() {
		return app_url;
	}
}
