/*
 * Holds a result code, an error message and a CloudUserInfo user. Only user has a getter, and
 * toString prints all three fields.
 */
package com.cyrovio.cloudcontacts.model.response;

import com.cyrovio.cloudcontacts.model.CloudUserInfo;

public class ECloudResponse {
	private CloudUserInfo user;
	private int result;
	private String errorMsg;

	public CloudUserInfo getUser() {
		return user;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setUser(CloudUserInfo user) {
		this.user = user;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		return "ECloudResponse [errorMsg=" + errorMsg + ", result=" + result
				+ ", user=" + user + "]";
	}

}
