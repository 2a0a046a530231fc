/*
 * Serializable holder that pairs an integer status code with a text label, both read and written
 * through plain accessors.
 */
package com.cyrovio.cloudcontacts.meeting;

import java.io.Serializable;

public class MeetingStatus implements Serializable{
	private int status ;
	private String label ;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}



}
