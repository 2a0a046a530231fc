/*
 * Holds one entry of a group listing, delivered in the list passed to
 * RequestListener.RequestGroupCustListCallback, with plain getters and setters and no logic. It
 * carries the same location and category fields as ResponseCustList but lacks subname, type and
 * pid. Every field is a String without a default, so values the response omits stay null.
 */
package com.hy114.SDK.model;

public class ResponseGroupCust {
	/**
	 * 唯一标记
	 */
	private String id;
	/**
	 * 客户名称
	 */
	private String custName;
	/**
	 * 客户logo
	 */
	private String logo;
	/**
	 * 业务名称
	 */
	private String classname2;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 电话
	 */
	private String tel;
	
	/**
	 * regionCode and regionName are stored independently; nothing here checks that they agree.
	 */
	private String regionCode;
	/**
	 * 距离用户的距离
	 */
	private String distance;
	/**
	 * 客户区域名称
	 */
	private String regionName;
	
	private String classCode1;
	/**
	 * 大类名称
	 */
	private String classname1;
	
	private String classCode2;
	
	/**
	 * poiX and poiY are kept as strings, so callers must parse them before any numeric use such as
	 * distance math.
	 */
	private String poiX;
	
	private String poiY;
	public String getAddress() {
		return address;
	}
	public String getClassCode1() {
		return classCode1;
	}
	public String getClassCode2() {
		return classCode2;
	}
	public String getClassname1() {
		return classname1;
	}
	public String getClassname2() {
		return classname2;
	}
	public String getCustName() {
		return custName;
	}
	/**
	 * Returns the received string unchanged; distance is not derived from poiX and poiY here.
	 */
	public String getDistance() {
		return distance;
	}
	public String getId() {
		return id;
	}
	public String getLogo() {
		return logo;
	}
	public String getPoiX() {
		return poiX;
	}
	public String getPoiY() {
		return poiY;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getTel() {
		return tel;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setClassCode1(String classCode1) {
		this.classCode1 = classCode1;
	}

	public void setClassCode2(String classCode2) {
		this.classCode2 = classCode2;
	}

	public void setClassname1(String classname1) {
		this.classname1 = classname1;
	}

	public void setClassname2(String classname2) {
		this.classname2 = classname2;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setPoiX(String poiX) {
		this.poiX = poiX;
	}

	public void setPoiY(String poiY) {
		this.poiY = poiY;
	}

	

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
