/*
 * Models a repeatable vCard GEO property whose latitude and longitude are stored as keyed
 * structured values. getId appends the caller-set order to the inherited id.
 */
package com._21cn.cab.ab.vcard.tag;

import com._21cn.cab.ab.vcard.util.VCardUtils;

public class GeoTag extends StructuredValueTag implements RepeatableTag{
	
	private static final long serialVersionUID = -3310599037313860691L;

	public static final String VALUE_LATITUDE = "latitude";
	
	public static final String VALUE_LONGITUDE = "longitude";
	
	private int order;
	
	public GeoTag(){
		super(VCardTagName.GEO.getType());
	}
	
	/**
	 * Joins latitude and longitude with a semicolon and skips empty parts. So 39.9 and 116.4 give
	 * 39.9;116.4, while a missing latitude gives ;116.4 and a missing longitude gives 39.9.
	 */
	public static String getValue(GeoTag geoTag){
		StringBuilder sb = new StringBuilder();
		
		String latitude = geoTag.getLatitude();
		if(!VCardUtils.isEmpty(latitude)){
			sb.append(latitude);
		}
		String longitude = geoTag.getLongitude();
		if(!VCardUtils.isEmpty(longitude)){
			sb.append(";").append(longitude);
		}
		
		return sb.toString();
	}

	public String getId() {
		StringBuilder sb = new StringBuilder(super.getId());
		sb.append("_").append(order);
		return sb.toString();
    }
	
	public String getLatitude(){
		return getValue(VALUE_LATITUDE);
	}

	public String getLongitude(){
		return getValue(VALUE_LONGITUDE);
	}

	public int getOrder() {
		return order;
	}

	public void setLatitude(String latitude){
		addValue(VALUE_LATITUDE, latitude);
	}
	
	public void setLongitude(String longitude){
		addValue(VALUE_LONGITUDE, longitude);
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
}
