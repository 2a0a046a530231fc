/*
 * Parses each entry of a data array into a ResponseInfoList.
 */
package com.hy114.SDK.net;

import com.hy114.SDK.model.ResponseInfoList;

public class InfoListParser extends JsonListParser<ResponseInfoList> {
	public InfoListParser() {
		super(ResponseInfoList.class);
	}
}
