/*
 * Lists URL TYPE parameter tokens, each paired with a Chinese description returned by
 * getDescription next to the token from getType.
 */
package com._21cn.cab.ab.vcard.param;

public enum UrlParamType {
	HOME("HOME", "家庭"), 
	WORK("WORK", "工作"), 
	CELL("CELL", "手机"), 
	OTHER("OTHER", "其他"), 
	PREF("PREF", "常用");
	
	private String type;
	private String desc;
	
	UrlParamType(String type, String desc){
		this.type = type;
		this.desc = desc;
	}
	
	public String getDescription(){
		return desc;
	}
	
	public String getType(){
		return type;
	}
	
}
