/*
 * Data holder for one community post or comment, Serializable so it can be put in a Bundle or
 * written to a stream; it has no behaviour beyond accessors.
 */
package com.cn7782.insurance.model;

import java.io.Serializable;

/**
 * 社区帖子或帖子评论。fid 为帖子 id，cid 为评论 id
 */
public class Community implements Serializable {

	/**
	 * These five fields are public while the rest are private; likeCount and unlikeCount have
	 * setters but no getters, so readers must use the fields directly.
	 */
	public String fid;
	public String cid;
	public String userType;
	/**
	 * Counts are strings, so comparing or adding them needs parsing first.
	 */
	public String likeCount;
	public String unlikeCount;
	private String uid;
	private String title;
	private String content;
	private String comments;
	private String addtime;
	private String username;
	private String userpic;
	/**
	 * views is the only numeric field and defaults to 0 when it is never set.
	 */
	private int views;
	private String label_id;
	private String city;
	/**
	 * top is a string, not a boolean; its values are not interpreted in this class.
	 */
	private String top;
	private String dev_type;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public void setUnlikeCount(String unlikeCount) {
		this.unlikeCount = unlikeCount;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public String getLabel_id() {
		return label_id;
	}

	public void setLabel_id(String label_id) {
		this.label_id = label_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getDev_type() {
		return dev_type;
	}

	public void setDev_type(String dev_type) {
		this.dev_type = dev_type;
	}

}
