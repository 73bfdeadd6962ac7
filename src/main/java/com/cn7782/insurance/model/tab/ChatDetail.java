/*
 * Serializable bean holding one chat message: the dialog and message ids, type, title, msg_abstr,
 * two content strings, image, URL, time, user id and a direction flag. Every value except is_left
 * is a String that the code never parses or checks. Each field is private and is reached only
 * through its getter and setter, so any field that was never set stays null.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized before the change can then no longer be read.
 */
public class ChatDetail implements Serializable{

	private String dialog_id;
	private String msg_id;
	private String msg_type;
	private String msg_title;
	private String msg_abstr;
	private String msg_content;
	/**
	 * Kept apart from msg_content and has its own accessor pair; toString prints both.
	 */
	private String msg_content_right;

	public String getMsg_content_right() {
		return msg_content_right;
	}
	public void setMsg_content_right(String msg_content_right) {
		this.msg_content_right = msg_content_right;
	}

	/**
	 * A boolean field defaults to false, so this returns false until setIs_left(true) is called.
	 */
	public boolean isIs_left() {
		return is_left;
	}
	public void setIs_left(boolean is_left) {
		this.is_left = is_left;
	}
	private String msg_image;
	private String msg_url;
	private String msg_time;
	private String user_id;
	private boolean is_left;//true为接受false为发送
	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	public String getMsg_title() {
		return msg_title;
	}
	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}
	public String getMsg_abstr() {
		return msg_abstr;
	}
	public String getDialog_id() {
		return dialog_id;
	}
	public void setDialog_id(String dialog_id) {
		this.dialog_id = dialog_id;
	}
	public void setMsg_abstr(String msg_abstr) {
		this.msg_abstr = msg_abstr;
	}
	public String getMsg_content() {
		return msg_content;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	public String getMsg_image() {
		return msg_image;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setMsg_image(String msg_image) {
		this.msg_image = msg_image;
	}
	public String getMsg_url() {
		return msg_url;
	}
	public void setMsg_url(String msg_url) {
		this.msg_url = msg_url;
	}
	public String getMsg_time() {
		return msg_time;
	}
	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}
	/**
	 * Prints all twelve fields in one line for logging; fields that were never set print as the
	 * word null.
	 */
	@Override
	public String toString() {
		return "ChatDetail [dialog_id=" + dialog_id + ", msg_id=" + msg_id
				+ ", msg_type=" + msg_type + ", msg_title=" + msg_title
				+ ", msg_abstr=" + msg_abstr + ", msg_content=" + msg_content
				+ ", msg_content_right=" + msg_content_right + ", msg_image="
				+ msg_image + ", msg_url=" + msg_url + ", msg_time="
				+ msg_time + ", user_id=" + user_id + ", is_left=" + is_left
				+ "]";
	}
	
	
	
}
