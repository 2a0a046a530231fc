/*
 * Serializable description of one flock as delivered in FlockDetailResponse, FlockListResponse and
 * SearchFlockResponse. It covers identity, code, name, icon, type and grade, memo, notice,
 * keywords, creator nickname, confirm and notify settings, member count and limit, version, times,
 * the member list and the current user's role. Fields are filled through setters. versionNo,
 * recommendType, flockGrade, createTime, modifyTime, createAppKey and flockStatus have no getters
 * and show up only in toString. The member list has a getter but no setter in this class.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.io.Serializable;
import java.util.List;

public class FlockInfo implements Serializable {

	/** default serial id */
	private static final long serialVersionUID = 1L;
	
	private long flockId;
	private String flockCode;
	private String flockName;
	private String flockIcon;
	/**
	 * Type, grade, confirm flags, open scope and notify type are bare ints; no constants here name
	 * their values.
	 */
	private int flockType;
	private int flockGrade;
	private String flockMemo;
	private String flockNotice;
	private String flockKeyWords;
	private String createrUserNickName;
	private int adminConfirm;
	private int userConfirm;
	/**
	 * Nothing in this class checks memberNum against maxMemberNum.
	 */
	private int memberNum;
	private int openScope;
	private int versionNo;
	private int notifyType;
	private String createTime;
	private String modifyTime;
	/**
	 * Has no setter here, so it is null on any object built only through these setters.
	 */
	private List<FlockMemberInfo> flockMembers;
	private int recommendType;

	// 群成员上限
	private int maxMemberNum; 
	// 当前用户在群里的角色
	private int roleId;
	public void setFlockType(int value) {
		flockType = value;
	}
	public void setFlockId(long value) {
		flockId = value;
	}
	public long getFlockId() {
		return flockId;
	}
	public void setFlockCode(String value) {
		flockCode = value;
	}
	public String getFlockCode() {
		return flockCode;
	}
	
	public void setFlockName(String value) {
		flockName = value;
	}
	public void setFlockGrade(int value) {
		flockGrade = value;
	}
	public String getFlockName() {
		return flockName;
	}
	
	public void setAdminConfirm(int value) {
		adminConfirm = value;
	}
	public void setFlockIcon(String value) {
		flockIcon = value;
	}
	public String getFlockIcon() {
		return flockIcon;
	}
	
	public void setUserConfirm(int value) {
		userConfirm = value;
	}
	public void setFlockMemo(String value) {
		flockMemo = value;
	}
	
	public int getFlockType() {
		return flockType;
	}
	public void setMemberNum(int value) {
		memberNum = value;
	}
	public void setFlockNotice(String value) {
		flockNotice = value;
	}
	
	public String getFlockMemo() {
		return flockMemo;
	}
	public void setOpenScope(int value) {
		openScope = value;
	}
	public void setFlockKeyWords(String value) {
		flockKeyWords = value;
	}
	public String getFlockNotice() {
		return flockNotice;
	}
	public void setVersionNo(int value) {
		versionNo = value;
	}
	public void setCreaterUserNickName(String value) {
		createrUserNickName = value;
	}
	public String getFlockKeyWords() {
		return flockKeyWords;
	}
	public void setNotifyType(int value) {
		notifyType = value;
	}
	public void setCreateTime(String value) {
		createTime = value;
	}
	public String getCreaterUserNickName() {
		return createrUserNickName;
	}
	public void setRecommendType(int value) {
		recommendType = value;
	}
	public void setModifyTime(String value) {
		modifyTime = value;
	}
	public int getAdminConfirm() {
		return adminConfirm;
	}
	public void setMaxMemberNum(int value) {
		maxMemberNum = value;
	}
	public void setCreateAppKey(String value) {
		// Writes a field declared further down; Java resolves fields regardless of where they
		// appear in the class body.
		this.createAppKey = value;
	}
	public int getUserConfirm() {
		return userConfirm;
	}
	public void setRoleId(int value) {
		roleId = value;
	}
	
	public int getMemberNum() {
		return memberNum;
	}
	/**
	 * Like createAppKey, flockStatus is declared after the methods; it can be set but has no
	 * getter.
	 */
	public void setFlockStatus(int value) {
		flockStatus = value;
	}
	public int getOpenScope() {
		return openScope;
	}   
	
	public int getNotifyType() {
		return notifyType;
	}
	
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public List<FlockMemberInfo> getFlockMembers() {
		return flockMembers;
	}
	
	public int getMaxMemberNum() {
		return maxMemberNum;
	}    
	
	public int getRoleId() {
		return roleId;
	}
	
	/**
	 * 创建群的appKey
	 * */
	private String createAppKey;
	
	/**
	 * 群状态
	 * */
	private int flockStatus;
	
	
	
	@Override
	public String toString() {
		// The label starts with Flock rather than the class name. Each member is printed through
		// FlockMemberInfo.toString, so long member lists give long output.
		return "Flock [flockId=" + flockId + ", flockCode=" + flockCode
				+ ", flockName=" + flockName + ", flockIcon=" + flockIcon
				+ ", flockType=" + flockType + ", flockGrade=" + flockGrade
				+ ", flockMemo=" + flockMemo + ", flockNotice=" + flockNotice
				+ ", flockKeyWords=" + flockKeyWords + ", createrUserNickName="
				+ createrUserNickName + ", adminConfirm=" + adminConfirm
				+ ", userConfirm=" + userConfirm + ", memberNum=" + memberNum
				+ ", openScope=" + openScope + ", versionNo=" + versionNo
				+ ", notifyType=" + notifyType + ", createTime=" + createTime
				+ ", modifyTime=" + modifyTime + ", flockMembers="
				+ flockMembers + ", recommendType=" + recommendType
				+ ", maxMemberNum=" + maxMemberNum + ", roleId=" + roleId
				+ ", createAppKey=" + createAppKey + ", flockStatus="
				+ flockStatus + "]";
	}
}
