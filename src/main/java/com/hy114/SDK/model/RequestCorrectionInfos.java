/*
 * Holds the inputs of a correction submission as mutable string properties with plain getters and
 * setters and no validation. Every field except sign starts as an empty string, so a caller that
 * sets only the changed values still leaves the rest non-null. The pairs oldName/newName,
 * oldAddr/newAddr and oldTel/newTel carry the before and after value of each corrected item side
 * by side.
 */
package com.hy114.SDK.model;

public class RequestCorrectionInfos {
	/**
	 * 主叫号码
	 */
	private String channelno = "";
	/**
	 * 客户电话
	 */
	private String queryNum = "";
	/**
	 * 手机识别码
	 */
	private String imei = "";
	/**
	 * 手机识别码
	 */
	private String imsi = "";
	/**
	 * 原企业名称
	 */
	private String oldName = "";
	/**
	 * 新企业名称
	 */
	private String newName = "";
	/**
	 * 原企业地址
	 */
	private String oldAddr = "";
	/**
	 * 新企业地址
	 */
	private String newAddr = "";
	/**
	 * 原电话号码
	 */
	private String oldTel = "";
	/**
	 * 新电话号码
	 */
	private String newTel = "";
	/**
	 * 存在问题
	 */
	private String problem = "";
	/**
	 * 我的电话
	 */
	private String mytel = "";
	/**
	 * Unlike every other field here, sign has no initializer and stays null until setSign is
	 * called.
	 */
	private String sign;
	
	
	public String getChannelno() {
		return channelno;
	}
	public String getImei() {
		return imei;
	}
	public String getImsi() {
		return imsi;
	}
	public String getMytel() {
		return mytel;
	}
	public String getNewAddr() {
		return newAddr;
	}
	public String getNewName() {
		return newName;
	}
	public String getNewTel() {
		return newTel;
	}
	public String getOldAddr() {
		return oldAddr;
	}
	public String getOldName() {
		return oldName;
	}
	public String getOldTel() {
		return oldTel;
	}
	public String getProblem() {
		return problem;
	}
	public String getQueryNum() {
		return queryNum;
	}
	public String getSign() {
		return sign;
	}
	/**
	 * None of the setters check their argument, so passing null replaces the empty-string default
	 * with null.
	 */
	public void setChannelno(String channelno) {
		this.channelno = channelno;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public void setMytel(String mytel) {
		this.mytel = mytel;
	}
	public void setNewAddr(String newAddr) {
		this.newAddr = newAddr;
	}
	public void setNewName(String newName) {
		this.newName = newName;
	}
	public void setNewTel(String newTel) {
		this.newTel = newTel;
	}
	public void setOldAddr(String oldAddr) {
		this.oldAddr = oldAddr;
	}
	public void setOldName(String oldName) {
		this.oldName = oldName;
	}
	public void setOldTel(String oldTel) {
		this.oldTel = oldTel;
	}
	public void setProblem(String problem) {
		this.problem = problem;
	}
	public void setQueryNum(String queryNum) {
		this.queryNum = queryNum;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

}
