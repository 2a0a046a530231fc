/*
 * Parses each entry of a data array into a ResponseGroupDetail.
 */
package com.hy114.SDK.net;

import com.hy114.SDK.model.ResponseGroupDetail;

public class GroupDetailParser extends JsonListParser<ResponseGroupDetail> {
	public GroupDetailParser() {
		super(ResponseGroupDetail.class);
	}
}
