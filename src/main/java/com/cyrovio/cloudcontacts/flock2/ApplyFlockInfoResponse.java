/*
 * Server reply listing join applications. The base Response carries the result, error message,
 * flock id and timestamp, and this subclass adds the ApplyFlockInfo list and a total.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.util.List;

public class ApplyFlockInfoResponse extends Response {
	private static final long serialVersionUID = -8404069082214767212L;
	private List<ApplyFlockInfo> applyFlockInfos;
	/**
	 * The total is set separately from the list, so nothing here makes it equal the list size.
	 */
	private long total;
	
	public List<ApplyFlockInfo> getApplyFlockInfos() {
		return applyFlockInfos;
	}

	public void setTotal(long value) {
		total = value;
	}
	
	public void setApplyFlockInfos(List<ApplyFlockInfo> value) {
		applyFlockInfos = value;
	}
	
	public long getTotal() {
		return total;
	}
	
	@Override
	public String toString() {
		return "ApplyFlockInfoResponse [applyFlockInfos=" + applyFlockInfos
				+ ", total=" + total + ", getResult()=" + getResult()
				+ ", getErrorMsg()=" + getErrorMsg() + ", getFlockId()="
				+ getFlockId() + ", getTimeStamp()=" + getTimeStamp() + "]";
	}
}
