/*
 * Maps the two time zone value kinds to their vCard tokens, including UTC-OFFSET.
 */
package com._21cn.cab.ab.vcard.param;

public enum TzParamType {
	TEXT("TEXT"),
	UTC_OFFSET("UTC-OFFSET");
	
	private String type;
	
	TzParamType(String type){
		this.type = type;
	}
	
	public String getType(){
		return type;
	}
}
