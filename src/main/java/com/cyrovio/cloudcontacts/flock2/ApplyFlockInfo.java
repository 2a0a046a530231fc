/*
 * Serializable record of one request to join a flock: who applied, who invited them, which flock,
 * contact details, an enter mode and status, an auto content text and a creation time. Every field
 * is filled through its setter, but only the log id, the status and the auto content have getters.
 * toString prints the fields with m-prefixed labels for logging.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.io.Serializable;

public class ApplyFlockInfo implements Serializable {
	/**
	 * A fixed serial id lets instances serialized earlier still be read after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = -6285602389162104883L;
	
	/**
	 * Id of the enter-log entry this application belongs to; toString labels it mFlockEnterLogId
	 * rather than enterLogId.
	 */
	private long enterLogId;
	/**
	 * Enter mode and enter status are bare ints, and this class defines no constants that give
	 * their values meaning.
	 */
	private int enterMode;
	private long inviteMemberId;
	private String inviteMemberName;
	private long memberId;
	private String memberName;
	private long flockId;
	private String flockName;
	private String memberAccount;
	private String inviteMemberAccount;
	private String mobile;
	private String email;
	private int enterStatus;
	private String autoContent;
	/**
	 * Creation time is kept as the text it was set with; nothing here parses or orders it.
	 */
	private String createTime;
	public long getEnterLogId(){
		return enterLogId;
	}
	public int getEnterStatus(){
	return enterStatus;
	}
	public void setInviteMemberName(String value){
		inviteMemberName = value;
	}
	public void setEnterMode(int value){
		enterMode = value;
	}
	public void setEnterLogId(long value){
		enterLogId = value;
	}
	public String getAutoContent(){
		return autoContent;
	}
	public void setMemberName(String value){
		memberName = value;
	}
	public void setEnterStatus(int value){
		enterStatus = value;
	}
	public void setInviteMemberId(long value){
		inviteMemberId = value;
	}
	public void setFlockName(String value){
		flockName = value;
	}
	public void setMemberId(long value){
		memberId = value;
	}
	public void setMobile(String value){
		mobile = value;
	}
	public void setFlockId(long value){
		flockId = value;
	}
	public void setEmail(String value){
		email = value;
	}
	public void setAutoContent(String value){
		autoContent = value;
	}
	public void setCreateTime(String value){
		createTime = value;
	}
	public void setInviteMemberAccount(String value){
		inviteMemberAccount = value;
	}
	public void setMemberAccount(String value){
		memberAccount = value;
	}
	@Override
	public String toString() {
		// The labels carry an m prefix, so log text does not match the field names one to one.
		return "ApplyFlockInfo [mFlockEnterLogId=" + enterLogId
				+ ", mEnterMode=" + enterMode + ", mInviteMemberId="
				+ inviteMemberId + ", mInviteMemberName="
				+ inviteMemberName + ", mMemberId=" + memberId
				+ ", mMemberName=" + memberName + ", mFlockId=" + flockId
				+ ", mFlockName=" + flockName + ", mMobile=" + mobile
				+ ", mEmail=" + email + ", mAutoContent=" + autoContent
				+ ", mCreateTime=" + createTime + "]";
	}
}
