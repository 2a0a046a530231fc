/*
 * Reply whose enterLogs list holds ApplyFlockInfo join-application records, not FlockEnterLog
 * entries, together with a total. Both can be read back, and toString also prints the inherited
 * status fields.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.util.List;

public class FlockEnterLogResponse extends Response {

	private static final long serialVersionUID = -6625681319852231447L;

	/**
	 * Element type is ApplyFlockInfo, so callers of getEnterLogs receive application records
	 * carrying enterStatus and autoContent.
	 */
	private List<ApplyFlockInfo> enterLogs;
	private long total;

	
	public List<ApplyFlockInfo> getEnterLogs() {
		return enterLogs;
	}

	public void setTotal(long value){
		total = value;
	}
	
	public void setEnterLogs(List<ApplyFlockInfo> value){
		enterLogs = value;
	}
	
	public long getTotal() {
		return total;
	}

	@Override
	public String toString() {
		return "FlockEnterLogResponse [mFlockEnterLogs=" + enterLogs
				+ ", mTotal=" + total + ", getResult()=" + getResult()
				+ ", getErrorMsg()=" + getErrorMsg() + ", getFlockId()="
				+ getFlockId() + ", getTimeStamp()=" + getTimeStamp() + "]";
	}
}
