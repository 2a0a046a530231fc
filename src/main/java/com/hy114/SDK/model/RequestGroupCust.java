/*
 * Gathers the parameters of a group listing request, identified by groupId, with location and
 * paging, as mutable properties behind plain getters and setters. channelno and imsi default to
 * empty strings, start to 0 and resultCount to 10; every other field is null until set, and no
 * setter validates its argument.
 */
package com.hy114.SDK.model;

public class RequestGroupCust {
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
	 * 分组
	 */
	private String groupId;
	/**
	 * 区域代码 当前城市区号
	 */
	private String regionCode;
	/**
	 * 起始页码默认为0
	 */
	private int start = 0;
	/**
	 * 经度
	 */
	private String poiX;
	/**
	 * 纬度
	 */
	private String poiY;
	/**
	 * 客户电话必填
	 */
	private String queryNum;
	
	/**
	 * resultCount is an int defaulting to 10, so a caller that never calls setResultCount asks for
	 * ten results, unlike RequestCustList, where the same value is a String with no default.
	 */
	private int resultCount = 10;
	
	/**
	 * 检索半径单位为米(m)
	 */
	private String poiR;

	public String getChannelno() {
		return channelno;
	}
	public String getGroupId() {
		return groupId;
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
	public void setGroupId(String groupId) {
		this.groupId = groupId;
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
	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	/**
	 * start is a plain int with no range check, so negative values pass through unchanged.
	 */
	public void setStart(int start) {
		this.start = start;
	}
}
