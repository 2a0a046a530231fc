/*
 * Lists email TYPE parameter tokens, each paired with a Chinese description. Both fields are
 * final, so each constant's token and text stay fixed.
 */
package com._21cn.cab.ab.vcard.param;

public enum EmailParamType {
	INTERNET("INTERNET", "电子"), 
	HOME("HOME", "家用"), 
	WORK("WORK", "公司"), 
	CELL("CELL", "手机"), 
	OTHER("OTHER", "其他"),
	PREF("PREF","常用"),
	TYPE("TYPE","type");

	private final String type;
	private final String desc;

	EmailParamType(String type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public String getDescription() {
		return this.desc;
	}
	
	public String getType(){
		return this.type;
	}
}
