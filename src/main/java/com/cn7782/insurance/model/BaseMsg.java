/*
 * Result fields shared by every parsed response; subclasses add the payload for particular
 * actions.
 */
package com.cn7782.insurance.model;

/**
 * 接口返回的公共部分：是否成功、提示信息和错误代码（如 10064 表示需要先注册）。
 * 由 http.PopAjaxCallBack 从返回的 JSON 生成
 */
public class BaseMsg {

	/**
	 * Defaults to false, so an object that was never filled reads as failed.
	 */
	private boolean success;
	private String msg;
	private String code;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
