/*
 * Holds a name and a mobile number and prints them as single-quoted key/value text.
 */
package com.cyrovio.cloudcontacts.model;

import java.io.Serializable;

public class PhoneContact implements Serializable{

	private String name;
	private String mobile;
	
	public void setName(String name) {
		this.name = name;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	@Override
	public String toString() {
		// Values are appended unchanged: name Ann with no mobile set gives {'name':'Ann',
		// 'mobile':'null'}.
		StringBuilder sb = new StringBuilder();
		sb.append("{'name':'");
		sb.append(this.name);
		sb.append("', 'mobile':'");
		sb.append(this.mobile);
		sb.append("'}");
		return sb.toString();
	}
	
}
