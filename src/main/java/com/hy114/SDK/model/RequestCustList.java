/*
 * Collects the parameters of a listing query by class code as mutable properties with plain
 * getters and setters. Nothing here checks the fields marked required, so they stay null until
 * set; only channelno and imsi start as empty strings, and start starts at 0. Coordinates and
 * radius are kept as strings, not numbers, so any formatting is up to the caller.
 */
package com.hy114.SDK.model;

/**
 * 小类代码获取企业主题列表
 */
public class RequestCustList {
	/**
	 * 区域代码 当前城市区号
	 */
	private String regionCode;
	/**
	 * 小类代码(必填)
	 */
	private String classcode2;
	/**
	 * 结果数必填
	 */
	private String resultCount;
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
	 * 经度
	 */
	private String poiX;
	/**
	 * 纬度
	 */
	private String poiY;
	/**
	 * 检索半径单位为米(m)
	 */
	private String poiR;
	/**
	 * 起始页码 从0开始
	 */
	private int start = 0;
	public String getChannelno() {
		return channelno;
	}
	public String getClasscode2() {
		return classcode2;
	}
	public String getImei() {
		return imei;
	}
	public String getImsi() {
		return imsi;
	}
	public String getPoiR() {
		return poiR;
	}
	public String getPoiX() {
		return poiX;
	}
	public String getPoiY() {
		return poiY;
	}
	public String getQueryNum() {
		return queryNum;
	}
	public String getRegionCode() {
		return regionCode;
	}
	/**
	 * resultCount is a String here with no default, whereas RequestGroupCust, RequestGroupMore,
	 * RequestInfoList and RequestT9Search hold it as an int defaulting to 10.
	 */
	public String getResultCount() {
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
	public void setClasscode2(String classcode2) {
		this.classcode2 = classcode2;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public void setPoiR(String poiR) {
		this.poiR = poiR;
	}
	public void setPoiX(String poiX) {
		this.poiX = poiX;
	}
	public void setPoiY(String poiY) {
		this.poiY = poiY;
	}
	public void setQueryNum(String queryNum) {
		this.queryNum = queryNum;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public void setResultCount(String resultCount) {
		this.resultCount = resultCount;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setStart(int start) {
		this.start = start;
	}
}
