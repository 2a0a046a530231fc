/*
 * Reply listing flocks: base Response status plus a list of FlockInfo and two counters, a long
 * total and an int totalCount, each with its own setter.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.util.List;

/***
 * 返回值对象
 */
public class FlockListResponse extends Response {
	
	/** default serial id */
	private static final long serialVersionUID = 1L;
	
	/** 群总数 */
	private long total;
	
	/** 群列表*/
	private List<FlockInfo> flocks;

	/**
	 * Separate from total; nothing here keeps the two counters equal, and toString prints only
	 * total.
	 */
	private int totalCount;

	public List<FlockInfo> getFlocks(){
		return flocks;
	}
	public void setTotal(long value) {
		total = value;
	}
	
	public void setFlocks(List<FlockInfo> value) {
		flocks = value;
	}

	public void setTotalCount(int value) {
		totalCount = value;
	}

	@Override
	public String toString() {
		return "FlockListResponse [mTotal=" + total + ", mFlocks="
				+ flocks + "]";
	}
}
