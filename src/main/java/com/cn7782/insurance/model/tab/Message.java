/*
 * Serializable summary of one conversation with a read flag. The serialized form follows the class
 * shape, so adding, removing or retyping a field stops older stored copies from reading back, and
 * ACache then returns null for them.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

/**
 * 旧版服务器聊天的一个对话（chat/queryDialogs），缓存在 ACache 中
 */
public class Message implements Serializable {

	private String dialog_id;
	private String msg_content;
	/**
	 * The time is kept as text, so ordering conversations by it compares strings, not instants.
	 */
	private String msg_time;
	private String other_user_id;
	private String user_name;
	private String user_image;
	private String zy_id;
	private String type;
	/**
	 * A primitive boolean, so it is false until set; it is read through isIs_read.
	 */
	private boolean is_read;

	public String getDialog_id() {
		return dialog_id;
	}

	public void setDialog_id(String dialog_id) {
		this.dialog_id = dialog_id;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}

	public String getOther_user_id() {
		return other_user_id;
	}

	public void setOther_user_id(String other_user_id) {
		this.other_user_id = other_user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getZy_id() {
		return zy_id;
	}

	public void setZy_id(String zy_id) {
		this.zy_id = zy_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isIs_read() {
		return is_read;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

}
