/*
 * Holds the parameters of a keyword search near a point as mutable properties with plain getters
 * and setters and no validation. resultCount defaults to 10, sortBy to 0, and channelno and imsi
 * to empty strings; everything else, including regionCode, keyword and custClass, is null until
 * set.
 */
package com.hy114.SDK.model;

/**
 * 关键字获取企业主题列表
 */
public class RequestInfoList {
	/**
	 * 区域代码 当前城市区号必填
	 */
	private String regionCode;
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
	 * 地址关键词搜索
	 */
	private String keyword;
	/**
	 * 级联小类 代码 此参数不可为空 可以为空字符串
	 */
	private String custClass;
	/**
	 * 结果数必填
	 */
	private int resultCount = 10;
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
	 * 起始页码 从0开始
	 */
	private String start;
	/**
	 * 手机标记必填
	 */
	private String sign;

	/**
	 * sortBy is an int with default 0 and no range check; this class defines no set of accepted
	 * values for it.
	 */
	private int sortBy = 0;

	public String getChannelno() {
		return channelno;
	}

	public String getCustClass() {
		return custClass;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getKeyword() {
		return keyword;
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

	public int getSortBy() {
		return sortBy;
	}

	/**
	 * start is a String here, null by default, while RequestCustList, RequestGroupCust,
	 * RequestGroupMore and RequestT9Search keep it as an int defaulting to 0.
	 */
	public String getStart() {
		return start;
	}

	public void setChannelno(String channelno) {
		this.channelno = channelno;
	}

	/**
	 * custClass starts as null, so a caller must call this setter, passing an empty string if no
	 * class applies, to meet the rule stated on the field.
	 */
	public void setCustClass(String custClass) {
		this.custClass = custClass;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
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

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public void setStart(String start) {
		this.start = start;
	}
}
