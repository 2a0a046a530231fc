/*
 * Models a vCard ADR property as a structured value whose seven components are stored and read by
 * key through the inherited addValue and getValue. Two formatters build display text from those
 * components. The Chinese label runs from region down to street and ends with the postal code. The
 * international label is a multi-line postal address. Addresses can repeat within a card, so getId
 * combines a name built from the TYPE parameters with the order set by the caller.
 */
package com._21cn.cab.ab.vcard.tag;

import com._21cn.cab.ab.vcard.param.AdrParamType;
import com._21cn.cab.ab.vcard.param.TelParamType;
import com._21cn.cab.ab.vcard.util.VCardUtils;

import java.util.Collection;

public class AdrTag extends StructuredValueTag implements RepeatableTag{

	private static final long serialVersionUID = 7654996958769259333L;

	/**
	 * Component keys in vCard ADR field order, matching the VALUE_ constants below; VALUE_LABEL is
	 * not part of this list.
	 */
	public static final String[] VALUE_FIELDS = {
		"postOfficeBox",
		"extendedAddress",
		"streetAddress",
		"locality",
		"region",
		"postalCode",
		"country"
	};
	
    public static final String VALUE_COUNTRY = "country";
    
    public static final String VALUE_EXTENDED_ADDRESS = "extendedAddress";
    
    public static final String VALUE_LABEL = "label";
    
    public static final String VALUE_LOCALITY = "locality";
    
    public static final String VALUE_POSTAL_CODE = "postalCode";
    
    public static final String VALUE_POST_OFFICE_BOX = "postOfficeBox";
    
    public static final String VALUE_REGION = "region";
    
    public static final String VALUE_STREET_ADDRESS = "streetAddress";
	
    public static final String TYPE_VALUE_DOM = "DOM";
    
    public static final String TYPE_VALUE_INTL = "INTL";
    
    public static final String TYPE_VALUE_POSTAL = "POSTAL";
    
    public static final String TYPE_VALUE_PARCEL = "PARCEL";
    
    /**
     * Position among repeated ADR tags, which getId appends to the name; it stays 0 until setOrder
     * is called.
     */
    private int order;
	
	public AdrTag(){
		super(VCardTagName.ADR.getType());
	}
	
	/**
	 * 获得中文标签格式
	 */
	public String getChineseLabel(){
		// Components are joined with no separator from the largest unit to the smallest, then a
		// comma goes before the postal code, and empty parts are skipped. Region A, locality B,
		// street C and postal code 100 give ABC,100. Country is never included.
		StringBuilder sb = new StringBuilder();
		
		String region = getRegion();
		if(!VCardUtils.isEmpty(region)){
			sb.append(region);
		}
		String locality = getLocality();
		if(!VCardUtils.isEmpty(locality)){
			sb.append(locality);
		}
		String streetAddress = getStreetAddress();
		if(!VCardUtils.isEmpty(streetAddress)){
			sb.append(streetAddress);
		}
		String extendedAddress = getExtendedAddress();
		if(!VCardUtils.isEmpty(extendedAddress)){
			sb.append(extendedAddress);
		}
		String postOfficeBox = getPostOfficeBox();
		if(!VCardUtils.isEmpty(postOfficeBox)){
			sb.append(postOfficeBox);
		}
		String postalCode = getPostalCode();
		if(!VCardUtils.isEmpty(postalCode)){
			sb.append(",").append(postalCode);
		}
		
		return sb.toString();
	}
	
	public String getCountry(){
		return getValue(VALUE_COUNTRY);
	}

	public String getExtendedAddress(){
		return getValue(VALUE_EXTENDED_ADDRESS);
	}

	/**
	 * With TYPE HOME and order 2 this yields the tag name followed by _HOME_2.
	 */
	public String getId() {
		StringBuilder sb = new StringBuilder(getTypeTagName());
		sb.append("_").append(order);
		return sb.toString();
    }
	
	public String getIntlPostLabel(){
		// Post office box, extended address, street and locality each go on their own line. Region
		// follows locality after a comma, and the postal code follows after a space. addEnter
		// decides whether the country starts a new line. It stays true when a postal code exists;
		// otherwise it is true only if something was written earlier. So street S, locality T,
		// region R, code 12345 and country C give S\nT,R 12345\nC, while a country alone has no
		// leading newline.
		boolean addEnter = true;
		
		StringBuilder sb = new StringBuilder();
		// Records whether any earlier part was written, so a separator goes only between parts and
		// never at the start.
		boolean appended = false;
		
		String postOfficeBox = getPostOfficeBox();
		if(!VCardUtils.isEmpty(postOfficeBox)){
			sb.append(postOfficeBox);
			appended = true;
		}
		String extendedAddress = getExtendedAddress();
		if(!VCardUtils.isEmpty(extendedAddress)){
			if(appended)
				sb.append("\n");
			sb.append(extendedAddress);
			appended = true;
		}
		String streetAddress = getStreetAddress();
		if(!VCardUtils.isEmpty(streetAddress)){
			if(appended)
				sb.append("\n");
			sb.append(streetAddress);
			appended = true;
		}
		String locality = getLocality();
		if(!VCardUtils.isEmpty(locality)){
			if(appended)
				sb.append("\n");
			sb.append(locality);
			appended = true;
		}
		String region = getRegion();
		if(!VCardUtils.isEmpty(region)){
			if(appended)
				sb.append(",");
			sb.append(region);
			appended = true;
		}
		String postalCode = getPostalCode();
		if(!VCardUtils.isEmpty(postalCode)){
			if(appended)
				sb.append(" ");
			sb.append(postalCode);
			appended = true;
		} else {
			addEnter = appended;
		}
		String country = getCountry();
		if(!VCardUtils.isEmpty(country)){
			if(addEnter)
				sb.append("\n");
			sb.append(country);
		}
		
		return sb.toString();
	}
	
	public String getLocality(){
		return getValue(VALUE_LOCALITY);
	}

	public int getOrder() {
		return order;
	}

	public String getPostOfficeBox(){
		return getValue(VALUE_POST_OFFICE_BOX);
	}
	
	public String getPostalCode(){
		return getValue(VALUE_POSTAL_CODE);
	}

	public String getRegion(){
		return getValue(VALUE_REGION);
	}
	
	public String getStreetAddress(){
		return getValue(VALUE_STREET_ADDRESS);
	}
	
	public String getTypeTagName() {
		// Starts from the tag name and appends each TYPE value except PREF, INTL, POSTAL and
		// PARCEL, turning hyphens into underscores. TYPE values HOME and PREF give name_HOME. DOM
		// is not skipped. Addresses that differ only in the skipped flags share a name and are
		// told apart only by the order in getId.
		StringBuilder sb = new StringBuilder(name);
		if(paramMap != null && !paramMap.isEmpty()){
			Collection<String> types = paramMap.get("TYPE");
			if(types == null || types.isEmpty()){
				return sb.toString();
			}
			for(String type : types){
				if(TelParamType.PREF.getType().equalsIgnoreCase(type))
					continue;
				if(AdrParamType.INTL.getType().equalsIgnoreCase(type))
					continue;
				if(AdrParamType.POSTAL.getType().equalsIgnoreCase(type))
					continue;
				if(AdrParamType.PARCEL.getType().equalsIgnoreCase(type))
					continue;
				sb.append("_").append(type.replace('-', '_'));
			}
		}
		return sb.toString();
    }
	
	public void setCountry(String country){
		addValue(VALUE_COUNTRY, country);
	}
	
	public void setExtendedAddress(String extendedAddress){
		addValue(VALUE_EXTENDED_ADDRESS, extendedAddress);
	}
	
	public void setLocality(String locality){
		addValue(VALUE_LOCALITY, locality);
	}

	public void setOrder(int order) {
		this.order = order;
	}
	
	public void setPostOfficeBox(String postOfficeBox){
		addValue(VALUE_POST_OFFICE_BOX, postOfficeBox);
	}
	
	public void setPostalCode(String postalCode){
		addValue(VALUE_POSTAL_CODE, postalCode);
	}

	public void setRegion(String region){
		addValue(VALUE_REGION, region);
	}

	public void setStreetAddress(String streetAddress){
		addValue(VALUE_STREET_ADDRESS, streetAddress);
	}
}
