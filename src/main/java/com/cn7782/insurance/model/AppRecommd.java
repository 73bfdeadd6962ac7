/*
 * Holds one recommended app read from the server, with no logic beyond accessors.
 */
package com.cn7782.insurance.model;

/**
 * 推荐应用（query_apps_info 的 return_info，gson 按字段名解析）
 */
public class AppRecommd {

	/**
	 * app_icon and app_desc have no setter, so only parsing can fill them; the other three can
	 * also be set in code.
	 */
	private String app_name;
	private String app_version;
	private String app_icon;
	private String app_desc;
	private String app_url;

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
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

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

}
