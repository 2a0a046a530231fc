/*
 * Maps the two birthday value kinds to their vCard spellings, with DATE_TIME written as DATE-TIME.
 */
package com._21cn.cab.ab.vcard.param;

public enum BDayParamType {

	DATE("DATE"),
	DATE_TIME("DATE-TIME");
	
	private String typeName;
	
	BDayParamType(String typeName){
		this.typeName = typeName;
	}
	
	public String getTypeName(){
		return typeName;
	}
}
