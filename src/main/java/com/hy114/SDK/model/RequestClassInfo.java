/*
 * Holds the parameters of a category query as plain fields with getters and setters; nothing is
 * checked or derived here.
 */
package com.hy114.SDK.model;

/**
 * 分类信息查询参数
 */
public class RequestClassInfo {
	private String imei;
	private String queryNum;
	private String imsi;
	/**
	 * channelno starts as an empty string, while every other field stays null until it is set.
	 */
	private String channelno = "";
	private String code;
	private String type;
	private String sign;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getQueryNum() {
		return queryNum;
	}

	public void setQueryNum(String queryNum) {
		this.queryNum = queryNum;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getChannelno() {
		return channelno;
	}

	public void setChannelno(String channelno) {
		this.channelno = channelno;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
