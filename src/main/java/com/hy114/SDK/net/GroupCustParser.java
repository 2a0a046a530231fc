/*
 * Parses each entry of a data array into a ResponseGroupCust.
 */
package com.hy114.SDK.net;

import com.hy114.SDK.model.ResponseGroupCust;

public class GroupCustParser extends JsonListParser<ResponseGroupCust> {
	public GroupCustParser() {
		super(ResponseGroupCust.class);
	}
}
