/*
 * Serializable pair of a flock type id and its name, as carried in FlockTypeResponse lists.
 * toString prints both for logging.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.io.Serializable;

public class FlockType implements Serializable{

	private static final long serialVersionUID = -8198681904000982630L;

	/**
	 * The id is a long, while FlockInfo holds flockType as an int; nothing here converts between
	 * the two.
	 */
	private long flockTypeId;
	private String flockTypeName;
	
	public long getFlockTypeId() {
		return flockTypeId;
	}
	
	public void setFlockTypeId(long value){
		flockTypeId = value;
	}
	
	public void setFlockTypeName(String value){
		flockTypeName = value;
	}
	
	public String getFlockTypeName() {
		return flockTypeName;
	}

	@Override
	public String toString() {
		return "FlockType [mFlockTypeId=" + flockTypeId + ", mFlockTypeName="
				+ flockTypeName + "]";
	}
}
