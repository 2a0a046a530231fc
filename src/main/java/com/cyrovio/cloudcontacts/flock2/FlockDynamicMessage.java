/*
 * Serializable entry in a flock's activity feed. It records who acted (member id, name, account),
 * in which flock, which kind of operation on which object, plus the message text, creating app
 * key, time and link. Values come in through setters. Only member name, member account, flock
 * name, operation flag and create time have getters. toString lists every field for logging.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.io.Serializable;

public class FlockDynamicMessage implements Serializable {
	private static final long serialVersionUID = 2191938089044992211L;
	private long messageId;
	private long memberId;
	private String memberName;
	private String memberAccount;
	private long flockId;
	private String flockName;
	/**
	 * Operation kind is a bare int, and no constants in this class give its values meaning.
	 */
	private int operationFlag;
	/**
	 * The operated object's id is held as a String, unlike the long member and flock ids.
	 */
	private String operationObjectId;
	private String operationObjectName;
	private String messageContent;
	
	private String createAppKey;
	/**
	 * Creation time is stored as received text; nothing here parses, compares or orders it.
	 */
	private String createTime;
	private String linkAddress;
	
	
	public String getMemberName() {
		return memberName;
	}

	public void setOperationFlag(int value){
		operationFlag = value;
	}

	public void setMessageId(long value){
		messageId = value;
	}
	
	public void setMemberName(String value){
		memberName = value;
	}
	
	public String getMemberAccount() {
		return memberAccount;
	}

	public void setMemberId(long value){
		memberId = value;
	}
	
	public void setMemberAccount(String value){
		memberAccount = value;
	}
	
	public String getFlockName() {
		return flockName;
	}

	public void setFlockId(long value){
		flockId = value;
	}
	
	public void setFlockName(String value){
		flockName = value;
	}
	
	public int getOperationFlag() {
		return operationFlag;
	}

	public void setOperationObjectId(String value){
		operationObjectId = value;
	}
	
	public String getCreateTime() {
		return createTime;
	}

	public void setOperationObjectName(String value){
		operationObjectName = value;
	}
	
	public void setMessageContent(String value){
		messageContent = value;
	}
	
	public void setCreateAppKey(String value){
		createAppKey = value;
	}
	
	public void setCreateTime(String value){
		createTime = value;
	}
	
	public void setLinkAddress(String value){
		linkAddress = value;
	}
	@Override
	public String toString() {
		// Every field appears once in this text, including createAppKey and linkAddress, which
		// have no getters.
		return "FlockDynamicMessage [messageId=" + messageId + ", memberId="
				+ memberId + ", memberName=" + memberName + ", memberAccount="
				+ memberAccount + ", flockId=" + flockId + ", flockName="
				+ flockName + ", operationFlag=" + operationFlag
				+ ", operationObjectId=" + operationObjectId
				+ ", operationObjectName=" + operationObjectName
				+ ", messageContent=" + messageContent + ", createAppKey="
				+ createAppKey + ", createTime=" + createTime
				+ ", linkAddress=" + linkAddress + "]";
	}
	
}
