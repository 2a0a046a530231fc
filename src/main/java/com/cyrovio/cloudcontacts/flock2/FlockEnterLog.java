/*
 * Serializable record of one flock-join log entry. It holds member identity, enter mode, status,
 * role, memo, link, content and long create/update times, plus a processed flag. setRoleId and
 * setUserRoleId both write the same roleId field, so whichever runs last decides what getRoleId
 * returns. Every other field maps to its own setter.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.io.Serializable;

public class FlockEnterLog implements Serializable {
	private static final long serialVersionUID = 1L;
	private long logId;
	private long flockId;
	private long memberId;
	private String memberName;
	private String memberAccount;
	/**
	 * Enter mode and status are bare ints; this class gives them no named values.
	 */
	private int enterMode; 
	
	
	private int status;
	
	
	/**
	 * Times here are longs, unlike the String times in ApplyFlockInfo and FlockInfo; this class
	 * fixes no unit for them.
	 */
	private long createTime;
	
	
	private String memo; 
	
	private int roleId;
	
	private String linkAddress; 
	
	private long updateTime; 
	
	private String content;
	
	/** 记录是否已处理 */
	private boolean processed;
	
	public long getLogId() {
		return logId;
	}

	public long getFlockId() {
		return flockId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setEnterMode(int value) {
		enterMode = value;
	}

	public void setLogId(long value) {
		logId = value;
	}

	public void setMemberName(String value) {
		memberName = value;
	}
	
	public void setProcessed(boolean value) {
		processed = value;
	}

	public String getMemberAccount() {
		return memberAccount;
	}

	public void setStatus(int value) {
		status = value;
	}

	public void setFlockId(long value) {
		flockId = value;
	}

	public void setMemberAccount(String value) {
		memberAccount = value;
	}

	public long getCreateTime() {
		return createTime;
	}

	/** The role the message's userRoleId names; the same field as setRoleId. */
	public void setUserRoleId(int value) {
		roleId = value;
	}

	/**
	 * Same field as setUserRoleId above; calling both keeps only the later value.
	 */
	public void setRoleId(int value) {
		roleId = value;
	}

	public void setMemberId(long value) {
		memberId = value;
	}

	public void setMemo(String value) {
		memo = value;
	}

	public String getMemo() {
		return memo;
	}

	public void setCreateTime(long value) {
		createTime = value;
	}

	public void setLinkAddress(String value) {
		linkAddress = value;
	}

	public int getRoleId() {
		return roleId;
	}

	

	public void setUpdateTime(long value) {
		updateTime = value;
	}

	public void setContent(String value) {
		content = value;
	}
	
	public long getUpdateTime() {
		return updateTime;
	}

	public String getContent() {
		return content;
	}
	
	public boolean isProcessed() {
		return processed;
	}

}
