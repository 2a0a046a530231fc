/*
 * Reply to a flock search: base Response status plus a list of FlockInfo and a total, with
 * toString printing the inherited status fields as well.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.util.List;

public class SearchFlockResponse extends Response {
	private static final long serialVersionUID = -1994935075485952987L;
	/**
	 * Returned as stored by getFlocks, so it is null when the list was never set.
	 */
	private List<FlockInfo> flocks;
	private long total;
	
	public List<FlockInfo> getFlocks() {
		return flocks;
	}
	
	public void setFlocks(List<FlockInfo> value) {
		flocks = value;
	}

	@Override
	public String toString() {
		return "SearchFlockResponse [flocks=" + flocks + ", total=" + total
				+ ", getResult()=" + getResult() + ", getErrorMsg()="
				+ getErrorMsg() + ", getFlockId()=" + getFlockId()
				+ ", getTimeStamp()=" + getTimeStamp() + "]";
	}
}
