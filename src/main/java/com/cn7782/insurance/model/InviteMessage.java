/*
 * Mutable record of one invite, stored and reloaded by IMDBManager, which also sets id from the
 * insert result.
 */
package com.cn7782.insurance.model;

/**
 * 环信好友邀请消息
 */
public class InviteMessage {

	private int id;
	private String from;
	private long time;
	private String reason;
	/**
	 * Saved as the enum ordinal, so the constant order below fixes the stored values: BEINVITEED
	 * 0, BEAGREED 1, BEREFUSED 2.
	 */
	private InviteMesageStatus status;
	private String groupId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	/** 群组邀请时为群组 id，好友邀请时为 null */
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Rows already saved map back by position, so adding or moving constants anywhere but the end
	 * changes how those rows read.
	 */
	public enum InviteMesageStatus {
		/** 收到对方的好友邀请 */
		BEINVITEED,
		/** 对方同意了好友请求 */
		BEAGREED,
		/** 对方拒绝了好友请求 */
		BEREFUSED
	}
}
