/*
 * Carries the parameters of a request keyed by cityCode and code1 as mutable properties with plain
 * getters and setters. Only channelno and imsi have empty-string defaults; every other field,
 * including those marked required, is null until its setter runs.
 */
package com.hy114.SDK.model;

public class RequestGroupClass2List {
	private String cityCode;
	/**
	 * 客户电话必填
	 */
	private String queryNum;
	/**
	 * 主叫号码
	 */
	private String channelno = "";
	/**
	 * 手机识别码
	 */
	private String imei;
	/**
	 * 手机识别码
	 */
	private String imsi = "";
	/**
	 * 手机标记必填
	 */
	private String sign;
	/**
	 * code1 has no initializer and no check, so a request built without setCode1 carries null
	 * here.
	 */
	private String code1;

	public String getChannelno() {
		return channelno;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCode1() {
		return code1;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getQueryNum() {
		return queryNum;
	}

	public String getSign() {
		return sign;
	}

	public void setChannelno(String channelno) {
		this.channelno = channelno;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCode1(String code1) {
		this.code1 = code1;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setQueryNum(String queryNum) {
		this.queryNum = queryNum;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
