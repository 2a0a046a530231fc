/*
 * Reply for one flock member: base Response status plus a single FlockMemberInfo. toString also
 * prints the inherited result, error message, flock id and timestamp.
 */
package com.cyrovio.cloudcontacts.flock2;

public class FlockMemberDetailResponse extends Response {

	
	/**
	 * default serial id
	 */
	private static final long serialVersionUID = 2354155404593425048L;
	
	/** 单个群成员*/
	private FlockMemberInfo flockMember;
	private long total;
	
	public FlockMemberInfo getFlockMember(){
		return flockMember;
	}

	
	public void setFlockMember(FlockMemberInfo value) {
		flockMember = value;
	}

	@Override
	public String toString() {
		return "FlockMemberDetailResponse [flockMember=" + flockMember
				+ ", total=" + total + ", getResult()=" + getResult()
				+ ", getErrorMsg()=" + getErrorMsg() + ", getFlockId()="
				+ getFlockId() + ", getTimeStamp()=" + getTimeStamp() + "]";
	}
}
