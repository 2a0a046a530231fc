/*
 * Reply carrying a list of FlockEnterLog entries and a total on top of the base Response status;
 * the total has a setter but no getter here.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.util.List;

public class FlockEnterLogListResponse extends Response {
	public List<FlockEnterLog> getEnterLogs() {
		return enterLogs;
	}

	public void setEnterLogs(List<FlockEnterLog> enterLogs) {
		this.enterLogs = enterLogs;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	private static final long serialVersionUID = 1L;
	
	private List<FlockEnterLog> enterLogs;
	private long total;

	
	

}
