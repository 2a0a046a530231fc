/*
 * Reply listing flock types: base Response status plus a list of FlockType, a total, a version
 * number and a recommend flag. Only the list and the recommend flag have getters, and toString
 * prints just the total and the list.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.util.List;

public class FlockTypeResponse extends Response {

	private static final long serialVersionUID = -7465934942004438297L;
	
	private long total;
	private List<FlockType> flockTypes;
	private int versionNo;
	/**
	 * Bare int flag with no named values in this class; it is set and read independently of the
	 * list.
	 */
	private int recommendFlag;
	
	public List<FlockType> getFlockTypes() {
		return flockTypes;
	}

	public void setVersionNo(int value) {
		versionNo = value;
	}

	public void setTotal(long value) {
		total = value;
	}
	
	public void setFlockTypes(List<FlockType> value) {
		flockTypes = value;
	}
	
	public int getRecommendFlag() {
        return recommendFlag;
    }
	
	public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }
	@Override
	public String toString() {
		return "FlockTypeResponse [mTotal=" + total + ", mFlockTypes="
				+ flockTypes + "]";
	}


}
