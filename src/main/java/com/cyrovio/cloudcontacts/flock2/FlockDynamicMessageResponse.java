/*
 * Reply for a flock's activity feed: base Response status plus a list of FlockDynamicMessage and a
 * total count.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.util.List;

public class FlockDynamicMessageResponse extends Response {

	private static final long serialVersionUID = -6262157651164367876L;
	/**
	 * Set independently of the list; there is no getter for it in this class.
	 */
	private long total;
	private List<FlockDynamicMessage> dynamicMessages;
	
	
	public List<FlockDynamicMessage> getDynamicMessages() {
		return dynamicMessages;
	}
	public void setTotal(long value) {
		total = value;
	}
	public void setDynamicMessages(List<FlockDynamicMessage> value) {
		dynamicMessages = value;
	}
	
	
	@Override
	public String toString() {
		// Only the list and the total are printed; the inherited result and error fields are not
		// included.
		return "FlockDynamicMessageResponse [dynamicMessages="
				+ dynamicMessages + ", total=" + total + "]";
	}
	
	
}
