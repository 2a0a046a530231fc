/*
 * Holds one listing entry as delivered in the list passed to
 * RequestListener.RequestClassForCustListCallback, with plain getters and setters and no logic.
 * Every field, including distance and the poiX/poiY coordinates, is a String with no default, so
 * numeric use needs parsing by the caller and any value absent from the response stays null.
 */
package com.hy114.SDK.model;

public class ResponseCustList {
	/**
	 * 唯一标记
	 */
	private String id;
	/**
	 * 客户名称
	 */
	private String custName;
	/**
	 * 子名称 属性值为"商圈" 时表明为商圈 信息；属性值为"区界" 时表明为行政区域边界 信息；属性值为"风景名 胜" 时表明为风景名胜信息 ；其他情况为""
	 */
	private String subname;
	/**
	 * 客户logo
	 */
	private String logo;
	
	/**
	 * type has no default or check; this class defines no set of values for it.
	 */
	private String type;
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
	 * pid
	 */
	private String pid;
	/**
	 * 客户区域代码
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
	
	/**
	 * classCode1 and classCode2 sit beside classname1 and classname2; the class keeps them as
	 * independent strings and does not check that codes and names agree.
	 */
	private String classCode1;
	
	/**
	 * 大类名称
	 */
	private String classname1;
	
	private String classCode2;
	
	/**
	 * poiX and poiY are strings, not numbers, and are returned unchanged by their getters.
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
	 * Returns the string as received; this class neither computes nor formats the distance from
	 * the coordinates.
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

	public String getPid() {
		return pid;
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

	public String getSubname() {
		return subname;
	}

	public String getTel() {
		return tel;
	}

	public String getType() {
		return type;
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

	public void setPid(String pid) {
		this.pid = pid;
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

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setType(String type) {
		this.type = type;
	}

	
}
