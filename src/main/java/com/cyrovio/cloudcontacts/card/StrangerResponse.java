/*
 * Reply of a stranger lookup; the card list is null until CardJsonParser.parseStrangers sees
 * result 0, then holds one StrangerCard per array entry.
 */
package com.cyrovio.cloudcontacts.card;

import com._21cn.cloudcontact.sdk.response.BaseResponse;

import java.util.List;

public class StrangerResponse extends BaseResponse {

	private static final long serialVersionUID = 1581917034547379800L;

	/** 陌生人名片详情列表 **/
	private List<StrangerCard> strangers;

	public List<StrangerCard> getStrangers() {
		return strangers;
	}

	public void setStrangers(List<StrangerCard> strangers) {
		this.strangers = strangers;
	}

	@Override
	public String toString() {
		return "StrangerResponse [strangerCard=" + strangers + "]";
	}

	
}
