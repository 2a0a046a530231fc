/*
 * Lists the address TYPE parameter values, pairing each vCard token with a Chinese display
 * description read through getType and getDescription.
 */
package com._21cn.cab.ab.vcard.param;

public enum AdrParamType {
	DOM ("DOM", "国内"), 
	INTL("INTL", "国际"), 
	POSTAL("POSTAL", "邮政"), 
	PARCEL("PARCEL", "包裹"), 
	HOME("HOME", "家庭"), 
	WORK("WORK", "工作"), 
	OTHER("OTHER", "其他"), 
	PREF("PREF", "常用");

	private String type;
	private String desc;

	AdrParamType(String type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public String getDescription() {
		return desc;
	}
	
	public String getType(){
		return type;
	}
}
