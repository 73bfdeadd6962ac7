/*
 * Serializable bean used for two kinds of row. An article row uses the title, link, thumbnail,
 * counters and labels. A comment row uses the author and comment text fields. Each field has only
 * a plain getter and setter with no logic, so which fields carry meaning depends on the kind of
 * row the instance was filled from.
 */
package com.cn7782.insurance.model.tab;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯（或资讯下的一条评论：author_image、author_name、comment_content）
 */
public class InsuranceInformation implements Serializable {

	private String message_id;
	private String title;
	private String source_url;
	private String simple_image;
	private String describe;
	private String source;
	/**
	 * Kept as a bare long with no unit conversion here, so any formatting is left to the caller.
	 */
	private long publish_time;
	/**
	 * The counters are ints that default to 0, so a missing count cannot be told apart from a real
	 * zero.
	 */
	private int likes_number;
	private int cais_number;
	private int comments_number;
	private int message_count;
	/**
	 * The setter stores the list without copying it, and it stays null if never set, so check it
	 * before iterating.
	 */
	private List<Label> labelList;
	private String author_image;
	private String author_name;
	private String comment_content;

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource_url() {
		return source_url;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

	public String getSimple_image() {
		return simple_image;
	}

	public void setSimple_image(String simple_image) {
		this.simple_image = simple_image;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public long getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(long publish_time) {
		this.publish_time = publish_time;
	}

	public int getLikes_number() {
		return likes_number;
	}

	public void setLikes_number(int likes_number) {
		this.likes_number = likes_number;
	}

	public int getCais_number() {
		return cais_number;
	}

	public void setCais_number(int cais_number) {
		this.cais_number = cais_number;
	}

	public int getComments_number() {
		return comments_number;
	}

	public void setComments_number(int comments_number) {
		this.comments_number = comments_number;
	}

	public int getMessage_count() {
		return message_count;
	}

	public void setMessage_count(int message_count) {
		this.message_count = message_count;
	}

	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		this.labelList = labelList;
	}

	public String getAuthor_image() {
		return author_image;
	}

	public void setAuthor_image(String author_image) {
		this.author_image = author_image;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

}
