/*
 * Reply of the reminder-switch query: adds a status that starts at -2 and keeps it unless parsed
 * JSON sets it.
 */
package com.cyrovio.cloudcontacts.card;

import com._21cn.cloudcontact.sdk.response.BaseResponse;

public class ReminderSwitchResponse extends BaseResponse {

	private static final long serialVersionUID = -7325972268153792806L;

	/** STATUS VALUE **/
	private int status = -2;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
