/*
 * Models the vCard N property as a structured value with five name components stored by key
 * through the inherited addValue and getValue. getFullName concatenates the components with no
 * separators, in an order that puts the prefix and family name before the given name.
 */
package com._21cn.cab.ab.vcard.tag;

import com._21cn.cab.ab.vcard.util.VCardUtils;

public class NTag extends StructuredValueTag {

	private static final long serialVersionUID = 441127993475269563L;
	
	/**
	 * Component keys in vCard N order: family, given, additional, prefix, suffix. getFullName
	 * reads them in a different order.
	 */
	public static final String[] VALUE_FIELDS = {
		"familyName",
		"givenName",
		"additionalName",
		"prefix",
		"suffix"
	};

	public static final String VALUE_ADDITIONAL_NAME = "additionalName";

	public static final String VALUE_FAMILY_NAME = "familyName";

	public static final String VALUE_GIVEN_NAME = "givenName";

	public static final String VALUE_PREFIX = "prefix";

	public static final String VALUE_SUFFIX = "suffix";
	
	public NTag(){
		super(VCardTagName.N.getType());
	}
	
	public String getAdditionalName(){
		return getValue(VALUE_ADDITIONAL_NAME);
	}
	
	public String getFamilyName(){
		return getValue(VALUE_FAMILY_NAME);
	}
	
	/**
	 * 获得全名，顺序为Prefix, FamilyName, AdditionalName, GivenName 和 Suffix的组合
	 */
	public String getFullName(){
		// Parts are joined with no spaces and empty components are skipped. Prefix P, family name
		// F and given name G give PFG.
		StringBuilder sb = new StringBuilder();
		
		String prefix = getValue(VALUE_PREFIX);
		if(!VCardUtils.isEmpty(prefix)){
			sb.append(prefix);
		}
		String familyName = getValue(VALUE_FAMILY_NAME);
		if(!VCardUtils.isEmpty(familyName)){
			sb.append(familyName);
		}
		String additionalName = getValue(VALUE_ADDITIONAL_NAME);
		if(!VCardUtils.isEmpty(additionalName)){
			sb.append(additionalName);
		}
		String givenName = getValue(VALUE_GIVEN_NAME);
		if(!VCardUtils.isEmpty(givenName)){
			sb.append(givenName);
		}
		String suffix = getValue(VALUE_SUFFIX);
		if(!VCardUtils.isEmpty(suffix)){
			sb.append(suffix);
		}
		
		return sb.toString();		
	}
	
	public String getGivenName(){
		return getValue(VALUE_GIVEN_NAME);
	}
	
	/**
	 * The honorific accessors read and write the prefix and suffix keys.
	 */
	public String getHonorificPrefix(){
		return getValue(VALUE_PREFIX);
	}
	
	public String getHonorificSuffix(){
		return getValue(VALUE_SUFFIX);
	}
	
	public void setAdditionalName(String additionalName){
		addValue(VALUE_ADDITIONAL_NAME, additionalName);
	}
	
	public void setFamilyName(String familyName){
		addValue(VALUE_FAMILY_NAME, familyName);
	}
	
	public void setGivenName(String givenName){
		addValue(VALUE_GIVEN_NAME, givenName);
	}

	public void setHonorificPrefix(String prefix){
		addValue(VALUE_PREFIX, prefix);
	}
	
	public void setHonorificSuffix(String suffix){
		addValue(VALUE_SUFFIX, suffix);
	}
}
