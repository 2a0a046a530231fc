/*
 * Reply listing flock members: base Response status plus a list of FlockMemberInfo and a total
 * count.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.util.ArrayList;
import java.util.List;

public class FlockMemberResponse extends Response {

	
	/**
	 * default serial id
	 */
	private static final long serialVersionUID = 8745321482282722149L;
	
	/** 群成员总数 */
	private long total;
	
	/** 群成员列表*/
	private List<FlockMemberInfo> flockMembers;
	
	/**
	 * Never returns null. When no list was set, each call returns a fresh empty ArrayList, so
	 * items added to that fallback list are not kept in this response.
	 */
	public List<FlockMemberInfo> getFlockMembers(){
		if(flockMembers!=null)
		    return flockMembers;
		else
		    return new ArrayList<FlockMemberInfo>();
	}

	
	public void setTotal(long value) {
		total = value;
	}
	
	/**
	 * Passing null brings back the empty-list fallback in getFlockMembers.
	 */
	public void setFlockMembers(List<FlockMemberInfo> value) {
		flockMembers = value;
	}

	@Override
	public String toString() {
		return "FlockMemberResponse [mFlockMembers=" + flockMembers
				+ ", mTotal=" + total + ", getResult()=" + getResult()
				+ ", getErrorMsg()=" + getErrorMsg() + ", getFlockId()="
				+ getFlockId() + ", getTimeStamp()=" + getTimeStamp() + "]";
	}
}
