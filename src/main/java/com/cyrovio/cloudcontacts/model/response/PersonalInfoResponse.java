/*
 * Serializable holder of an integer result, a message and a PersonalInfo. result and personalInfo
 * can be read back, but msg is only set and appears in toString.
 */
package com.cyrovio.cloudcontacts.model.response;

import com.cyrovio.cloudcontacts.model.PersonalInfo;

import java.io.Serializable;

public class PersonalInfoResponse implements Serializable{

	/**
	 * The fixed serialVersionUID keeps serialized instances compatible as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 8225927313091855068L;
	private int result;
	private String msg;
	private PersonalInfo personalInfo;
	public PersonalInfo getPersonalInfo() {
		return personalInfo;
	}
	public void setResult(int result) {
		this.result = result;
	}

	public void setPersonalInfo(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}
	public void setMsg(String msg){
		this.msg = msg;
	}
	
	public int getResult() {
		return result;
	}
	@Override
	public String toString() {
		return "PersonalInfoResponse [personalInfo=" + personalInfo + ", msg="
				+ msg + ", result=" + result + "]";
	}
}
