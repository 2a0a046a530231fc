/*
 * Holds the parameters of a request keyed by cityCode and code2, with paging through start and
 * resultCount, as mutable properties with plain getters and setters. start defaults to 0 and
 * resultCount to 10, so a caller that sets only the identifying fields asks for the first page of
 * ten.
 */
package com.hy114.SDK.model;

public class RequestGroupMore {
	/**
	 * cityCode and code2 have no initializer and no check, so both are null until their setters
	 * are called.
	 */
	private String cityCode;
	private String code2;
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
	 * 起始页码 从0开始
	 */
	private int start = 0;
	/**
	 * 结果数必填
	 */
	private int resultCount = 10;

	public String getChannelno() {
		return channelno;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCode2() {
		return code2;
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

	public int getResultCount() {
		return resultCount;
	}

	public String getSign() {
		return sign;
	}

	public int getStart() {
		return start;
	}

	public void setChannelno(String channelno) {
		this.channelno = channelno;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCode2(String code2) {
		this.code2 = code2;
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

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setStart(int start) {
		this.start = start;
	}
}
